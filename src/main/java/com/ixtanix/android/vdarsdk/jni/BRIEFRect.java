/*
 * Wraps a native rectangle record: each getter and setter passes the held pointer swigCPtr to
 * VDARSDKEngineJNI, which reads or writes the x, y, width or height field. Objects built with the
 * public constructor own their native memory and free it in delete, which finalize also calls.
 */
package com.ixtanix.android.vdarsdk.jni;

public class BRIEFRect {
  protected boolean swigCMemOwn;
  private long swigCPtr;

  protected BRIEFRect(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  /**
   * Returns 0 for null, so callers can pass a missing rectangle as a zero pointer.
   */
  protected static long getCPtr(BRIEFRect obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @SuppressWarnings("deprecation")
  protected void finalize() {
    delete();
  }

  /**
   * Frees native memory only when this wrapper owns it, and zeroes the pointer so that a second
   * call, from finalize or from code, does nothing.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        VDARSDKEngineJNI.delete_BRIEFRect(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public void setX(int value) {
    VDARSDKEngineJNI.BRIEFRect_x_set(swigCPtr, this, value);
  }

  public int getX() {
    return VDARSDKEngineJNI.BRIEFRect_x_get(swigCPtr, this);
  }

  public void setY(int value) {
    VDARSDKEngineJNI.BRIEFRect_y_set(swigCPtr, this, value);
  }

  public int getY() {
    return VDARSDKEngineJNI.BRIEFRect_y_get(swigCPtr, this);
  }

  public void setWidth(long value) {
    VDARSDKEngineJNI.BRIEFRect_width_set(swigCPtr, this, value);
  }

  public long getWidth() {
    return VDARSDKEngineJNI.BRIEFRect_width_get(swigCPtr, this);
  }

  public void setHeight(long value) {
    VDARSDKEngineJNI.BRIEFRect_height_set(swigCPtr, this, value);
  }

  public long getHeight() {
    return VDARSDKEngineJNI.BRIEFRect_height_get(swigCPtr, this);
  }

  public BRIEFRect() {
    this(VDARSDKEngineJNI.new_BRIEFRect(), true);
  }

}
