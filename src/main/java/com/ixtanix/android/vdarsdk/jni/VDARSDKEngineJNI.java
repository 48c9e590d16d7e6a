/*
 * Declares the Java side of a native bridge: apart from the static block and the four forwarding
 * methods at the end, each member is a static native method bound to a function in a native
 * library. The wrapper classes of this package call these methods to create, query, change and
 * free native objects such as the engine, images, matrices, maps, vectors and scene nodes. Objects
 * cross the boundary as long values holding native addresses, usually paired with the Java wrapper
 * that holds that address. The static block runs a module setup call once, when the class is
 * initialized. The four trailing methods take a Java pose filter plus raw matrix addresses and
 * forward to that filter's own Java methods.
 */
package com.ixtanix.android.vdarsdk.jni;

import java.nio.ByteBuffer;

/**
 * Holds no fields, so it keeps no state of its own. All state lives in native objects reached
 * through long addresses, and each address stays usable only from the new_ or getter call that
 * produced it until the matching delete_ call. Touching any static member first initializes the
 * class, which runs the static block and its module setup before the first bridge call goes
 * through.
 */
public class VDARSDKEngineJNI {
  /**
   * Creates the native engine from three strings and a long and returns its address. That address
   * is the first argument of each VDAREngine_ method below, and it has to reach delete_VDAREngine
   * exactly once when the engine is no longer needed; passing it there twice would free the same
   * native memory twice.
   */
  public final static native long new_VDAREngine(String jarg1, String jarg2, String jarg3, long jarg4);
  /**
   * Takes only the address, without the wrapper object, so a wrapper can release its native engine
   * from cleanup code. After this call the address must not be passed to any other method here.
   */
  public final static native void delete_VDAREngine(long jarg1);
  /**
   * Instance methods across this class take the native address followed by the Java wrapper that
   * holds it; here that applies to the engine, the input image and the recognition result. Passing
   * the wrapper keeps it reachable until the native call returns, so the garbage collector cannot
   * reclaim it, or run cleanup that frees the native object, while native code still uses that
   * memory.
   */
  public final static native void VDAREngine_processNewFrame(long jarg1, VDAREngine jarg1_, long jarg2, VDARImage jarg2_, long jarg3, VDARRecognitionResult jarg3_);
  public final static native void VDAREngine_render(long jarg1, VDAREngine jarg1_, double jarg2);
  /**
   * Width and height cross as long, so values past the int limit of 2147483647 arrive without
   * wrapping to negative numbers. How they are narrowed afterwards is decided on the native side.
   */
  public final static native void VDAREngine_resizeScreen(long jarg1, VDAREngine jarg1_, long jarg2, long jarg3);
  /**
   * Returns an address, not a Java object, so the caller must wrap it in the matching wrapper
   * class before use. A native null pointer arrives here as zero.
   */
  public final static native long VDAREngine_recognizeCodes(long jarg1, VDAREngine jarg1_);
  public final static native void VDAREngine_setDeviceOrientation(long jarg1, VDAREngine jarg1_, int jarg2);
  public final static native void VDAREngine_setCodeRecognitionState(long jarg1, VDAREngine jarg1_, boolean jarg2);
  public final static native void VDAREngine_processJSONSettingsFile(long jarg1, VDAREngine jarg1_, String jarg2);
  /**
   * Unlike processJSONSettingsFile just above, which returns void, this reports its outcome as a
   * boolean; it takes a string and a flag.
   */
  public final static native boolean VDAREngine_processStartupScriptFile(long jarg1, VDAREngine jarg1_, String jarg2, boolean jarg3);
  /**
   * Obtains an aggregator address from an existing engine instead of creating one;
   * new_VDARPoseAggregator further down is the separate way to make a fresh one.
   */
  public final static native long VDAREngine_getPoseAggregator(long jarg1, VDAREngine jarg1_);
  public final static native void VDAREngine_setRecognizableCode(long jarg1, VDAREngine jarg1_, long jarg2);
  public final static native void VDAREngine_clearCurrentDetection(long jarg1, VDAREngine jarg1_);
  public final static native void VDAREngine_setModelHint(long jarg1, VDAREngine jarg1_, long jarg2);
  public final static native void VDAREngine_startRendering(long jarg1, VDAREngine jarg1_);
  public final static native void VDAREngine_stopRendering(long jarg1, VDAREngine jarg1_);
  /**
   * lockEngine and unlockEngine must be called in pairs. Placing unlockEngine in a finally block
   * keeps an exception thrown between the two from leaving the engine locked.
   */
  public final static native void VDAREngine_lockEngine(long jarg1, VDAREngine jarg1_);
  public final static native void VDAREngine_unlockEngine(long jarg1, VDAREngine jarg1_);
  /**
   * Looks a model up by a numeric ID passed as a long, while the next method looks one up by a
   * string. Both return a model address that the caller wraps.
   */
  public final static native long VDAREngine_getModel(long jarg1, VDAREngine jarg1_, long jarg2);
  public final static native long VDAREngine_getModelForRemoteID(long jarg1, VDAREngine jarg1_, String jarg2);
  public final static native boolean VDAREngine_shouldUpdateRemoteModel(long jarg1, VDAREngine jarg1_, String jarg2, long jarg3);
  /**
   * These three getters each return a container address rather than a Java collection; the caller
   * wraps it and reads entries through the container functions further down.
   */
  public final static native long VDAREngine_getModelsIDs(long jarg1, VDAREngine jarg1_);
  public final static native long VDAREngine_getModelsRemoteIDs(long jarg1, VDAREngine jarg1_);
  public final static native long VDAREngine_getModelsTimestamps(long jarg1, VDAREngine jarg1_);
  /**
   * Builds a model from an image and a BRIEFRect, both passed as address and wrapper pairs, and
   * returns a model address.
   */
  public final static native long VDAREngine_createModelForImage(long jarg1, VDAREngine jarg1_, long jarg2, VDARImage jarg2_, long jarg3, BRIEFRect jarg3_);
  /**
   * Besides the model pair and a flag, this takes a String array, passed as a plain Java array
   * reference rather than as one of the native map or vector types used elsewhere.
   */
  public final static native boolean VDAREngine_insertNewModel(long jarg1, VDAREngine jarg1_, long jarg2, VDARModelImpl jarg2_, boolean jarg3, String[] jarg4);
  public final static native long VDAREngine_insertNewModelFromArchive(long jarg1, VDAREngine jarg1_, String jarg2, String jarg3, String[] jarg4, boolean jarg5);
  public final static native boolean VDAREngine_computeDBIndex(long jarg1, VDAREngine jarg1_);
  /**
   * Document counts come back as int, while getNbModelsInDB returns long. Callers comparing the
   * two should widen the int rather than narrow the long, since casting a long such as 3000000000
   * to int wraps it to -1294967296.
   */
  public final static native int VDAREngine_getNbDocumentsInDB(long jarg1, VDAREngine jarg1_);
  public final static native long VDAREngine_getNbModelsInDB(long jarg1, VDAREngine jarg1_);
  public final static native int VDAREngine_getNbMaxDocumentsInDB(long jarg1, VDAREngine jarg1_);
  public final static native boolean VDAREngine_saveDB(long jarg1, VDAREngine jarg1_);
  public final static native boolean VDAREngine_deleteModel(long jarg1, VDAREngine jarg1_, long jarg2, VDARModelImpl jarg2_);
  public final static native void VDAREngine_pruneModels(long jarg1, VDAREngine jarg1_);
  public final static native void VDAREngine_releaseMemory(long jarg1, VDAREngine jarg1_);
  public final static native boolean VDAREngine_hasError(long jarg1, VDAREngine jarg1_);
  public final static native void VDAREngine_verifyCertificate(long jarg1, VDAREngine jarg1_);
  /**
   * Being void, this can hand headers back only through the StringStringMap passed as the second
   * address and wrapper pair. The caller therefore creates that map first, for example with
   * new_StringStringMap__SWIG_0, and reads it after the call.
   */
  public final static native void VDAREngine_getHeadersForRessourceLoader(long jarg1, VDAREngine jarg1_, long jarg2, StringStringMap jarg2_);
  /**
   * Takes no address, so it acts on state kept by the native library as a whole rather than on one
   * engine; getPlatformInfo and the version getters just below are likewise argument-free.
   */
  public final static native void setRenderingThread();
  public final static native String getPlatformInfo();
  public final static native String VDAREngine_SDK_VERSION_get();
  public final static native String VDAREngine_getVidiModulesVersion();
  public final static native long VDAREngine_getCertificate(long jarg1, VDAREngine jarg1_);
  public final static native long VDAREngine_getRenderingEngine(long jarg1, VDAREngine jarg1_);
  /**
   * Turns an engine address into the address of its native base class. With C++ multiple
   * inheritance the two values can differ, so code wanting the base view must use this result, not
   * the engine address itself. Each SWIGUpcast further down does the same for its own type.
   */
  public final static native long VDAREngine_SWIGUpcast(long jarg1);
  public final static native void loadImageDataIntoOpenGLTexture_callback(int jarg1, int jarg2, float[] jarg3, long jarg4, long jarg5, String jarg6);
  public final static native void delete_VDARAnnotationInternal(long jarg1);
  /**
   * These three entries are forms of one native call told apart by suffix: an int with two floats,
   * an int with one float, and an int alone.
   */
  public final static native void VDARAnnotationInternal_doJavascriptEvents__SWIG_0(long jarg1, VDARAnnotationInternal jarg1_, int jarg2, float jarg3, float jarg4);
  public final static native void VDARAnnotationInternal_doJavascriptEvents__SWIG_1(long jarg1, VDARAnnotationInternal jarg1_, int jarg2, float jarg3);
  public final static native void VDARAnnotationInternal_doJavascriptEvents__SWIG_2(long jarg1, VDARAnnotationInternal jarg1_, int jarg2);
  public final static native boolean VDARAnnotationInternal_isPlaying(long jarg1, VDARAnnotationInternal jarg1_);
  public final static native boolean VDARAnnotationInternal_stop(long jarg1, VDARAnnotationInternal jarg1_);
  public final static native boolean VDARAnnotationInternal_start(long jarg1, VDARAnnotationInternal jarg1_, long jarg2, long jarg3);
  public final static native boolean VDARAnnotationInternal_show(long jarg1, VDARAnnotationInternal jarg1_);
  public final static native boolean VDARAnnotationInternal_hide(long jarg1, VDARAnnotationInternal jarg1_, boolean jarg2);
  public final static native boolean VDARAnnotationInternal_unload(long jarg1, VDARAnnotationInternal jarg1_);
  public final static native long VDARAnnotationInternal_SWIGUpcast(long jarg1);
  public final static native void delete_VDARAudioAnnotationInternal(long jarg1);
  public final static native void VDARAudioAnnotationInternal_prepared(long jarg1, VDARAudioAnnotationInternal jarg1_);
  public final static native long VDARAudioAnnotationInternal_SWIGUpcast(long jarg1);
  /**
   * No new_VDARCamera appears in this class, so this argument-free getter is the only way here to
   * get a camera address, while delete_VDARCamera just below accepts one.
   */
  public final static native long VDARCamera_get();
  public final static native void delete_VDARCamera(long jarg1);
  public final static native void VDARCamera_setCameraDeviceFrameSize(long jarg1, VDARCamera jarg1_, long jarg2, long jarg3);
  /**
   * Only getters exist for these seven rights fields, so Java code can read the rights but not set
   * them through this class. The rights address comes from VDARCertificate_rights_get or
   * new_VDARCertificateRights.
   */
  public final static native boolean VDARCertificateRights_insertNewModel_get(long jarg1, VDARCertificateRights jarg1_);
  public final static native boolean VDARCertificateRights_imageRecognition_get(long jarg1, VDARCertificateRights jarg1_);
  public final static native boolean VDARCertificateRights_annotationJSRendering_get(long jarg1, VDARCertificateRights jarg1_);
  public final static native boolean VDARCertificateRights_sendAppInstallationNotifications_get(long jarg1, VDARCertificateRights jarg1_);
  public final static native boolean VDARCertificateRights_sendVisualClickNotifications_get(long jarg1, VDARCertificateRights jarg1_);
  public final static native boolean VDARCertificateRights_remoteModelFetch_get(long jarg1, VDARCertificateRights jarg1_);
  public final static native boolean VDARCertificateRights_customServer_get(long jarg1, VDARCertificateRights jarg1_);
  public final static native long new_VDARCertificateRights();
  public final static native void delete_VDARCertificateRights(long jarg1);
  public final static native long VDARCertificate_rights_get(long jarg1, VDARCertificate jarg1_);
  public final static native long new_VDARCertificate();
  public final static native void delete_VDARCertificate(long jarg1);
  /**
   * The vector functions follow one pattern: new_ and delete_ for lifetime, size and capacity as
   * long, and get and set by an int index. Valid indexes run from zero to size minus one; what an
   * index outside that range does is left to the native side.
   */
  public final static native long new_VDARCodeImplVector();
  public final static native void delete_VDARCodeImplVector(long jarg1);
  public final static native long VDARCodeImplVector_size(long jarg1, VDARCodeImplVector jarg1_);
  public final static native long VDARCodeImplVector_capacity(long jarg1, VDARCodeImplVector jarg1_);
  public final static native void VDARCodeImplVector_reserve(long jarg1, VDARCodeImplVector jarg1_, long jarg2);
  public final static native boolean VDARCodeImplVector_isEmpty(long jarg1, VDARCodeImplVector jarg1_);
  public final static native void VDARCodeImplVector_clear(long jarg1, VDARCodeImplVector jarg1_);
  public final static native void VDARCodeImplVector_add(long jarg1, VDARCodeImplVector jarg1_, long jarg2, VDARCodeImpl jarg2_);
  public final static native long VDARCodeImplVector_get(long jarg1, VDARCodeImplVector jarg1_, int jarg2);
  public final static native void VDARCodeImplVector_set(long jarg1, VDARCodeImplVector jarg1_, int jarg2, long jarg3, VDARCodeImpl jarg3_);
  /**
   * An iterator is walked by calling hasNext before each next_cpp. It has its own delete_ call,
   * whether it came from this constructor or from VDARCodeImplVector_iterator.
   */
  public final static native long new_VDARCodeImplVectorIterator(long jarg1, VDARCodeImplVector jarg1_);
  public final static native void delete_VDARCodeImplVectorIterator(long jarg1);
  public final static native boolean VDARCodeImplVectorIterator_hasNext(long jarg1, VDARCodeImplVectorIterator jarg1_);
  /**
   * Returns the next element as a long address rather than as a Java object.
   */
  public final static native long VDARCodeImplVectorIterator_next_cpp(long jarg1, VDARCodeImplVectorIterator jarg1_);
  public final static native void VDARCodeImplVectorIterator_remove(long jarg1, VDARCodeImplVectorIterator jarg1_);
  public final static native long VDARCodeImplVector_iterator(long jarg1, VDARCodeImplVector jarg1_);
  public final static native String VDARCodeImpl_getCodeData(long jarg1, VDARCodeImpl jarg1_);
  public final static native void delete_VDARCodeImpl(long jarg1);
  public final static native int VDARCodeImpl_getCodeType(long jarg1, VDARCodeImpl jarg1_);
  public final static native int VDARCodeImpl_getQuality(long jarg1, VDARCodeImpl jarg1_);
  public final static native boolean VDARCodeImpl_isSpecialCode(long jarg1, VDARCodeImpl jarg1_);
  /**
   * The model accessors map one to one onto native calls. Setters exist for the remote ID, remote
   * flag, last modification value, description, prior type and prior type content, while name,
   * model path, author fields and model ID have getters only.
   */
  public final static native String VDARModelImpl_getName(long jarg1, VDARModelImpl jarg1_);
  public final static native String VDARModelImpl_getDescription(long jarg1, VDARModelImpl jarg1_);
  public final static native String VDARModelImpl_getModelPath(long jarg1, VDARModelImpl jarg1_);
  public final static native String VDARModelImpl_getRemoteID(long jarg1, VDARModelImpl jarg1_);
  public final static native boolean VDARModelImpl_getIsRemote(long jarg1, VDARModelImpl jarg1_);
  /**
   * The last modification value is a long here and in setLastmodif, the same type that
   * isNeedingUpdate and VDAREngine_shouldUpdateRemoteModel take.
   */
  public final static native long VDARModelImpl_getLastmodif(long jarg1, VDARModelImpl jarg1_);
  public final static native String VDARModelImpl_getAuthorID(long jarg1, VDARModelImpl jarg1_);
  public final static native String VDARModelImpl_getAuthorName(long jarg1, VDARModelImpl jarg1_);
  public final static native long VDARModelImpl_getModelID(long jarg1, VDARModelImpl jarg1_);
  public final static native String VDARModelImpl_getPriorType(long jarg1, VDARModelImpl jarg1_);
  public final static native long VDARModelImpl_getPriorTypeContent(long jarg1, VDARModelImpl jarg1_);
  public final static native void VDARModelImpl_setRemoteID(long jarg1, VDARModelImpl jarg1_, String jarg2);
  public final static native void VDARModelImpl_setIsRemote(long jarg1, VDARModelImpl jarg1_, boolean jarg2);
  public final static native void VDARModelImpl_setLastmodif(long jarg1, VDARModelImpl jarg1_, long jarg2);
  public final static native void VDARModelImpl_setDescription(long jarg1, VDARModelImpl jarg1_, String jarg2);
  public final static native boolean VDARModelImpl_getEditable(long jarg1, VDARModelImpl jarg1_);
  public final static native boolean VDARModelImpl_saveModel(long jarg1, VDARModelImpl jarg1_);
  public final static native void VDARModelImpl_setPriorType(long jarg1, VDARModelImpl jarg1_, String jarg2);
  public final static native void VDARModelImpl_setPriorTypeContent(long jarg1, VDARModelImpl jarg1_, long jarg2, VDARPriorTypeContent jarg2_);
  public final static native boolean VDARModelImpl_getWasDetected(long jarg1, VDARModelImpl jarg1_);
  /**
   * Fields exposed directly use the _get and _set suffixes. toBeDeleted has only a getter, while
   * imageRect and lastDetectedTime can be both read and written.
   */
  public final static native boolean VDARModelImpl_toBeDeleted_get(long jarg1, VDARModelImpl jarg1_);
  public final static native boolean VDARModelImpl_isNeedingUpdate(long jarg1, VDARModelImpl jarg1_, long jarg2);
  /**
   * Returns a long address rather than a Java BRIEFRect, so the caller wraps it before reading x,
   * y, width or height.
   */
  public final static native long VDARModelImpl_imageRect_get(long jarg1, VDARModelImpl jarg1_);
  public final static native void VDARModelImpl_imageRect_set(long jarg1, VDARModelImpl jarg1_, long jarg2, BRIEFRect jarg2_);
  public final static native long VDARModelImpl_lastDetectedTime_get(long jarg1, VDARModelImpl jarg1_);
  public final static native void VDARModelImpl_lastDetectedTime_set(long jarg1, VDARModelImpl jarg1_, long jarg2);
  public final static native String VDARModelImpl_toString(long jarg1, VDARModelImpl jarg1_);
  public final static native long VDARModelImpl_SWIGUpcast(long jarg1);
  public final static native void delete_VDARModelImpl(long jarg1);
  /**
   * The matrix functions come in a 3x3 and a 4x4 set with matching names. zeros and identity
   * return nothing and take only the matrix, while iszeros and isIdentity only test it and return
   * a boolean.
   */
  public final static native void VDARMatrix3x3_zeros(long jarg1, VDARMatrix3x3 jarg1_);
  public final static native void VDARMatrix3x3_identity(long jarg1, VDARMatrix3x3 jarg1_);
  public final static native boolean VDARMatrix3x3_isIdentity(long jarg1, VDARMatrix3x3 jarg1_);
  public final static native boolean VDARMatrix3x3_iszeros(long jarg1, VDARMatrix3x3 jarg1_);
  public final static native long new_VDARMatrix3x3();
  public final static native void delete_VDARMatrix3x3(long jarg1);
  /**
   * Reads a float array in row-major order, so element (r, c) comes from index r times 3 plus c.
   * Element (1, 2), for instance, reads index 5, and the array needs 9 entries.
   */
  public final static native void VDARMatrix3x3_setFromRowMajorArray(long jarg1, VDARMatrix3x3 jarg1_, float[] jarg2);
  public final static native void VDARMatrix3x3_setFromMatrix(long jarg1, VDARMatrix3x3 jarg1_, long jarg2, VDARMatrix3x3 jarg2_);
  /**
   * Row and column indexes cross as long, and rows and cols report the size as int; valid indexes
   * run from zero up to rows or cols minus one.
   */
  public final static native void VDARMatrix3x3_setElement(long jarg1, VDARMatrix3x3 jarg1_, long jarg2, long jarg3, float jarg4);
  public final static native float VDARMatrix3x3_getElement(long jarg1, VDARMatrix3x3 jarg1_, long jarg2, long jarg3);
  public final static native int VDARMatrix3x3_rows(long jarg1, VDARMatrix3x3 jarg1_);
  public final static native int VDARMatrix3x3_cols(long jarg1, VDARMatrix3x3 jarg1_);
  public final static native void VDARMatrix3x3_clear(long jarg1, VDARMatrix3x3 jarg1_);
  /**
   * substract, transpose, add, multiply and the two constant forms return their result as a long
   * address, which the caller wraps to read it.
   */
  public final static native long VDARMatrix3x3_substract(long jarg1, VDARMatrix3x3 jarg1_, long jarg2, VDARMatrix3x3 jarg2_);
  public final static native long VDARMatrix3x3_transpose(long jarg1, VDARMatrix3x3 jarg1_);
  public final static native long VDARMatrix3x3_add(long jarg1, VDARMatrix3x3 jarg1_, long jarg2, VDARMatrix3x3 jarg2_);
  public final static native long VDARMatrix3x3_multiply(long jarg1, VDARMatrix3x3 jarg1_, long jarg2, VDARMatrix3x3 jarg2_);
  public final static native long VDARMatrix3x3_multiplyConstant(long jarg1, VDARMatrix3x3 jarg1_, float jarg2);
  public final static native long VDARMatrix3x3_divideConstant(long jarg1, VDARMatrix3x3 jarg1_, float jarg2);
  public final static native boolean VDARMatrix3x3_isEqual(long jarg1, VDARMatrix3x3 jarg1_, long jarg2, VDARMatrix3x3 jarg2_);
  /**
   * invert returns only a boolean and no matrix, so any inverse it computes can land only in the
   * matrix it was called on. determinant returns a plain float.
   */
  public final static native float VDARMatrix3x3_determinant(long jarg1, VDARMatrix3x3 jarg1_);
  public final static native boolean VDARMatrix3x3_invert(long jarg1, VDARMatrix3x3 jarg1_);
  /**
   * The Java pose filter has two native entries for each of its four overridable operations: the
   * plain name, and one ending in SwigExplicitVDARJavaPoseFilter with identical parameters. Under
   * the director scheme the plain entry may dispatch to a Java override, while the explicit one
   * runs the native base version, which a Java override can call without calling itself again.
   */
  public final static native long new_VDARJavaPoseFilter();
  public final static native void delete_VDARJavaPoseFilter(long jarg1);
  public final static native float VDARJavaPoseFilter_predictHomography(long jarg1, VDARJavaPoseFilter jarg1_, long jarg2, VDARMatrix3x3 jarg2_, long jarg3, VDARMatrix3x3 jarg3_, float jarg4);
  public final static native float VDARJavaPoseFilter_predictHomographySwigExplicitVDARJavaPoseFilter(long jarg1, VDARJavaPoseFilter jarg1_, long jarg2, VDARMatrix3x3 jarg2_, long jarg3, VDARMatrix3x3 jarg3_, float jarg4);
  public final static native float VDARJavaPoseFilter_correctHomographyPrediction(long jarg1, VDARJavaPoseFilter jarg1_, long jarg2, VDARMatrix3x3 jarg2_, long jarg3, VDARMatrix3x3 jarg3_, float jarg4);
  public final static native float VDARJavaPoseFilter_correctHomographyPredictionSwigExplicitVDARJavaPoseFilter(long jarg1, VDARJavaPoseFilter jarg1_, long jarg2, VDARMatrix3x3 jarg2_, long jarg3, VDARMatrix3x3 jarg3_, float jarg4);
  /**
   * Takes a 3x3 homography, a 4x4 pose, a float quality and two long focal values, and returns a
   * float. Since the return value is a float, any pose this produces can only go into the 4x4
   * argument.
   */
  public final static native float VDARJavaPoseFilter_computeCameraPose(long jarg1, VDARJavaPoseFilter jarg1_, long jarg2, VDARMatrix3x3 jarg2_, long jarg3, VDARMatrix4x4 jarg3_, float jarg4, long jarg5, long jarg6);
  public final static native float VDARJavaPoseFilter_computeCameraPoseSwigExplicitVDARJavaPoseFilter(long jarg1, VDARJavaPoseFilter jarg1_, long jarg2, VDARMatrix3x3 jarg2_, long jarg3, VDARMatrix4x4 jarg3_, float jarg4, long jarg5, long jarg6);
  public final static native void VDARJavaPoseFilter_reset(long jarg1, VDARJavaPoseFilter jarg1_);
  public final static native void VDARJavaPoseFilter_resetSwigExplicitVDARJavaPoseFilter(long jarg1, VDARJavaPoseFilter jarg1_);
  /**
   * director_connect ties a Java filter object to the native object at cptr. mem_own sets whether
   * the Java side owns that native object, and weak_global sets whether the native side holds the
   * Java object through a weak global reference. change_ownership switches this later, with
   * take_or_release choosing the direction.
   */
  public final static native void VDARJavaPoseFilter_director_connect(VDARJavaPoseFilter obj, long cptr, boolean mem_own, boolean weak_global);
  public final static native void VDARJavaPoseFilter_change_ownership(VDARJavaPoseFilter obj, long cptr, boolean take_or_release);
  public final static native long VDARJavaPoseFilter_SWIGUpcast(long jarg1);
  public final static native long new_VDARMatrix4x4();
  public final static native void delete_VDARMatrix4x4(long jarg1);
  public final static native void VDARMatrix4x4_zeros(long jarg1, VDARMatrix4x4 jarg1_);
  public final static native void VDARMatrix4x4_identity(long jarg1, VDARMatrix4x4 jarg1_);
  public final static native boolean VDARMatrix4x4_isIdentity(long jarg1, VDARMatrix4x4 jarg1_);
  public final static native boolean VDARMatrix4x4_iszeros(long jarg1, VDARMatrix4x4 jarg1_);
  /**
   * Reads 16 floats in row-major order, so element (r, c) comes from index r times 4 plus c;
   * element (2, 3), for instance, reads index 11.
   */
  public final static native void VDARMatrix4x4_setFromRowMajorArray(long jarg1, VDARMatrix4x4 jarg1_, float[] jarg2);
  public final static native void VDARMatrix4x4_setFromMatrix(long jarg1, VDARMatrix4x4 jarg1_, long jarg2, VDARMatrix4x4 jarg2_);
  public final static native void VDARMatrix4x4_setElement(long jarg1, VDARMatrix4x4 jarg1_, long jarg2, long jarg3, float jarg4);
  public final static native float VDARMatrix4x4_getElement(long jarg1, VDARMatrix4x4 jarg1_, long jarg2, long jarg3);
  public final static native int VDARMatrix4x4_rows(long jarg1, VDARMatrix4x4 jarg1_);
  public final static native int VDARMatrix4x4_cols(long jarg1, VDARMatrix4x4 jarg1_);
  public final static native void VDARMatrix4x4_clear(long jarg1, VDARMatrix4x4 jarg1_);
  public final static native long VDARMatrix4x4_substract(long jarg1, VDARMatrix4x4 jarg1_, long jarg2, VDARMatrix4x4 jarg2_);
  public final static native long VDARMatrix4x4_transpose(long jarg1, VDARMatrix4x4 jarg1_);
  public final static native long VDARMatrix4x4_add(long jarg1, VDARMatrix4x4 jarg1_, long jarg2, VDARMatrix4x4 jarg2_);
  public final static native long VDARMatrix4x4_multiply(long jarg1, VDARMatrix4x4 jarg1_, long jarg2, VDARMatrix4x4 jarg2_);
  public final static native long VDARMatrix4x4_multiplyConstant(long jarg1, VDARMatrix4x4 jarg1_, float jarg2);
  public final static native long VDARMatrix4x4_divideConstant(long jarg1, VDARMatrix4x4 jarg1_, float jarg2);
  public final static native boolean VDARMatrix4x4_isEqual(long jarg1, VDARMatrix4x4 jarg1_, long jarg2, VDARMatrix4x4 jarg2_);
  public final static native float VDARMatrix4x4_determinant(long jarg1, VDARMatrix4x4 jarg1_);
  public final static native boolean VDARMatrix4x4_invert(long jarg1, VDARMatrix4x4 jarg1_);
  /**
   * retain and release take no count and return nothing. Each retain should be matched by one
   * release on the same object, so that whatever count the native side keeps returns to where it
   * started.
   */
  public final static native long new_VDARObject();
  public final static native void delete_VDARObject(long jarg1);
  public final static native void VDARObject_retain(long jarg1, VDARObject jarg1_);
  public final static native void VDARObject_release(long jarg1, VDARObject jarg1_);
  public final static native void delete_VDARPoseAggregator(long jarg1);
  public final static native long VDARPoseAggregator_getPoseFilter(long jarg1, VDARPoseAggregator jarg1_);
  /**
   * Takes a VDARPoseFilter pair, so a Java-implemented VDARJavaPoseFilter first goes through
   * VDARJavaPoseFilter_SWIGUpcast to get the base address this expects.
   */
  public final static native void VDARPoseAggregator_setPoseFilter(long jarg1, VDARPoseAggregator jarg1_, long jarg2, VDARPoseFilter jarg2_);
  /**
   * Homography and pose come back as addresses, which the caller wraps as matrix objects.
   */
  public final static native long VDARPoseAggregator_getCurrentHomography(long jarg1, VDARPoseAggregator jarg1_);
  public final static native long VDARPoseAggregator_getCurrentPose(long jarg1, VDARPoseAggregator jarg1_);
  public final static native void VDARPoseAggregator_reset(long jarg1, VDARPoseAggregator jarg1_);
  public final static native long new_VDARPoseAggregator();
  public final static native void delete_VDARPoseFilter(long jarg1);
  public final static native float VDARPoseFilter_predictHomography(long jarg1, VDARPoseFilter jarg1_, long jarg2, VDARMatrix3x3 jarg2_, long jarg3, VDARMatrix3x3 jarg3_, float jarg4);
  public final static native float VDARPoseFilter_correctHomographyPrediction(long jarg1, VDARPoseFilter jarg1_, long jarg2, VDARMatrix3x3 jarg2_, long jarg3, VDARMatrix3x3 jarg3_, float jarg4);
  public final static native float VDARPoseFilter_computeCameraPose(long jarg1, VDARPoseFilter jarg1_, long jarg2, VDARMatrix3x3 jarg2_, long jarg3, VDARMatrix4x4 jarg3_, float jarg4, long jarg5, long jarg6);
  public final static native void VDARPoseFilter_reset(long jarg1, VDARPoseFilter jarg1_);
  public final static native long VDARPoseFilter_SWIGUpcast(long jarg1);
  public final static native void delete_VDARPriorTypeContent(long jarg1);
  /**
   * Latitude, longitude and search distance are floats and the tag name is a string, each with its
   * own getter and setter.
   */
  public final static native float VDARPriorTypeContent_latitude_get(long jarg1, VDARPriorTypeContent jarg1_);
  public final static native void VDARPriorTypeContent_latitude_set(long jarg1, VDARPriorTypeContent jarg1_, float jarg2);
  public final static native float VDARPriorTypeContent_longitude_get(long jarg1, VDARPriorTypeContent jarg1_);
  public final static native void VDARPriorTypeContent_longitude_set(long jarg1, VDARPriorTypeContent jarg1_, float jarg2);
  public final static native float VDARPriorTypeContent_searchDistance_get(long jarg1, VDARPriorTypeContent jarg1_);
  public final static native void VDARPriorTypeContent_searchDistance_set(long jarg1, VDARPriorTypeContent jarg1_, float jarg2);
  public final static native String VDARPriorTypeContent_tagName_get(long jarg1, VDARPriorTypeContent jarg1_);
  public final static native void VDARPriorTypeContent_tagName_set(long jarg1, VDARPriorTypeContent jarg1_, String jarg2);
  public final static native long new_VDARPriorTypeContent();
  public final static native void delete_Point(long jarg1);
  public final static native float Point_x_get(long jarg1, Point jarg1_);
  public final static native void Point_x_set(long jarg1, Point jarg1_, float jarg2);
  public final static native float Point_y_get(long jarg1, Point jarg1_);
  public final static native void Point_y_set(long jarg1, Point jarg1_, float jarg2);
  public final static native float Point_z_get(long jarg1, Point jarg1_);
  public final static native void Point_z_set(long jarg1, Point jarg1_, float jarg2);
  public final static native boolean Point_isZero(long jarg1, Point jarg1_);
  /**
   * The three Point constructors are told apart by suffix: no arguments, three floats, or two
   * floats. The Size constructors below follow the same pattern.
   */
  public final static native long new_Point__SWIG_0();
  public final static native long new_Point__SWIG_1(float jarg1, float jarg2, float jarg3);
  public final static native long new_Point__SWIG_2(float jarg1, float jarg2);
  public final static native void delete_Size(long jarg1);
  public final static native float Size_width_get(long jarg1, Size jarg1_);
  public final static native void Size_width_set(long jarg1, Size jarg1_, float jarg2);
  public final static native float Size_height_get(long jarg1, Size jarg1_);
  public final static native void Size_height_set(long jarg1, Size jarg1_, float jarg2);
  public final static native float Size_depth_get(long jarg1, Size jarg1_);
  public final static native void Size_depth_set(long jarg1, Size jarg1_, float jarg2);
  public final static native boolean Size_isZero(long jarg1, Size jarg1_);
  public final static native long new_Size__SWIG_0();
  public final static native long new_Size__SWIG_1(float jarg1, float jarg2, float jarg3);
  public final static native long new_Size__SWIG_2(float jarg1, float jarg2);
  public final static native void delete_BRIEFRect(long jarg1);
  /**
   * x and y are int, while width and height are long. A width such as 3000000000 therefore crosses
   * without becoming negative, but x and y cannot exceed 2147483647.
   */
  public final static native int BRIEFRect_x_get(long jarg1, BRIEFRect jarg1_);
  public final static native void BRIEFRect_x_set(long jarg1, BRIEFRect jarg1_, int jarg2);
  public final static native int BRIEFRect_y_get(long jarg1, BRIEFRect jarg1_);
  public final static native void BRIEFRect_y_set(long jarg1, BRIEFRect jarg1_, int jarg2);
  public final static native long BRIEFRect_width_get(long jarg1, BRIEFRect jarg1_);
  public final static native void BRIEFRect_width_set(long jarg1, BRIEFRect jarg1_, long jarg2);
  public final static native long BRIEFRect_height_get(long jarg1, BRIEFRect jarg1_);
  public final static native void BRIEFRect_height_set(long jarg1, BRIEFRect jarg1_, long jarg2);
  public final static native long new_BRIEFRect();
  public final static native void delete_BoundingBox(long jarg1);
  /**
   * Each bound has its setter declared before its getter; reset takes only the box and no values.
   */
  public final static native void BoundingBox_minX_set(long jarg1, BoundingBox jarg1_, float jarg2);
  public final static native float BoundingBox_minX_get(long jarg1, BoundingBox jarg1_);
  public final static native void BoundingBox_minY_set(long jarg1, BoundingBox jarg1_, float jarg2);
  public final static native float BoundingBox_minY_get(long jarg1, BoundingBox jarg1_);
  public final static native void BoundingBox_minZ_set(long jarg1, BoundingBox jarg1_, float jarg2);
  public final static native float BoundingBox_minZ_get(long jarg1, BoundingBox jarg1_);
  public final static native void BoundingBox_maxX_set(long jarg1, BoundingBox jarg1_, float jarg2);
  public final static native float BoundingBox_maxX_get(long jarg1, BoundingBox jarg1_);
  public final static native void BoundingBox_maxY_set(long jarg1, BoundingBox jarg1_, float jarg2);
  public final static native float BoundingBox_maxY_get(long jarg1, BoundingBox jarg1_);
  public final static native void BoundingBox_maxZ_set(long jarg1, BoundingBox jarg1_, float jarg2);
  public final static native float BoundingBox_maxZ_get(long jarg1, BoundingBox jarg1_);
  public final static native void BoundingBox_reset(long jarg1, BoundingBox jarg1_);
  public final static native long new_BoundingBox();
  public final static native void delete_SceneNode(long jarg1);
  /**
   * The node type is an int. SceneNode_getNodetTypeAsString converts such an int without needing a
   * node address, so it can label types the caller holds only as numbers.
   */
  public final static native int SceneNode_getNodeType(long jarg1, SceneNode jarg1_);
  /**
   * getPosition and getSize return Point and Size addresses, while the setters take address and
   * wrapper pairs for those types.
   */
  public final static native long SceneNode_getPosition(long jarg1, SceneNode jarg1_);
  public final static native void SceneNode_setPosition(long jarg1, SceneNode jarg1_, long jarg2, Point jarg2_);
  public final static native long SceneNode_getSize(long jarg1, SceneNode jarg1_);
  public final static native void SceneNode_setSize(long jarg1, SceneNode jarg1_, long jarg2, Size jarg2_);
  public final static native long SceneNode_getParentNode(long jarg1, SceneNode jarg1_);
  public final static native String SceneNode_getNodetTypeAsString(int jarg1);
  public final static native float SceneNode_getWidth(long jarg1, SceneNode jarg1_);
  public final static native float SceneNode_getHeight(long jarg1, SceneNode jarg1_);
  public final static native float SceneNode_getDepth(long jarg1, SceneNode jarg1_);
  public final static native long SceneNode_getTouchColor(long jarg1, SceneNode jarg1_);
  public final static native boolean SceneNode_isHidden(long jarg1, SceneNode jarg1_);
  /**
   * Reads a constant int from the native side with no node address, so the value comes from the
   * native library each time it is called.
   */
  public final static native int SceneNode_ALL_ANNOTATIONS_get();
  public final static native long SceneNode_SWIGUpcast(long jarg1);
  public final static native void delete_ShaderProgram(long jarg1);
  public final static native void ShaderProgram_use(long jarg1, ShaderProgram jarg1_);
  public final static native void ShaderProgram_unloadShader(long jarg1, ShaderProgram jarg1_);
  public final static native long ShaderProgram_getAttributeIndex(long jarg1, ShaderProgram jarg1_, String jarg2);
  public final static native long ShaderProgram_getUniformLocation(long jarg1, ShaderProgram jarg1_, String jarg2);
  /**
   * Each bindUniform call finds the uniform by its name string and takes one to four float or int
   * values, as the suffix digit and letter show.
   */
  public final static native void ShaderProgram_bindUniform1f(long jarg1, ShaderProgram jarg1_, String jarg2, float jarg3);
  public final static native void ShaderProgram_bindUniform2f(long jarg1, ShaderProgram jarg1_, String jarg2, float jarg3, float jarg4);
  public final static native void ShaderProgram_bindUniform3f(long jarg1, ShaderProgram jarg1_, String jarg2, float jarg3, float jarg4, float jarg5);
  public final static native void ShaderProgram_bindUniform4f(long jarg1, ShaderProgram jarg1_, String jarg2, float jarg3, float jarg4, float jarg5, float jarg6);
  public final static native void ShaderProgram_bindUniform1i(long jarg1, ShaderProgram jarg1_, String jarg2, int jarg3);
  public final static native void ShaderProgram_bindUniform2i(long jarg1, ShaderProgram jarg1_, String jarg2, int jarg3, int jarg4);
  public final static native void ShaderProgram_bindUniform3i(long jarg1, ShaderProgram jarg1_, String jarg2, int jarg3, int jarg4, int jarg5);
  public final static native void ShaderProgram_bindUniform4i(long jarg1, ShaderProgram jarg1_, String jarg2, int jarg3, int jarg4, int jarg5, int jarg6);
  public final static native boolean ShaderProgram_isValid(long jarg1, ShaderProgram jarg1_);
  /**
   * compile, validateShader and isValid each return a boolean, so a caller can test whether
   * compile succeeded before calling use.
   */
  public final static native boolean ShaderProgram_compile(long jarg1, ShaderProgram jarg1_);
  public final static native boolean ShaderProgram_validateShader(long jarg1, ShaderProgram jarg1_);
  /**
   * Each map type has its own iterator and iterator element types. next returns an element address
   * whose key and value are read with the element getters, and the iterator, the element and the
   * map each have their own delete_ call.
   */
  public final static native long new_StringLongLongMapIterator(long jarg1, StringLongLongMap jarg1_);
  public final static native void delete_StringLongLongMapIterator(long jarg1);
  public final static native boolean StringLongLongMapIterator_hasNext(long jarg1, StringLongLongMapIterator jarg1_);
  public final static native long StringLongLongMapIterator_next(long jarg1, StringLongLongMapIterator jarg1_);
  public final static native void StringLongLongMapIterator_remove(long jarg1, StringLongLongMapIterator jarg1_);
  public final static native void delete_StringLongLongMapIteratorElement(long jarg1);
  public final static native String StringLongLongMapIteratorElement_key_get(long jarg1, StringLongLongMapIteratorElement jarg1_);
  public final static native long StringLongLongMapIteratorElement_value_get(long jarg1, StringLongLongMapIteratorElement jarg1_);
  /**
   * Builds an element straight from a key and a value, without any map.
   */
  public final static native long new_StringLongLongMapIteratorElement(String jarg1, long jarg2);
  public final static native boolean StringLongLongMap_empty(long jarg1, StringLongLongMap jarg1_);
  public final static native void StringLongLongMap_clear(long jarg1, StringLongLongMap jarg1_);
  public final static native long StringLongLongMap_size(long jarg1, StringLongLongMap jarg1_);
  /**
   * has_key lets a caller check for a key before get; what get does for a missing key is decided
   * natively, so checking first avoids relying on it.
   */
  public final static native boolean StringLongLongMap_has_key(long jarg1, StringLongLongMap jarg1_, String jarg2);
  public final static native long StringLongLongMap_get(long jarg1, StringLongLongMap jarg1_, String jarg2);
  public final static native void StringLongLongMap_set(long jarg1, StringLongLongMap jarg1_, String jarg2, long jarg3);
  public final static native void StringLongLongMap_del(long jarg1, StringLongLongMap jarg1_, String jarg2);
  public final static native long new_StringLongLongMap__SWIG_0();
  /**
   * The _SWIG_1 constructor takes an existing map pair, while _SWIG_0 takes nothing; the same two
   * forms appear for StringUnsignedIntMap and StringStringMap.
   */
  public final static native long new_StringLongLongMap__SWIG_1(long jarg1, StringLongLongMap jarg1_);
  public final static native void delete_StringLongLongMap(long jarg1);
  public final static native long StringLongLongMap_iterator(long jarg1, StringLongLongMap jarg1_);
  public final static native long new_StringUnsignedIntMapIterator(long jarg1, StringUnsignedIntMap jarg1_);
  public final static native void delete_StringUnsignedIntMapIterator(long jarg1);
  public final static native boolean StringUnsignedIntMapIterator_hasNext(long jarg1, StringUnsignedIntMapIterator jarg1_);
  public final static native long StringUnsignedIntMapIterator_next(long jarg1, StringUnsignedIntMapIterator jarg1_);
  public final static native void StringUnsignedIntMapIterator_remove(long jarg1, StringUnsignedIntMapIterator jarg1_);
  public final static native void delete_StringUnsignedIntMapIteratorElement(long jarg1);
  public final static native String StringUnsignedIntMapIteratorElement_key_get(long jarg1, StringUnsignedIntMapIteratorElement jarg1_);
  /**
   * Values of this map cross as long because Java has no unsigned int: a native value of
   * 4000000000 would be negative as an int but fits in a long.
   */
  public final static native long StringUnsignedIntMapIteratorElement_value_get(long jarg1, StringUnsignedIntMapIteratorElement jarg1_);
  public final static native long new_StringUnsignedIntMapIteratorElement(String jarg1, long jarg2);
  public final static native boolean StringUnsignedIntMap_empty(long jarg1, StringUnsignedIntMap jarg1_);
  public final static native void StringUnsignedIntMap_clear(long jarg1, StringUnsignedIntMap jarg1_);
  public final static native long StringUnsignedIntMap_size(long jarg1, StringUnsignedIntMap jarg1_);
  public final static native boolean StringUnsignedIntMap_has_key(long jarg1, StringUnsignedIntMap jarg1_, String jarg2);
  public final static native long StringUnsignedIntMap_get(long jarg1, StringUnsignedIntMap jarg1_, String jarg2);
  /**
   * set takes a long, but a value above 4294967295 or below zero cannot fit an unsigned 32-bit
   * entry, so such inputs are outside this map's range.
   */
  public final static native void StringUnsignedIntMap_set(long jarg1, StringUnsignedIntMap jarg1_, String jarg2, long jarg3);
  public final static native void StringUnsignedIntMap_del(long jarg1, StringUnsignedIntMap jarg1_, String jarg2);
  public final static native long new_StringUnsignedIntMap__SWIG_0();
  public final static native long new_StringUnsignedIntMap__SWIG_1(long jarg1, StringUnsignedIntMap jarg1_);
  public final static native void delete_StringUnsignedIntMap(long jarg1);
  public final static native long StringUnsignedIntMap_iterator(long jarg1, StringUnsignedIntMap jarg1_);
  public final static native long new_StringStringMapIterator(long jarg1, StringStringMap jarg1_);
  public final static native void delete_StringStringMapIterator(long jarg1);
  public final static native boolean StringStringMapIterator_hasNext(long jarg1, StringStringMapIterator jarg1_);
  public final static native long StringStringMapIterator_next(long jarg1, StringStringMapIterator jarg1_);
  public final static native void StringStringMapIterator_remove(long jarg1, StringStringMapIterator jarg1_);
  public final static native void delete_StringStringMapIteratorElement(long jarg1);
  public final static native String StringStringMapIteratorElement_key_get(long jarg1, StringStringMapIteratorElement jarg1_);
  /**
   * Here both key and value are strings, so the value getter returns a String rather than a long.
   */
  public final static native String StringStringMapIteratorElement_value_get(long jarg1, StringStringMapIteratorElement jarg1_);
  public final static native long new_StringStringMapIteratorElement(String jarg1, String jarg2);
  public final static native boolean StringStringMap_empty(long jarg1, StringStringMap jarg1_);
  public final static native void StringStringMap_clear(long jarg1, StringStringMap jarg1_);
  public final static native long StringStringMap_size(long jarg1, StringStringMap jarg1_);
  public final static native boolean StringStringMap_has_key(long jarg1, StringStringMap jarg1_, String jarg2);
  public final static native String StringStringMap_get(long jarg1, StringStringMap jarg1_, String jarg2);
  public final static native void StringStringMap_set(long jarg1, StringStringMap jarg1_, String jarg2, String jarg3);
  public final static native void StringStringMap_del(long jarg1, StringStringMap jarg1_, String jarg2);
  public final static native long new_StringStringMap__SWIG_0();
  public final static native long new_StringStringMap__SWIG_1(long jarg1, StringStringMap jarg1_);
  public final static native void delete_StringStringMap(long jarg1);
  public final static native long StringStringMap_iterator(long jarg1, StringStringMap jarg1_);
  /**
   * Three constructors: an int type with a model pair, an int type alone, or an int type with six
   * floats.
   */
  public final static native long new_Event__SWIG_0(int jarg1, long jarg2, VDARModelImpl jarg2_);
  public final static native long new_Event__SWIG_1(int jarg1);
  public final static native long new_Event__SWIG_2(int jarg1, float jarg2, float jarg3, float jarg4, float jarg5, float jarg6, float jarg7);
  public final static native void delete_Event(long jarg1);
  public final static native long Event_getNumberTouches(long jarg1, Event jarg1_);
  public final static native void Event_setNumberTouches(long jarg1, Event jarg1_, long jarg2);
  /**
   * The touch index crosses as long, the same type that setNumberTouches and getNumberTouches use,
   * and is followed by four float coordinates.
   */
  public final static native void Event_setTouchCoordinates(long jarg1, Event jarg1_, long jarg2, float jarg3, float jarg4, float jarg5, float jarg6);
  public final static native int Event_type_get(long jarg1, Event jarg1_);
  public final static native void Event_type_set(long jarg1, Event jarg1_, int jarg2);
  public final static native double Event_timestamp_get(long jarg1, Event jarg1_);
  public final static native void Event_timestamp_set(long jarg1, Event jarg1_, double jarg2);
  public final static native long Event_getTouchedColor(long jarg1, Event jarg1_);
  public final static native void Event_setTouchedColor(long jarg1, Event jarg1_, long jarg2);
  public final static native long new_RenderingParameters();
  public final static native float RenderingParameters_opacity_get(long jarg1, RenderingParameters jarg1_);
  public final static native void RenderingParameters_opacity_set(long jarg1, RenderingParameters jarg1_, float jarg2);
  public final static native long RenderingParameters_projectionMatrix_get(long jarg1, RenderingParameters jarg1_);
  public final static native void RenderingParameters_projectionMatrix_set(long jarg1, RenderingParameters jarg1_, long jarg2, VDARMatrix4x4 jarg2_);
  public final static native long RenderingParameters_pose_get(long jarg1, RenderingParameters jarg1_);
  public final static native void RenderingParameters_pose_set(long jarg1, RenderingParameters jarg1_, long jarg2, VDARMatrix4x4 jarg2_);
  public final static native boolean RenderingParameters_hidden_get(long jarg1, RenderingParameters jarg1_);
  public final static native void RenderingParameters_hidden_set(long jarg1, RenderingParameters jarg1_, boolean jarg2);
  /**
   * Takes a second parameters pair and returns a long address for the result, which the caller
   * wraps.
   */
  public final static native long RenderingParameters_chain(long jarg1, RenderingParameters jarg1_, long jarg2, RenderingParameters jarg2_);
  public final static native void delete_RenderingParameters(long jarg1);
  public final static native long new_RenderingEngine();
  public final static native void delete_RenderingEngine(long jarg1);
  /**
   * The clipping planes are read without an engine address, so these values are not tied to any
   * one rendering engine object.
   */
  public final static native float RenderingEngine_nearClippingPlane_get();
  public final static native float RenderingEngine_farClippingPlane_get();
  public final static native void RenderingEngine_processEvent(long jarg1, RenderingEngine jarg1_, long jarg2, Event jarg2_);
  public final static native void RenderingEngine_postEvent(long jarg1, RenderingEngine jarg1_, long jarg2, Event jarg2_);
  public final static native void RenderingEngine_render(long jarg1, RenderingEngine jarg1_, double jarg2);
  /**
   * tryLockRendering reports through its boolean whether the lock was taken; only a true result
   * calls for a later unlockRendering, while each lockRendering always needs one.
   */
  public final static native boolean RenderingEngine_tryLockRendering(long jarg1, RenderingEngine jarg1_);
  public final static native void RenderingEngine_lockRendering(long jarg1, RenderingEngine jarg1_);
  public final static native void RenderingEngine_unlockRendering(long jarg1, RenderingEngine jarg1_);
  public final static native void RenderingEngine_setCurrentPose(long jarg1, RenderingEngine jarg1_, long jarg2, VDARMatrix4x4 jarg2_);
  public final static native void RenderingEngine_unloadRenderingData(long jarg1, RenderingEngine jarg1_);
  public final static native void RenderingEngine_setDisplayDebugMode(long jarg1, RenderingEngine jarg1_, boolean jarg2);
  public final static native boolean RenderingEngine_getDisplayDebugMode(long jarg1, RenderingEngine jarg1_);
  public final static native void RenderingEngine_stopRendering(long jarg1, RenderingEngine jarg1_);
  public final static native long RenderingEngine_SWIGUpcast(long jarg1);
  public final static native long ShaderManager_getWhiteTexture(long jarg1, ShaderManager jarg1_);
  public final static native void delete_ShaderManager(long jarg1);
  /**
   * loadShader has two forms: a string with a StringStringMap pair, or the string alone. Both
   * return a ShaderProgram address, which unloadShader later takes back.
   */
  public final static native long ShaderManager_loadShader__SWIG_0(long jarg1, ShaderManager jarg1_, String jarg2, long jarg3, StringStringMap jarg3_);
  public final static native long ShaderManager_loadShader__SWIG_1(long jarg1, ShaderManager jarg1_, String jarg2);
  public final static native void ShaderManager_unloadShader(long jarg1, ShaderManager jarg1_, long jarg2, ShaderProgram jarg2_);
  public final static native void ShaderManager_releaseMemory(long jarg1, ShaderManager jarg1_);
  public final static native void ShaderManager_unloadShaders(long jarg1, ShaderManager jarg1_);
  /**
   * Entries cross as long because Java int is signed. A native value of 4294967295, the largest
   * unsigned 32-bit number, would read as -1 in an int but stays 4294967295 in a long. add and set
   * take long for the same reason, and values outside 0 to 4294967295 do not fit an entry.
   */
  public final static native long new_UnsignedIntVector();
  public final static native void delete_UnsignedIntVector(long jarg1);
  public final static native long UnsignedIntVector_size(long jarg1, UnsignedIntVector jarg1_);
  public final static native long UnsignedIntVector_capacity(long jarg1, UnsignedIntVector jarg1_);
  public final static native void UnsignedIntVector_reserve(long jarg1, UnsignedIntVector jarg1_, long jarg2);
  public final static native boolean UnsignedIntVector_isEmpty(long jarg1, UnsignedIntVector jarg1_);
  public final static native void UnsignedIntVector_clear(long jarg1, UnsignedIntVector jarg1_);
  public final static native void UnsignedIntVector_add(long jarg1, UnsignedIntVector jarg1_, long jarg2);
  public final static native long UnsignedIntVector_get(long jarg1, UnsignedIntVector jarg1_, int jarg2);
  public final static native void UnsignedIntVector_set(long jarg1, UnsignedIntVector jarg1_, int jarg2, long jarg3);
  public final static native long new_UnsignedIntVectorIterator(long jarg1, UnsignedIntVector jarg1_);
  public final static native void delete_UnsignedIntVectorIterator(long jarg1);
  public final static native boolean UnsignedIntVectorIterator_hasNext(long jarg1, UnsignedIntVectorIterator jarg1_);
  public final static native long UnsignedIntVectorIterator_next_cpp(long jarg1, UnsignedIntVectorIterator jarg1_);
  public final static native void UnsignedIntVectorIterator_remove(long jarg1, UnsignedIntVectorIterator jarg1_);
  public final static native long UnsignedIntVector_iterator(long jarg1, UnsignedIntVector jarg1_);
  public final static native void delete_VDARRecognitionResult(long jarg1);
  /**
   * state is an int and score a float; getModel returns a model address, and releaseModel acts on
   * the result's model without returning anything.
   */
  public final static native int VDARRecognitionResult_state_get(long jarg1, VDARRecognitionResult jarg1_);
  public final static native float VDARRecognitionResult_score_get(long jarg1, VDARRecognitionResult jarg1_);
  public final static native void VDARRecognitionResult_releaseModel(long jarg1, VDARRecognitionResult jarg1_);
  public final static native long VDARRecognitionResult_getModel(long jarg1, VDARRecognitionResult jarg1_);
  public final static native long new_VDARRecognitionResult();
  /**
   * Four constructors: two longs with a boolean, two longs alone, a string with a boolean, or a
   * string alone.
   */
  public final static native long new_VDARImage__SWIG_0(long jarg1, long jarg2, boolean jarg3);
  public final static native long new_VDARImage__SWIG_1(long jarg1, long jarg2);
  public final static native long new_VDARImage__SWIG_2(String jarg1, boolean jarg2);
  public final static native long new_VDARImage__SWIG_3(String jarg1);
  public final static native void delete_VDARImage(long jarg1);
  /**
   * lock and unlock must come in pairs; tryLock reports through its boolean whether the lock was
   * taken, and only a true result calls for an unlock.
   */
  public final static native void VDARImage_lock(long jarg1, VDARImage jarg1_);
  public final static native void VDARImage_unlock(long jarg1, VDARImage jarg1_);
  public final static native void VDARImage_loadIntoOpenGLTexture(long jarg1, VDARImage jarg1_, int jarg2, boolean jarg3);
  public final static native long VDARImage_width(long jarg1, VDARImage jarg1_);
  public final static native long VDARImage_height(long jarg1, VDARImage jarg1_);
  /**
   * Takes a second image pair and two int positions, so the offsets can be negative, unlike the
   * long width and height.
   */
  public final static native void VDARImage_copy_at_position(long jarg1, VDARImage jarg1_, long jarg2, VDARImage jarg2_, int jarg3, int jarg4);
  public final static native void VDARImage_fillImageWithValue(long jarg1, VDARImage jarg1_, long jarg2);
  /**
   * rotate, resize, downsample and convertToYUV2 each take one or two further image pairs besides
   * the receiver and return nothing, so their output can only appear in those images or the
   * receiver.
   */
  public final static native void VDARImage_rotate(long jarg1, VDARImage jarg1_, long jarg2, VDARImage jarg2_, int jarg3);
  public final static native void VDARImage_resize(long jarg1, VDARImage jarg1_, long jarg2, VDARImage jarg2_);
  public final static native void VDARImage_convertToYUV2(long jarg1, VDARImage jarg1_, long jarg2, VDARImage jarg2_, long jarg3, VDARImage jarg3_);
  public final static native void VDARImage_downsample(long jarg1, VDARImage jarg1_, long jarg2, VDARImage jarg2_);
  /**
   * Two forms of write_jpeg_file: a string with a long, or the string alone; both return a
   * boolean.
   */
  public final static native boolean VDARImage_write_jpeg_file__SWIG_0(long jarg1, VDARImage jarg1_, String jarg2, long jarg3);
  public final static native boolean VDARImage_write_jpeg_file__SWIG_1(long jarg1, VDARImage jarg1_, String jarg2);
  /**
   * ByteBuffer is used only here and in setData__SWIG_1, and it is the only reason for the
   * java.nio import; setDataNormalArray and setData__SWIG_0 take a byte array instead.
   */
  public final static native void VDARImage_setDataRGBAMirrored(long jarg1, VDARImage jarg1_, ByteBuffer jarg2);
  public final static native void VDARImage_setDataNormalArray(long jarg1, VDARImage jarg1_, byte[] jarg2);
  public final static native boolean VDARImage_tryLock(long jarg1, VDARImage jarg1_);
  public final static native void VDARImage_setData__SWIG_0(long jarg1, VDARImage jarg1_, byte[] jarg2);
  public final static native void VDARImage_setData__SWIG_1(long jarg1, VDARImage jarg1_, ByteBuffer jarg2);
  public final static native void VDARSDK_callback_CertificateSignature(long jarg1, long jarg2, byte[] jarg3, long jarg4);
  /**
   * Creates a model object whose address later goes to delete_VDARModelImpl, declared further up.
   */
  public final static native long new_VDARModelImpl();
  /**
   * runCallback has two forms told apart by suffix, and runCallback2 has a third signature with
   * three longs; each takes raw longs rather than wrapper pairs.
   */
  public final static native void runCallback__SWIG_0(long jarg1, long jarg2);
  public final static native void runCallback2(long jarg1, long jarg2, long jarg3);
  public final static native void runCallback__SWIG_1(long jarg1, boolean jarg2, String jarg3, long jarg4);
  public final static native void delete_VDARVideoAnnotationInternal(long jarg1);
  public final static native void VDARVideoAnnotationInternal_prepared(long jarg1, VDARVideoAnnotationInternal jarg1_);
  public final static native long VDARVideoAnnotationInternal_SWIGUpcast(long jarg1);
  public final static native void platformHelperClassLoaded();
  /**
   * Takes a long, a string and a long with no wrapper objects, so this call keeps no Java object
   * reachable on the caller's behalf.
   */
  public final static native void runLambda(long jarg1, String jarg2, long jarg3);

  /**
   * Private, so only the static block in this class can call it.
   */
  private final static native void swig_module_init();
  static {
    // Runs once, during class initialization, before any other static method here runs for the
    // first time. The native library must already be loaded by then; otherwise this call throws
    // UnsatisfiedLinkError, class initialization fails, and later uses of the class throw
    // NoClassDefFoundError.
    swig_module_init();
  }
  /**
   * Wraps the two raw 3x3 addresses as VDARMatrix3x3 objects with false as the ownership argument,
   * then passes them and the quality to the Java filter's predictHomography and returns its float.
   * With false the wrappers do not take over the matrices, so the filter should not keep them
   * after the call.
   */
  public static float SwigDirector_VDARJavaPoseFilter_predictHomography(VDARJavaPoseFilter self, long inputMatrix, long matrixResult, float inputQuality) {
    return (self.predictHomography(new VDARMatrix3x3(inputMatrix, false), new VDARMatrix3x3(matrixResult, false), inputQuality));
  }
  /**
   * Wraps the matrices the same way as for prediction, forwards them to
   * correctHomographyPrediction, and returns the float from the Java method unchanged.
   */
  public static float SwigDirector_VDARJavaPoseFilter_correctHomographyPrediction(VDARJavaPoseFilter self, long inputMatrix, long matrixResult, float inputQuality) {
    return (self.correctHomographyPrediction(new VDARMatrix3x3(inputMatrix, false), new VDARMatrix3x3(matrixResult, false), inputQuality));
  }
  /**
   * Wraps the homography as a 3x3 matrix and the pose as a 4x4 matrix, both with false as the
   * ownership argument, and passes the quality and both focal longs through untouched to
   * computeCameraPose.
   */
  public static float SwigDirector_VDARJavaPoseFilter_computeCameraPose(VDARJavaPoseFilter self, long homographyMatrix, long cameraPose, float inputQuality, long srcCameraFocalX, long srcCameraFocalY) {
    return (self.computeCameraPose(new VDARMatrix3x3(homographyMatrix, false), new VDARMatrix4x4(cameraPose, false), inputQuality, srcCameraFocalX, srcCameraFocalY));
  }
  /**
   * There is nothing to wrap here: reset takes no arguments, so the call is forwarded directly.
   */
  public static void SwigDirector_VDARJavaPoseFilter_reset(VDARJavaPoseFilter self) {
    self.reset();
  }

}
