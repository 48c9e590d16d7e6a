/*
 * Reads boolean permission flags from a native rights object, each getter forwarding the stored
 * pointer to VDARSDKEngineJNI. Objects from VDARCertificate.getRights() do not own their native
 * data. The public constructor allocates an owned one that delete() or finalization frees.
 */
package com.ixtanix.android.vdarsdk.jni;

public class VDARCertificateRights {
  protected boolean swigCMemOwn;
  private long swigCPtr;
  protected VDARCertificateRights(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(VDARCertificateRights obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  /**
   * Returns early on a zero pointer and frees only if owned. The pointer is zeroed either way, so
   * getters called afterwards pass 0.
   */
  public synchronized void delete() {
    if(swigCPtr == 0)
        return;
    if (swigCMemOwn) {
      swigCMemOwn = false;
      VDARSDKEngineJNI.delete_VDARCertificateRights(swigCPtr);
    }
    swigCPtr = 0;
  }

  /**
   * Like the getters below, this reads the native field on every call and keeps no Java copy.
   */
  public boolean getInsertNewModel() {
    return VDARSDKEngineJNI.VDARCertificateRights_insertNewModel_get(swigCPtr, this);
  }

  public boolean getRemoteModelFetch() {
    return VDARSDKEngineJNI.VDARCertificateRights_remoteModelFetch_get(swigCPtr, this);
  }

  public boolean getSendVisualClickNotifications() {
    return VDARSDKEngineJNI.VDARCertificateRights_sendVisualClickNotifications_get(swigCPtr, this);
  }

  public boolean getSendAppInstallationNotifications() {
    return VDARSDKEngineJNI.VDARCertificateRights_sendAppInstallationNotifications_get(swigCPtr, this);
  }

  public boolean getCustomServer() {
    return VDARSDKEngineJNI.VDARCertificateRights_customServer_get(swigCPtr, this);
  }

  public boolean getImageRecognition() {
    return VDARSDKEngineJNI.VDARCertificateRights_imageRecognition_get(swigCPtr, this);
  }

  public boolean getAnnotationJSRendering() {
    return VDARSDKEngineJNI.VDARCertificateRights_annotationJSRendering_get(swigCPtr, this);
  }

  public VDARCertificateRights() {
    this(VDARSDKEngineJNI.new_VDARCertificateRights(), true);
  }

}
