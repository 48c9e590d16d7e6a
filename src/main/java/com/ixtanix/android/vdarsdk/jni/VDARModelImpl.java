/*
 * Wraps a native model record whose base part is handled by VDARObject. This class keeps the
 * derived address in swigCPtr, and the superclass receives the upcast address. Name, author,
 * description, remote ID, prior type, times and flags are all read and written through
 * VDARSDKEngineJNI, so nothing is cached in Java and each getter reflects the current native
 * state. Nested objects come back as non-owning wrappers, or as null when the native address is 0.
 */
package com.ixtanix.android.vdarsdk.jni;

public class VDARModelImpl extends VDARObject {
  private long swigCPtr;

  protected VDARModelImpl(long cPtr, boolean cMemoryOwn) {
    // cMemoryOwn goes to the superclass, which declares the swigCMemOwn flag this class reads in
    // delete(). The upcast address is what the base wrapper forwards in its own calls.
    super(VDARSDKEngineJNI.VDARModelImpl_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  protected static long getCPtr(VDARModelImpl obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  /**
   * Frees the derived native object only when owned, then always calls super.delete(). The
   * inherited flag is already false by the time the superclass runs.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        VDARSDKEngineJNI.delete_VDARModelImpl(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public void setImageRect(BRIEFRect value) {
    VDARSDKEngineJNI.VDARModelImpl_imageRect_set(swigCPtr, this, BRIEFRect.getCPtr(value), value);
  }

  /**
   * The returned rect does not own its memory and keeps no reference to this model. Keep the model
   * alive and undeleted while the rect is in use.
   */
  public BRIEFRect getImageRect() {
    long cPtr = VDARSDKEngineJNI.VDARModelImpl_imageRect_get(swigCPtr, this);
    return (cPtr == 0) ? null : new BRIEFRect(cPtr, false);
  }

  public void setLastDetectedTime(long value) {
    VDARSDKEngineJNI.VDARModelImpl_lastDetectedTime_set(swigCPtr, this, value);
  }

  public long getLastDetectedTime() {
    return VDARSDKEngineJNI.VDARModelImpl_lastDetectedTime_get(swigCPtr, this);
  }

  public String getName() {
    return VDARSDKEngineJNI.VDARModelImpl_getName(swigCPtr, this);
  }

  /**
   * The content is passed by address, so null becomes 0.
   */
  public void setPriorTypeContent(VDARPriorTypeContent p) {
    VDARSDKEngineJNI.VDARModelImpl_setPriorTypeContent(swigCPtr, this, VDARPriorTypeContent.getCPtr(p), p);
  }

  public VDARPriorTypeContent getPriorTypeContent() {
    // Same rule as getImageRect: null on address 0, otherwise a non-owning wrapper tied to this
    // model's lifetime.
    long cPtr = VDARSDKEngineJNI.VDARModelImpl_getPriorTypeContent(swigCPtr, this);
    return (cPtr == 0) ? null : new VDARPriorTypeContent(cPtr, false);
  }

  public String getAuthorName() {
    return VDARSDKEngineJNI.VDARModelImpl_getAuthorName(swigCPtr, this);
  }

  public String getDescription() {
    return VDARSDKEngineJNI.VDARModelImpl_getDescription(swigCPtr, this);
  }

  public long getLastmodif() {
    return VDARSDKEngineJNI.VDARModelImpl_getLastmodif(swigCPtr, this);
  }

  public boolean saveModel() {
    return VDARSDKEngineJNI.VDARModelImpl_saveModel(swigCPtr, this);
  }

  public boolean getIsRemote() {
    return VDARSDKEngineJNI.VDARModelImpl_getIsRemote(swigCPtr, this);
  }

  public String getRemoteID() {
    return VDARSDKEngineJNI.VDARModelImpl_getRemoteID(swigCPtr, this);
  }

  public boolean getEditable() {
    return VDARSDKEngineJNI.VDARModelImpl_getEditable(swigCPtr, this);
  }

  public void setLastmodif(long p) {
    VDARSDKEngineJNI.VDARModelImpl_setLastmodif(swigCPtr, this, p);
  }

  public String getAuthorID() {
    return VDARSDKEngineJNI.VDARModelImpl_getAuthorID(swigCPtr, this);
  }

  public void setRemoteID(String p) {
    VDARSDKEngineJNI.VDARModelImpl_setRemoteID(swigCPtr, this, p);
  }

  public void setDescription(String p) {
    VDARSDKEngineJNI.VDARModelImpl_setDescription(swigCPtr, this, p);
  }

  public void setIsRemote(boolean p) {
    VDARSDKEngineJNI.VDARModelImpl_setIsRemote(swigCPtr, this, p);
  }

  public String getPriorType() {
    return VDARSDKEngineJNI.VDARModelImpl_getPriorType(swigCPtr, this);
  }

  public void setPriorType(String p) {
    VDARSDKEngineJNI.VDARModelImpl_setPriorType(swigCPtr, this, p);
  }

  public boolean getWasDetected() {
    return VDARSDKEngineJNI.VDARModelImpl_getWasDetected(swigCPtr, this);
  }

  public boolean isNeedingUpdate(long latestUpdate) {
    return VDARSDKEngineJNI.VDARModelImpl_isNeedingUpdate(swigCPtr, this, latestUpdate);
  }

  public long getModelID() {
    return VDARSDKEngineJNI.VDARModelImpl_getModelID(swigCPtr, this);
  }

  public String getModelPath() {
    return VDARSDKEngineJNI.VDARModelImpl_getModelPath(swigCPtr, this);
  }

  public VDARModelImpl() {
    this(VDARSDKEngineJNI.new_VDARModelImpl(), true);
  }

  public boolean getToBeDeleted() {
    return VDARSDKEngineJNI.VDARModelImpl_toBeDeleted_get(swigCPtr, this);
  }

  public String toString() {
    return VDARSDKEngineJNI.VDARModelImpl_toString(swigCPtr, this);
  }

}
