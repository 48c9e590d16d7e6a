/*
 * Controls one native annotation that is also a SceneNode. show, hide, start, stop and unload each
 * forward the stored pointer to VDARSDKEngineJNI and return its boolean result. The
 * doJavascriptEvents overloads pass an event type's integer value, plus either x/y coordinates,
 * one scalar, or nothing. The nested AnnotationType enum maps media kinds to integers.
 */
package com.ixtanix.android.vdarsdk.jni;

public class VDARAnnotationInternal extends SceneNode {
  /**
   * Kept apart from the SceneNode pointer, which the constructor obtains by upcasting this one on
   * the native side.
   */
  private long swigCPtr;
  protected VDARAnnotationInternal(long cPtr, boolean cMemoryOwn) {
    super(VDARSDKEngineJNI.VDARAnnotationInternal_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  protected static long getCPtr(VDARAnnotationInternal obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  /**
   * Frees the annotation-level object when owned, then calls SceneNode.delete(). swigCMemOwn is
   * inherited, so clearing it here means the base delete sees ownership already dropped.
   */
  public synchronized void delete() {
    if(swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        VDARSDKEngineJNI.delete_VDARAnnotationInternal(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public boolean isPlaying() {
    return VDARSDKEngineJNI.VDARAnnotationInternal_isPlaying(swigCPtr, this);
  }

  public boolean show() {
    return VDARSDKEngineJNI.VDARAnnotationInternal_show(swigCPtr, this);
  }

  public boolean hide(boolean stopMedia) {
    return VDARSDKEngineJNI.VDARAnnotationInternal_hide(swigCPtr, this, stopMedia);
  }

  /**
   * The start position is split into whole seconds plus a millisecond part.
   */
  public boolean start(long posSec, long posMillisec) {
    return VDARSDKEngineJNI.VDARAnnotationInternal_start(swigCPtr, this, posSec, posMillisec);
  }

  public boolean stop() {
    return VDARSDKEngineJNI.VDARAnnotationInternal_stop(swigCPtr, this);
  }

  public boolean unload() {
    return VDARSDKEngineJNI.VDARAnnotationInternal_unload(swigCPtr, this);
  }

  public void doJavascriptEvents(VDAREventType eventType, float x, float y) {
    VDARSDKEngineJNI.VDARAnnotationInternal_doJavascriptEvents__SWIG_0(swigCPtr, this, eventType.swigValue(), x, y);
  }

  public void doJavascriptEvents(VDAREventType eventType, float value) {
    VDARSDKEngineJNI.VDARAnnotationInternal_doJavascriptEvents__SWIG_1(swigCPtr, this, eventType.swigValue(), value);
  }

  public void doJavascriptEvents(VDAREventType eventType) {
    VDARSDKEngineJNI.VDARAnnotationInternal_doJavascriptEvents__SWIG_2(swigCPtr, this, eventType.swigValue());
  }

  public enum AnnotationType {
    VDAR_ANNOTATION_IMAGE,
    VDAR_ANNOTATION_VIDEO,
    VDAR_ANNOTATION_AUDIO,
    VDAR_ANNOTATION_HTML,
    VDAR_ANNOTATION_3D;

    public final int swigValue() {
      return swigValue;
    }

    /**
     * Tries the array index first. This hits because the values run 0 to 4 in declaration order;
     * for example, 4 returns VDAR_ANNOTATION_3D. Otherwise it scans every constant and throws
     * IllegalArgumentException, for example for -1 or 5.
     */
    public static AnnotationType swigToEnum(int swigValue) {
      AnnotationType[] swigValues = AnnotationType.class.getEnumConstants();
      if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
        return swigValues[swigValue];
      for (AnnotationType swigEnum : swigValues)
        if (swigEnum.swigValue == swigValue)
          return swigEnum;
      throw new IllegalArgumentException("No enum " + AnnotationType.class + " with value " + swigValue);
    }

    @SuppressWarnings("unused")
    private AnnotationType() {
      // Each constant here uses this constructor, so they take counter values 0, 1, 2, 3 and 4 in
      // order.
      this.swigValue = SwigNext.next++;
    }

    @SuppressWarnings("unused")
    private AnnotationType(int swigValue) {
      this.swigValue = swigValue;
      SwigNext.next = swigValue+1;
    }

    @SuppressWarnings("unused")
    private AnnotationType(AnnotationType swigEnum) {
      this.swigValue = swigEnum.swigValue;
      SwigNext.next = this.swigValue+1;
    }

    private final int swigValue;

    /**
     * The counter sits in a nested class because enum constructors cannot read the enum's own
     * static fields.
     */
    private static class SwigNext {
      private static int next = 0;
    }
  }

}
