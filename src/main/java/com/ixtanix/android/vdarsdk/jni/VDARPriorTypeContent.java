/*
 * Wraps a native record of latitude, longitude, search distance and tag name. Each field is read
 * and written directly through VDARSDKEngineJNI with no Java copy. A change made through one
 * wrapper is therefore seen through any other wrapper of the same address.
 */
package com.ixtanix.android.vdarsdk.jni;

public class VDARPriorTypeContent {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  protected VDARPriorTypeContent(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(VDARPriorTypeContent obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  /**
   * Idempotent: swigCPtr is zeroed on the first call, so later calls skip the native delete.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        VDARSDKEngineJNI.delete_VDARPriorTypeContent(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public void setLatitude(float value) {
    VDARSDKEngineJNI.VDARPriorTypeContent_latitude_set(swigCPtr, this, value);
  }

  public float getLatitude() {
    return VDARSDKEngineJNI.VDARPriorTypeContent_latitude_get(swigCPtr, this);
  }

  public void setLongitude(float value) {
    VDARSDKEngineJNI.VDARPriorTypeContent_longitude_set(swigCPtr, this, value);
  }

  public float getLongitude() {
    return VDARSDKEngineJNI.VDARPriorTypeContent_longitude_get(swigCPtr, this);
  }

  public void setSearchDistance(float value) {
    VDARSDKEngineJNI.VDARPriorTypeContent_searchDistance_set(swigCPtr, this, value);
  }

  public float getSearchDistance() {
    return VDARSDKEngineJNI.VDARPriorTypeContent_searchDistance_get(swigCPtr, this);
  }

  public void setTagName(String value) {
    VDARSDKEngineJNI.VDARPriorTypeContent_tagName_set(swigCPtr, this, value);
  }

  public String getTagName() {
    return VDARSDKEngineJNI.VDARPriorTypeContent_tagName_get(swigCPtr, this);
  }

  /**
   * The public constructor allocates a new native record and owns it. Instances returned by
   * VDARModelImpl.getPriorTypeContent do not own theirs, and their delete() leaves the memory
   * intact.
   */
  public VDARPriorTypeContent() {
    this(VDARSDKEngineJNI.new_VDARPriorTypeContent(), true);
  }

}
