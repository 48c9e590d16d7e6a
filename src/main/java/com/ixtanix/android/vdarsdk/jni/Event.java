/*
 * Wraps a native event record: the constructors create and own a native event for a type,
 * optionally with a model or a touch position, and the setters and getters forward the held
 * pointer to VDARSDKEngineJNI. The type crosses as an int, converted with swigValue on the way in
 * and VDAREventType.swigToEnum on the way out. delete frees owned memory once, and finalize calls
 * it.
 */
package com.ixtanix.android.vdarsdk.jni;

public class Event {
  protected boolean swigCMemOwn;
  private long swigCPtr;

  protected Event(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(Event obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @SuppressWarnings("deprecation")
  protected void finalize() {
    delete();
  }

  /**
   * Clears the ownership flag before the native free and the pointer after it, so repeated calls
   * never free twice.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        VDARSDKEngineJNI.delete_Event(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public void setType(VDAREventType value) {
    VDARSDKEngineJNI.Event_type_set(swigCPtr, this, value.swigValue());
  }

  public VDAREventType getType() {
    // Throws IllegalArgumentException if the native side holds a code that no VDAREventType
    // constant carries.
    return VDAREventType.swigToEnum(VDARSDKEngineJNI.Event_type_get(swigCPtr, this));
  }

  public void setTimestamp(double value) {
    VDARSDKEngineJNI.Event_timestamp_set(swigCPtr, this, value);
  }

  public double getTimestamp() {
    return VDARSDKEngineJNI.Event_timestamp_get(swigCPtr, this);
  }

  public void setNumberTouches(long nb) {
    VDARSDKEngineJNI.Event_setNumberTouches(swigCPtr, this, nb);
  }

  public long getNumberTouches() {
    return VDARSDKEngineJNI.Event_getNumberTouches(swigCPtr, this);
  }

  public long getTouchedColor() {
    return VDARSDKEngineJNI.Event_getTouchedColor(swigCPtr, this);
  }

  public void setTouchedColor(long c) {
    VDARSDKEngineJNI.Event_setTouchedColor(swigCPtr, this, c);
  }

  /**
   * Each touch takes two coordinate pairs, one in OpenGL space and one in screen space, stored
   * under touchIndex.
   */
  public void setTouchCoordinates(long touchIndex, float opengl_x, float opengl_y, float screen_x, float screen_y) {
    VDARSDKEngineJNI.Event_setTouchCoordinates(swigCPtr, this, touchIndex, opengl_x, opengl_y, screen_x, screen_y);
  }

  public Event(VDAREventType type, VDARModelImpl model) {
    // A null type fails with NullPointerException at swigValue, before any native object is made.
    this(VDARSDKEngineJNI.new_Event__SWIG_0(type.swigValue(), VDARModelImpl.getCPtr(model), model), true);
  }

  public Event(VDAREventType type) {
    this(VDARSDKEngineJNI.new_Event__SWIG_1(type.swigValue()), true);
  }

  public Event(VDAREventType type, float opengl_x, float opengl_y, float screen_x, float screen_y, float screen_width, float screen_height) {
    this(VDARSDKEngineJNI.new_Event__SWIG_2(type.swigValue(), opengl_x, opengl_y, screen_x, screen_y, screen_width, screen_height), true);
  }

}
