package com.ixtanix.android.vdarsdk.jni;

/**
 * Event type. 
 *
 */
public enum VDAREventType {
  /**
   * The explicit 0 resets the shared counter. Every later constant without an argument takes the
   * previous value plus one, so MODEL_DETECTED is 1 and SCREEN_RESIZED is 23. Inserting or
   * reordering constants shifts every later value, and those values are what native code receives.
   */
  NO_EVENT(0),
  MODEL_DETECTED,
  MODEL_LOST,
  MODEL_DELETED,
  MODEL_FETCHED,
  FORCE_STOP_MODEL,
  UNLOAD_RENDERING_DATA,
  MEMORY_WARNING_RECEVEID,

  // Annotation input events;
  VDAREVENT_LOAD,
  /**
   * Example: object appears in screen
   */
  VDAREVENT_SHOW,
  /**
   * Example: object hide in screen
   */
  VDAREVENT_HIDE,
  /**
   * Example: video start playing
   */
  VDAREVENT_PLAY,
  /**
   * Example: video is stopped
   */
  VDAREVENT_STOP,
  /**
   * Example: a 3D object appears inside screen visible part
   */
  VDAREVENT_ANNOTINSIDE,
  /**
   * Example: a 3D object appears outside screen
   */
  VDAREVENT_ANNOTOUTSIDE,
  /**
   *  Inputs (mouse, touch, etc.) events
   */
  VDAREVENT_TOUCHDOWN,
  /**
   * dx and dy containt the position diffrential from the previous position of moveX and moveY
   */
  VDAREVENT_TOUCHMOVE,
  VDAREVENT_TOUCHUP,
  VDAREVENT_LONGTOUCH,
  VDAREVENT_ANNOTFINISH,
  VDAREVENT_DRAG,
  VDAREVENT_DROP,
  VDAREVENT_SWIPE,
  /**
   * Example: window has been resized by the user
   */
  VDAREVENT_SCREEN_RESIZED,

  /**
   * Always equal to the number of constants before it, here 24, because values run consecutively
   * from 0.
   */
  NUMOFEVENTS;

  public final int swigValue() {
    return swigValue;
  }

  /**
   * Fast path for when the value equals the array index. Otherwise it falls back to a linear scan.
   * Unknown values throw IllegalArgumentException.
   */
  public static VDAREventType swigToEnum(int swigValue) {
    VDAREventType[] swigValues = VDAREventType.class.getEnumConstants();
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    for (VDAREventType swigEnum : swigValues)
      if (swigEnum.swigValue == swigValue)
        return swigEnum;
    throw new IllegalArgumentException("No enum " + VDAREventType.class + " with value " + swigValue);
  }

  @SuppressWarnings("unused")
  private VDAREventType() {
    this.swigValue = SwigNext.next++;
  }

  @SuppressWarnings("unused")
  private VDAREventType(int swigValue) {
    this.swigValue = swigValue;
    SwigNext.next = swigValue+1;
  }

  @SuppressWarnings("unused")
  private VDAREventType(VDAREventType swigEnum) {
    this.swigValue = swigEnum.swigValue;
    SwigNext.next = this.swigValue+1;
  }

  private final int swigValue;

  /**
   * Enum constructors may not touch the enum's own static fields, so the counter lives in a nested
   * holder class.
   */
  private static class SwigNext {
    private static int next = 0;
  }
}
