/*
 * Wraps a native rendering engine that is also a VDARObject: every method forwards this object's
 * pointer to VDARSDKEngineJNI, covering debug display, pose updates, event delivery, rendering per
 * timestamp and a rendering lock. delete first frees the engine through its own pointer if owned,
 * then calls VDARObject.delete for the base part.
 */
package com.ixtanix.android.vdarsdk.jni;

public class RenderingEngine extends VDARObject {
  private long swigCPtr;

  protected RenderingEngine(long cPtr, boolean cMemoryOwn) {
    // The base class gets the pointer converted by RenderingEngine_SWIGUpcast, while swigCPtr
    // keeps the unconverted pointer that this class's own native calls expect.
    super(VDARSDKEngineJNI.RenderingEngine_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  protected static long getCPtr(RenderingEngine obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @SuppressWarnings("deprecation")
  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      // The ownership flag is inherited, so clearing it here is also seen by VDARObject.delete
      // below.
      if (swigCMemOwn) {
        swigCMemOwn = false;
        VDARSDKEngineJNI.delete_RenderingEngine(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  /**
   * Static: reads a class-wide native value, so no engine instance is needed.
   */
  public static float getFarClippingPlane() {
    return VDARSDKEngineJNI.RenderingEngine_farClippingPlane_get();
  }

  public static float getNearClippingPlane() {
    return VDARSDKEngineJNI.RenderingEngine_nearClippingPlane_get();
  }

  public void setDisplayDebugMode(boolean debug) {
    VDARSDKEngineJNI.RenderingEngine_setDisplayDebugMode(swigCPtr, this, debug);
  }

  public boolean getDisplayDebugMode() {
    return VDARSDKEngineJNI.RenderingEngine_getDisplayDebugMode(swigCPtr, this);
  }

  public void unloadRenderingData() {
    VDARSDKEngineJNI.RenderingEngine_unloadRenderingData(swigCPtr, this);
  }

  public void stopRendering() {
    VDARSDKEngineJNI.RenderingEngine_stopRendering(swigCPtr, this);
  }

  public void setCurrentPose(VDARMatrix4x4 pose) {
    VDARSDKEngineJNI.RenderingEngine_setCurrentPose(swigCPtr, this, VDARMatrix4x4.getCPtr(pose), pose);
  }

  public void processEvent(Event event) {
    VDARSDKEngineJNI.RenderingEngine_processEvent(swigCPtr, this, Event.getCPtr(event), event);
  }

  public void postEvent(Event event) {
    VDARSDKEngineJNI.RenderingEngine_postEvent(swigCPtr, this, Event.getCPtr(event), event);
  }

  public void render(double timestamp) {
    VDARSDKEngineJNI.RenderingEngine_render(swigCPtr, this, timestamp);
  }

  public void lockRendering() {
    VDARSDKEngineJNI.RenderingEngine_lockRendering(swigCPtr, this);
  }

  public boolean tryLockRendering() {
    return VDARSDKEngineJNI.RenderingEngine_tryLockRendering(swigCPtr, this);
  }

  public void unlockRendering() {
    VDARSDKEngineJNI.RenderingEngine_unlockRendering(swigCPtr, this);
  }

  public RenderingEngine() {
    this(VDARSDKEngineJNI.new_RenderingEngine(), true);
  }

}
