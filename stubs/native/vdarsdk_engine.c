/*
 * Stand-in for libVDARSDKEngine, the native vision engine of the AR SDK (com.ixtanix.android.vdarsdk),
 * which cannot be had. It is a plain engine that recognises nothing, and it implements only the
 * functions of VDARSDKEngineJNI that the app reaches when BeLiveActivity starts the VDARModelManager:
 * creating and setting up the engine, its certificate, the startup script, the headers of the SDK's
 * downloads, the camera frames (kept in images, never matched), the code recognition (no code found),
 * and the rendering switches (nothing to draw); besides these, the scene nodes' mask of all annotations.
 *
 * The licence check stays in force: a key is granted rights only by a certificate signed by the maker,
 * which the stand-in cannot verify, so whatever the key, the certificate grants no rights and the SDK's
 * own Java code refuses what needs them (the model sync among others).
 *
 * Native objects are plain heap structs; a Java wrapper holds the address as a long.
 *
 * Built by the build with:
 *   gcc -shared -fPIC -O2 -I$JAVA_HOME/include -I$JAVA_HOME/include/linux -o libVDARSDKEngine.so vdarsdk_engine.c
 */
#include <jni.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/utsname.h>

#define JNIFN(name) JNICALL Java_com_ixtanix_android_vdarsdk_jni_VDARSDKEngineJNI_##name

#define SDK_VERSION "1.0-standin"

/* RecognitionState */
#define STATE_NOTHING_DETECTED 0

/* Bits of the rights mask, as VDARModelManager.getRightsFromEnum() sets them */
#define RIGHT_REMOTE_MODEL_FETCH 2
#define RIGHT_CUSTOM_SERVER 16

typedef struct {
	jlong rights;
} Certificate;

typedef struct {
	char *key;
	jlong requestedRights;
	Certificate certificate;
	jint orientation;
	jboolean codeRecognition;
	jlong recognizableCodes;
	jboolean rendering;
} Engine;

typedef struct {
	jint state;
	jlong model;
} RecognitionResult;

typedef struct {
	uint32_t width;
	uint32_t height;
	unsigned char *data;
	char locked;
} Image;

typedef struct {
	uint32_t frameWidth;
	uint32_t frameHeight;
} Camera;

/* The string maps and the code vectors that the engine hands out: it never puts anything in them. */
typedef struct {
	size_t count;
} Collection;

typedef struct {
	size_t count;
	size_t position;
} Iterator;

static Camera deviceCamera;

/* Turns the address held by a Java wrapper into the struct, or throws NullPointerException for a
 * wrapper that was deleted. */
static void *object(JNIEnv *env, jlong address)
{
	if (address == 0) {
		jclass npe = (*env)->FindClass(env, "java/lang/NullPointerException");
		if (npe != NULL)
			(*env)->ThrowNew(env, npe, "Native object is null or deleted");
	}
	return (void *)(intptr_t)address;
}

#define OBJECT(type, var, address, failed) type *var = object(env, address); if (var == NULL) return failed

static jlong address(void *p)
{
	return (jlong)(intptr_t)p;
}

static char *copyString(JNIEnv *env, jstring s)
{
	if (s == NULL)
		return NULL;
	const char *chars = (*env)->GetStringUTFChars(env, s, NULL);
	if (chars == NULL)
		return NULL;
	char *copy = strdup(chars);
	(*env)->ReleaseStringUTFChars(env, s, chars);
	return copy;
}

static Collection *newCollection(void)
{
	return calloc(1, sizeof(Collection));
}

static Iterator *newIterator(const Collection *c)
{
	Iterator *it = calloc(1, sizeof(Iterator));
	if (it != NULL)
		it->count = c->count;
	return it;
}

/* The rights that the certificate of a key grants. Only a certificate signed by the maker grants
 * rights, and the stand-in has none to check a key against: no key is granted any right. */
static jlong rightsGrantedByKey(const char *key)
{
	(void)key;
	return 0;
}

/* The certificate holds the rights asked for that the key is granted. */
static void verifyCertificate(Engine *e)
{
	e->certificate.rights = e->requestedRights & rightsGrantedByKey(e->key);
}

/* Module: no Java object is called back by the stand-in, so there is nothing to register. */

JNIEXPORT void JNIFN(swig_1module_1init)(JNIEnv *env, jclass cls)
{
}

JNIEXPORT jstring JNIFN(getPlatformInfo)(JNIEnv *env, jclass cls)
{
	struct utsname u;
	char info[512];
	if (uname(&u) == 0)
		snprintf(info, sizeof(info), "VDARSDKEngine stand-in %s on %s %s %s", SDK_VERSION, u.sysname, u.release, u.machine);
	else
		snprintf(info, sizeof(info), "VDARSDKEngine stand-in %s", SDK_VERSION);
	return (*env)->NewStringUTF(env, info);
}

JNIEXPORT jstring JNIFN(VDAREngine_1SDK_1VERSION_1get)(JNIEnv *env, jclass cls)
{
	return (*env)->NewStringUTF(env, SDK_VERSION);
}

/* SceneNode::ALL_ANNOTATIONS: the flags of the five annotation node types (image 8 to 3D 128). */
JNIEXPORT jint JNIFN(SceneNode_1ALL_1ANNOTATIONS_1get)(JNIEnv *env, jclass cls)
{
	return 8 | 16 | 32 | 64 | 128;
}

/* The stand-in renders nothing, so it needs no rendering thread. */
JNIEXPORT void JNIFN(setRenderingThread)(JNIEnv *env, jclass cls)
{
}

/* Engine */

JNIEXPORT jlong JNIFN(new_1VDAREngine)(JNIEnv *env, jclass cls, jstring visionDataPath, jstring dbDir, jstring key, jlong loadOptions)
{
	Engine *e = calloc(1, sizeof(Engine));
	if (e == NULL)
		return 0;
	e->key = copyString(env, key);
	e->requestedRights = loadOptions;
	verifyCertificate(e);
	return address(e);
}

/* An engine has no separate base part: the VDARObject address is the engine's own. */
JNIEXPORT jlong JNIFN(VDAREngine_1SWIGUpcast)(JNIEnv *env, jclass cls, jlong engine)
{
	return engine;
}

JNIEXPORT void JNIFN(VDAREngine_1verifyCertificate)(JNIEnv *env, jclass cls, jlong engine, jobject engine_)
{
	OBJECT(Engine, e, engine, );
	verifyCertificate(e);
}

JNIEXPORT jlong JNIFN(VDAREngine_1getCertificate)(JNIEnv *env, jclass cls, jlong engine, jobject engine_)
{
	OBJECT(Engine, e, engine, 0);
	return address(&e->certificate);
}

JNIEXPORT jlong JNIFN(VDARCertificate_1rights_1get)(JNIEnv *env, jclass cls, jlong certificate, jobject certificate_)
{
	OBJECT(Certificate, c, certificate, 0);
	return address(c);
}

JNIEXPORT jboolean JNIFN(VDARCertificateRights_1remoteModelFetch_1get)(JNIEnv *env, jclass cls, jlong rights, jobject rights_)
{
	OBJECT(Certificate, c, rights, JNI_FALSE);
	return (c->rights & RIGHT_REMOTE_MODEL_FETCH) != 0;
}

JNIEXPORT jboolean JNIFN(VDARCertificateRights_1customServer_1get)(JNIEnv *env, jclass cls, jlong rights, jobject rights_)
{
	OBJECT(Certificate, c, rights, JNI_FALSE);
	return (c->rights & RIGHT_CUSTOM_SERVER) != 0;
}

JNIEXPORT void JNIFN(VDAREngine_1setDeviceOrientation)(JNIEnv *env, jclass cls, jlong engine, jobject engine_, jint orientation)
{
	OBJECT(Engine, e, engine, );
	e->orientation = orientation;
}

JNIEXPORT void JNIFN(VDAREngine_1setCodeRecognitionState)(JNIEnv *env, jclass cls, jlong engine, jobject engine_, jboolean state)
{
	OBJECT(Engine, e, engine, );
	e->codeRecognition = state;
}

JNIEXPORT void JNIFN(VDAREngine_1setRecognizableCode)(JNIEnv *env, jclass cls, jlong engine, jobject engine_, jlong codes)
{
	OBJECT(Engine, e, engine, );
	e->recognizableCodes = codes;
}

/* The startup script sets up annotations and settings with the engine's script language, which the
 * stand-in does not have: no script is processed. */
JNIEXPORT jboolean JNIFN(VDAREngine_1processStartupScriptFile)(JNIEnv *env, jclass cls, jlong engine, jobject engine_, jstring script, jboolean user)
{
	OBJECT(Engine, e, engine, JNI_FALSE);
	return JNI_FALSE;
}

/* The engine adds no headers of its own to the SDK's downloads. */
JNIEXPORT void JNIFN(VDAREngine_1getHeadersForRessourceLoader)(JNIEnv *env, jclass cls, jlong engine, jobject engine_, jlong headers, jobject headers_)
{
	OBJECT(Engine, e, engine, );
	OBJECT(Collection, map, headers, );
}

/* The engine keeps no cache to release. */
JNIEXPORT void JNIFN(VDAREngine_1releaseMemory)(JNIEnv *env, jclass cls, jlong engine, jobject engine_)
{
	OBJECT(Engine, e, engine, );
}

JNIEXPORT void JNIFN(VDAREngine_1startRendering)(JNIEnv *env, jclass cls, jlong engine, jobject engine_)
{
	OBJECT(Engine, e, engine, );
	e->rendering = JNI_TRUE;
}

JNIEXPORT void JNIFN(VDAREngine_1stopRendering)(JNIEnv *env, jclass cls, jlong engine, jobject engine_)
{
	OBJECT(Engine, e, engine, );
	e->rendering = JNI_FALSE;
}

/* Nothing is recognised, so there is no annotation to draw. */
JNIEXPORT void JNIFN(VDAREngine_1render)(JNIEnv *env, jclass cls, jlong engine, jobject engine_, jdouble lastFrameTime)
{
	OBJECT(Engine, e, engine, );
}

/* Matches the frame against the models: the stand-in has no matcher, so nothing is ever detected. */
JNIEXPORT void JNIFN(VDAREngine_1processNewFrame)(JNIEnv *env, jclass cls, jlong engine, jobject engine_, jlong frame, jobject frame_, jlong result, jobject result_)
{
	OBJECT(Engine, e, engine, );
	OBJECT(Image, image, frame, );
	OBJECT(RecognitionResult, r, result, );
	r->state = STATE_NOTHING_DETECTED;
	r->model = 0;
}

/* Looks for codes in the last frame: the stand-in has no code reader, so the vector is empty. It is
 * owned by the caller. */
JNIEXPORT jlong JNIFN(VDAREngine_1recognizeCodes)(JNIEnv *env, jclass cls, jlong engine, jobject engine_)
{
	OBJECT(Engine, e, engine, 0);
	return address(newCollection());
}

/* Recognition results */

JNIEXPORT jlong JNIFN(new_1VDARRecognitionResult)(JNIEnv *env, jclass cls)
{
	RecognitionResult *r = calloc(1, sizeof(RecognitionResult));
	if (r != NULL)
		r->state = STATE_NOTHING_DETECTED;
	return address(r);
}

JNIEXPORT jint JNIFN(VDARRecognitionResult_1state_1get)(JNIEnv *env, jclass cls, jlong result, jobject result_)
{
	OBJECT(RecognitionResult, r, result, STATE_NOTHING_DETECTED);
	return r->state;
}

JNIEXPORT jlong JNIFN(VDARRecognitionResult_1getModel)(JNIEnv *env, jclass cls, jlong result, jobject result_)
{
	OBJECT(RecognitionResult, r, result, 0);
	return r->model;
}

JNIEXPORT void JNIFN(VDARRecognitionResult_1releaseModel)(JNIEnv *env, jclass cls, jlong result, jobject result_)
{
	OBJECT(RecognitionResult, r, result, );
	r->model = 0;
}

/* Camera: the one device camera, whose frame size the SDK tells. */

JNIEXPORT jlong JNIFN(VDARCamera_1get)(JNIEnv *env, jclass cls)
{
	return address(&deviceCamera);
}

JNIEXPORT void JNIFN(VDARCamera_1setCameraDeviceFrameSize)(JNIEnv *env, jclass cls, jlong camera, jobject camera_, jlong width, jlong height)
{
	OBJECT(Camera, c, camera, );
	c->frameWidth = (uint32_t)width;
	c->frameHeight = (uint32_t)height;
}

/* Images: 8-bit greyscale planes. A camera frame fills one with its luminance plane. */

JNIEXPORT jlong JNIFN(new_1VDARImage_1_1SWIG_11)(JNIEnv *env, jclass cls, jlong width, jlong height)
{
	Image *image = calloc(1, sizeof(Image));
	if (image == NULL)
		return 0;
	image->width = (uint32_t)width;
	image->height = (uint32_t)height;
	image->data = calloc((size_t)image->width * image->height + 1, 1);
	if (image->data == NULL) {
		free(image);
		return 0;
	}
	return address(image);
}

JNIEXPORT jlong JNIFN(VDARImage_1width)(JNIEnv *env, jclass cls, jlong image, jobject image_)
{
	OBJECT(Image, i, image, 0);
	return i->width;
}

JNIEXPORT jlong JNIFN(VDARImage_1height)(JNIEnv *env, jclass cls, jlong image, jobject image_)
{
	OBJECT(Image, i, image, 0);
	return i->height;
}

/* Copies the first width*height bytes of the array, the luminance plane of a camera frame. */
JNIEXPORT void JNIFN(VDARImage_1setDataNormalArray)(JNIEnv *env, jclass cls, jlong image, jobject image_, jbyteArray data)
{
	OBJECT(Image, i, image, );
	if (data == NULL)
		return;
	jsize length = (*env)->GetArrayLength(env, data);
	size_t size = (size_t)i->width * i->height;
	if ((size_t)length < size)
		size = (size_t)length;
	(*env)->GetByteArrayRegion(env, data, 0, (jsize)size, (jbyte *)i->data);
}

/* The lock is taken on one thread and released on another, so it is a flag rather than a mutex. */
JNIEXPORT jboolean JNIFN(VDARImage_1tryLock)(JNIEnv *env, jclass cls, jlong image, jobject image_)
{
	OBJECT(Image, i, image, JNI_FALSE);
	return __atomic_test_and_set(&i->locked, __ATOMIC_ACQUIRE) ? JNI_FALSE : JNI_TRUE;
}

JNIEXPORT void JNIFN(VDARImage_1unlock)(JNIEnv *env, jclass cls, jlong image, jobject image_)
{
	OBJECT(Image, i, image, );
	__atomic_clear(&i->locked, __ATOMIC_RELEASE);
}

/* String maps (the download headers) */

JNIEXPORT jlong JNIFN(new_1StringStringMap_1_1SWIG_10)(JNIEnv *env, jclass cls)
{
	return address(newCollection());
}

JNIEXPORT void JNIFN(delete_1StringStringMap)(JNIEnv *env, jclass cls, jlong map)
{
	free((void *)(intptr_t)map);
}

JNIEXPORT jlong JNIFN(StringStringMap_1iterator)(JNIEnv *env, jclass cls, jlong map, jobject map_)
{
	OBJECT(Collection, m, map, 0);
	return address(newIterator(m));
}

JNIEXPORT jboolean JNIFN(StringStringMapIterator_1hasNext)(JNIEnv *env, jclass cls, jlong iterator, jobject iterator_)
{
	OBJECT(Iterator, it, iterator, JNI_FALSE);
	return it->position < it->count;
}

JNIEXPORT void JNIFN(delete_1StringStringMapIterator)(JNIEnv *env, jclass cls, jlong iterator)
{
	free((void *)(intptr_t)iterator);
}

/* Code vectors */

JNIEXPORT void JNIFN(delete_1VDARCodeImplVector)(JNIEnv *env, jclass cls, jlong vector)
{
	free((void *)(intptr_t)vector);
}

JNIEXPORT jlong JNIFN(VDARCodeImplVector_1iterator)(JNIEnv *env, jclass cls, jlong vector, jobject vector_)
{
	OBJECT(Collection, v, vector, 0);
	return address(newIterator(v));
}

JNIEXPORT jboolean JNIFN(VDARCodeImplVectorIterator_1hasNext)(JNIEnv *env, jclass cls, jlong iterator, jobject iterator_)
{
	OBJECT(Iterator, it, iterator, JNI_FALSE);
	return it->position < it->count;
}

JNIEXPORT void JNIFN(delete_1VDARCodeImplVectorIterator)(JNIEnv *env, jclass cls, jlong iterator)
{
	free((void *)(intptr_t)iterator);
}

/* Releases of the objects that the Java wrappers own */

JNIEXPORT void JNIFN(delete_1VDAREngine)(JNIEnv *env, jclass cls, jlong engine)
{
	Engine *e = (Engine *)(intptr_t)engine;
	if (e != NULL) {
		free(e->key);
		free(e);
	}
}

JNIEXPORT void JNIFN(delete_1VDARImage)(JNIEnv *env, jclass cls, jlong image)
{
	Image *i = (Image *)(intptr_t)image;
	if (i != NULL) {
		free(i->data);
		free(i);
	}
}

JNIEXPORT void JNIFN(delete_1VDARRecognitionResult)(JNIEnv *env, jclass cls, jlong result)
{
	free((void *)(intptr_t)result);
}
