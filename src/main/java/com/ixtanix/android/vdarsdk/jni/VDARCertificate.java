/*
 * Owns a native certificate created by the no-argument constructor and exposes its rights as a
 * VDARCertificateRights view.
 */
package com.ixtanix.android.vdarsdk.jni;

public class VDARCertificate {
  protected boolean swigCMemOwn;
  private long swigCPtr;
  protected VDARCertificate(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(VDARCertificate obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if(swigCPtr == 0)
        return;
    if (swigCMemOwn) {
      swigCMemOwn = false;
      VDARSDKEngineJNI.delete_VDARCertificate(swigCPtr);
    }
    swigCPtr = 0;
  }

  /**
   * A zero native pointer yields null. Otherwise the wrapper is created without ownership, so
   * deleting it leaves the native rights in place.
   */
  public VDARCertificateRights getRights()
  {
  	long p=VDARSDKEngineJNI.VDARCertificate_rights_get(swigCPtr, this);
  	if(p==0)
  		return null;
  	return new VDARCertificateRights(p, false);
  }

  public VDARCertificate() {
    this(VDARSDKEngineJNI.new_VDARCertificate(), true);
  }

}
