package com.ixtanix.android.vdarsdk.jni;

/**
 * <p>Main engine of the VDARSDK.</p>
 * 
 * <p>This engine regroups all the functionality of template matching and AR rendering.</p>
 * 
 * <p>It only requires a VisionData.bin file to be instanciated, and can be used for adding/removing models,
 * match images to models, and render the 3D/2D data associated with the models.</p>
 * 
 * <p> A new rendering surface can be set for the rendering engine. Rendering is performed on the surface that belongs to the last created GLContext.
 * From the application side, when a new rendering surface is created, pass along the rendering surface to the VDAREngine by calling the {@link (RenderingEngine.setSurface)} method.
 * In case the rendering surface is destroyed, the application must ensure to set the rendering surface to NULL by calling {@link (RenderingEngine.setSurface)} method.
 */
public class VDAREngine extends VDARObject {
	/**
	 * Native address of the engine, or 0 after delete(). It is kept apart from the base-class
	 * pointer because the upcast call may return a different address for the base part.
	 */
	private long swigCPtr;

	/**
	 * The base class receives the address converted by the upcast call, while this class keeps the
	 * original. When cMemoryOwn is true, delete() frees the native engine.
	 */
	protected VDAREngine(long cPtr, boolean cMemoryOwn) {
		super(VDARSDKEngineJNI.VDAREngine_SWIGUpcast(cPtr), cMemoryOwn);
		swigCPtr = cPtr;
	}

	/**
	 * A null engine is passed to native calls as address 0.
	 */
	protected static long getCPtr(VDAREngine obj) {
		return (obj == null) ? 0 : obj.swigCPtr;
	}

	/**
	 * Frees native memory if the wrapper is collected without an explicit delete(). This relies on
	 * delete() being safe to repeat.
	 */
	@Override
	protected void finalize() {
		delete();
	}

	/**
	 * Runs the native destructor at most once, and only when this wrapper owns the memory.
	 * Ownership is cleared before the call, so a second delete() or the finalizer does nothing.
	 * The address is zeroed even for non-owning wrappers, so any later call passes 0 to native
	 * code.
	 */
	@Override
	public synchronized void delete() {
		if (swigCPtr != 0) {
			if (swigCMemOwn) {
				swigCMemOwn = false;
				VDARSDKEngineJNI.delete_VDAREngine(swigCPtr);
			}
			swigCPtr = 0;
		}
		// Reached after ownership was cleared in this class.
		super.delete();
	}

	public VDARModelImpl getModelForRemoteID(String remoteID) {
		long cPtr = VDARSDKEngineJNI.VDAREngine_getModelForRemoteID(swigCPtr, this, remoteID);
		// The returned model wrapper owns its native object; deleting or collecting it frees that
		// object. A native result of 0 becomes null.
		return (cPtr == 0) ? null : new VDARModelImpl(cPtr, true);
	}

	public VDARCertificate getCertificate() {
		long cPtr = VDARSDKEngineJNI.VDAREngine_getCertificate(swigCPtr, this);
		// Unlike models, the certificate wrapper does not own its native object and never frees
		// it.
		return (cPtr == 0) ? null : new VDARCertificate(cPtr, false);
	}

	public static String getSDK_VERSION() {
		return VDARSDKEngineJNI.VDAREngine_SDK_VERSION_get();
	}

	public VDAREngine(String visiondataPath, String dbDir, String key, long loadOptions) {
		this(VDARSDKEngineJNI.new_VDAREngine(visiondataPath, dbDir, key, loadOptions), true);
	}

	/**
	 * Compute the pose of the device relative to the previously recognized models.
	 * @param frame Image used as input for pose computation.
	 * @param pose_achieved Result (output) of the pose computation.
	 */
	public void processNewFrame(VDARImage frame, VDARRecognitionResult pose_achieved) {
		// Each argument is passed both as an address and as the Java object. This keeps frame and
		// pose_achieved reachable until the native call returns. A null argument is sent as
		// address 0.
		VDARSDKEngineJNI.VDAREngine_processNewFrame(swigCPtr, this, VDARImage.getCPtr(frame), frame, VDARRecognitionResult.getCPtr(pose_achieved), pose_achieved);
	}

	/**
	 * Locks the engine (blocks other calls to the engine)
	 */
	public void lockEngine() {
		// Calls to this method must be paired with unlockEngine(), because other engine calls stay
		// blocked until then.
		VDARSDKEngineJNI.VDAREngine_lockEngine(swigCPtr, this);
	}

	/**
	 * Unlocks the engine for a lockEngine() call.
	 */
	public void unlockEngine() {
		VDARSDKEngineJNI.VDAREngine_unlockEngine(swigCPtr, this);
	}
        
        /**
         * Releases as much memory as possible. This is useful for example when the operating system reports low memory.
         * 
         */
        public void releaseMemory(){
            VDARSDKEngineJNI.VDAREngine_releaseMemory(swigCPtr, this);
        }

	public void verifyCertificate() {
		VDARSDKEngineJNI.VDAREngine_verifyCertificate(swigCPtr, this);
	}

	public void setModelHint(long modelID) {
		VDARSDKEngineJNI.VDAREngine_setModelHint(swigCPtr, this, modelID);
	}

	public VDARModelImpl getModel(long modelID) {
		long cPtr = VDARSDKEngineJNI.VDAREngine_getModel(swigCPtr, this, modelID);
		return (cPtr == 0) ? null : new VDARModelImpl(cPtr, true);
	}

  /**
   * Set the orientation of the device, this will allow the engine to correctly project the video and 3D objects based on device orientation
   * This is needed if you don't use this VDAREngine together with the VDARLiveEngine
   * @param orientation enum specifying the device orientation
  */
  public void setDeviceOrientation(VDARDeviceOrientation orientation) {
  		// A null orientation throws NullPointerException at swigValue().
  		VDARSDKEngineJNI.VDAREngine_setDeviceOrientation(swigCPtr, this, orientation.swigValue());
  	}

	public VDARPoseAggregator getPoseAggregator() {
		long cPtr = VDARSDKEngineJNI.VDAREngine_getPoseAggregator(swigCPtr, this);
		return (cPtr == 0) ? null : new VDARPoseAggregator(cPtr, false);
	}

	public void processJSONSettingsFile(String script) {
		VDARSDKEngineJNI.VDAREngine_processJSONSettingsFile(swigCPtr, this, script);
	}

	public boolean processStartupScriptFile(String scriptFilename, boolean user) {
		return VDARSDKEngineJNI.VDAREngine_processStartupScriptFile(swigCPtr, this, scriptFilename, user);
	}

	public void setCodeRecognitionState(boolean state) {
		VDARSDKEngineJNI.VDAREngine_setCodeRecognitionState(swigCPtr, this, state);
	}

	public void setRecognizableCode(long codes) {
		VDARSDKEngineJNI.VDAREngine_setRecognizableCode(swigCPtr, this, codes);
	}

	public VDARCodeImplVector recognizeCodes() {
		// Each call wraps a fresh native vector, and the caller's wrapper owns it and frees it.
		return new VDARCodeImplVector(VDARSDKEngineJNI.VDAREngine_recognizeCodes(swigCPtr, this), true);
	}

  /**
   *
  * createModelForImage will create a model for the desired image and keep it in memory
  * Only one model for a given rectangle in the whole image can be created (one createModelForImage call should only be made once every rendered frame)
  * @param img image from which the model should be created
  * @param rect rectangle defining which part of the image should be taken as a model
  * @return VDARModel The returned model object
  * */
  public VDARModelImpl createModelForImage(VDARImage img, BRIEFRect rect) {
  		long cPtr = VDARSDKEngineJNI.VDAREngine_createModelForImage(swigCPtr, this, VDARImage.getCPtr(img), img, BRIEFRect.getCPtr(rect), rect);
  		return (cPtr == 0) ? null : new VDARModelImpl(cPtr, true);
  	}

	public void clearCurrentDetection() {
		VDARSDKEngineJNI.VDAREngine_clearCurrentDetection(swigCPtr, this);
	}

	/**
	 * Get the number of images stored in the database.
	 * @return
	 */
	public int getNbDocumentsInDB() {
		return VDARSDKEngineJNI.VDAREngine_getNbDocumentsInDB(swigCPtr, this);
	}

	/**
	 * Return the maximum number of images that can be stored in memory at the same time.
	 * @return
	 */
	public int getNbMaxDocumentsInDB() {
		return VDARSDKEngineJNI.VDAREngine_getNbMaxDocumentsInDB(swigCPtr, this);
	}

	public boolean hasError() {
		return VDARSDKEngineJNI.VDAREngine_hasError(swigCPtr, this);
	}

	public boolean deleteModel(VDARModelImpl _model) {
		return VDARSDKEngineJNI.VDAREngine_deleteModel(swigCPtr, this, VDARModelImpl.getCPtr(_model), _model);
	}

	public VDARModelImpl insertNewModelFromArchive(String _filename, String _remoteID, String[] error, boolean computeDBIndex) {
		// errorMsg-style String arrays let native code hand back a message. A null model is
		// returned when the native result is 0.
		long cPtr = VDARSDKEngineJNI.VDAREngine_insertNewModelFromArchive(swigCPtr, this, _filename, _remoteID, error, computeDBIndex);
		return (cPtr == 0) ? null : new VDARModelImpl(cPtr, true);
	}

	/**
	 * Get the renderer engine for the current GL context. A GL context is created for each OGLView.
	 * The renderer engine should be used to render 3D objects into OpenGL ES buffers.
	 * @return
	 */
	public RenderingEngine getRenderingEngine() {
		long cPtr = VDARSDKEngineJNI.VDAREngine_getRenderingEngine(swigCPtr, this);
		// The wrapper does not own the rendering engine, so deleting it never frees the native
		// renderer.
		return (cPtr == 0) ? null : new RenderingEngine(cPtr, false);
	}

	public boolean insertNewModel(VDARModelImpl model, boolean computeDBIndex, String[] errorMsg) {
		return VDARSDKEngineJNI.VDAREngine_insertNewModel(swigCPtr, this, VDARModelImpl.getCPtr(model), model, computeDBIndex, errorMsg);
	}

	/**
	 * Get the number of models stored in memory.
	 * @return
	 */
	public long getNbModelsInDB() {
		return VDARSDKEngineJNI.VDAREngine_getNbModelsInDB(swigCPtr, this);
	}

	public void pruneModels() {
		VDARSDKEngineJNI.VDAREngine_pruneModels(swigCPtr, this);
	}

	public void getHeadersForRessourceLoader(StringStringMap headers) {
		VDARSDKEngineJNI.VDAREngine_getHeadersForRessourceLoader(swigCPtr, this, StringStringMap.getCPtr(headers), headers);
	}

	/**
	 * Re-compute the descriptor index for all the loaded models.
	 * Does nothing if the descriptor index already exists on the disk.
	 * @return
	 */
	public boolean computeDBIndex() {
		return VDARSDKEngineJNI.VDAREngine_computeDBIndex(swigCPtr, this);
	}

  /**
   *
   * @param last_frame_time Duration of the last frame in milliseconds
   * */
	public void render(double last_frame_time) {
		VDARSDKEngineJNI.VDAREngine_render(swigCPtr, this, last_frame_time);
	}

	/**
	 * Tells whether the model with the given remote ID should be updated.
	 * @param modelID
	 * @param bundleID
	 * @return
	 */
	public boolean shouldUpdateRemoteModel(String modelID, long bundleID) {
		return VDARSDKEngineJNI.VDAREngine_shouldUpdateRemoteModel(swigCPtr, this, modelID, bundleID);
	}

	/**
	 * Return the timestamp of all the models loaded in the engine.
	 * If a model has no timestamp yet, it is assigned the current time().
	 * The timestamp is used to check if a model should be re-loaded from an online source.
	 * @return
	 */
	public StringLongLongMap getModelsTimestamps() {
		// The returned map wrapper does not own its native map; the same applies to the ID and
		// remote-ID accessors below.
		return new StringLongLongMap(VDARSDKEngineJNI.VDAREngine_getModelsTimestamps(swigCPtr, this), false);
	}

	public UnsignedIntVector getModelsIDs() {
		return new UnsignedIntVector(VDARSDKEngineJNI.VDAREngine_getModelsIDs(swigCPtr, this), false);
	}

	/**
	 * Return the remote recognition ID associated to each model loaded in the engine.
	 * @return
	 */
	public StringUnsignedIntMap getModelsRemoteIDs() {
		return new StringUnsignedIntMap(VDARSDKEngineJNI.VDAREngine_getModelsRemoteIDs(swigCPtr, this), false);
	}

	/**
	 * Pause 3D rendering.
	 */
	public void stopRendering() {
		VDARSDKEngineJNI.VDAREngine_stopRendering(swigCPtr, this);
	}

	/**
	 * Start or resume 3D rendering.
	 */
	public void startRendering() {
		VDARSDKEngineJNI.VDAREngine_startRendering(swigCPtr, this);
	}

	/**
	 * Resize the screen used by the renderer. This method must be called when rotating the device.
   * /!\Use setDeviceOrientation instead!
	 * @param width
	 * @param height
	 */
	public void resizeScreen(long width, long height) {
		// Kept for compatibility; the comment above directs callers to setDeviceOrientation.
		VDARSDKEngineJNI.VDAREngine_resizeScreen(swigCPtr, this, width, height);
	}

	/**
	 * Return the version of the Vidi modules.
	 * @return
	 */
	public static String getVidiModulesVersion() {
		return VDARSDKEngineJNI.VDAREngine_getVidiModulesVersion();
	}

	/**
	 * Save the DB to disk if it has changed since the last save.
	 * @return
	 */
	public boolean saveDB() {
		return VDARSDKEngineJNI.VDAREngine_saveDB(swigCPtr, this);
	}

}
