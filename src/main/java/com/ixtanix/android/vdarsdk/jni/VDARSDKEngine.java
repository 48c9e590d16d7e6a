/*
 * Static methods that forward each argument unchanged to the matching entry in VDARSDKEngineJNI.
 * The class keeps no state of its own.
 */
package com.ixtanix.android.vdarsdk.jni;

public class VDARSDKEngine {
  public static void runCallback2(long c, long u1, long u2) {
    VDARSDKEngineJNI.runCallback2(c, u1, u2);
  }

  /**
   * The two runCallback overloads reach separate native entry points, __SWIG_0 and __SWIG_1. Java
   * overload resolution picks one from the argument list.
   */
  public static void runCallback(long c, long u1) {
    VDARSDKEngineJNI.runCallback__SWIG_0(c, u1);
  }

  public static void runCallback(long c, boolean ret, String errorMsg, long u1) {
    VDARSDKEngineJNI.runCallback__SWIG_1(c, ret, errorMsg, u1);
  }

  public static void runLambda(long c, String data, long data2) {
    VDARSDKEngineJNI.runLambda(c, data, data2);
  }

  public static void setRenderingThread() {
    VDARSDKEngineJNI.setRenderingThread();
  }

  /**
   * All arguments, including the textureCoordinates array and a possibly null errorMessage, are
   * passed through as given.
   */
  public static void loadImageDataIntoOpenGLTexture_callback(int target, int textureID, float[] textureCoordinates, long callback, long userInfo, String errorMessage) {
    VDARSDKEngineJNI.loadImageDataIntoOpenGLTexture_callback(target, textureID, textureCoordinates, callback, userInfo, errorMessage);
  }

  public static void platformHelperClassLoaded() {
    VDARSDKEngineJNI.platformHelperClassLoaded();
  }

  public static String getPlatformInfo() {
    return VDARSDKEngineJNI.getPlatformInfo();
  }

  public static void VDARSDK_callback_CertificateSignature(long callback, long userInfo, byte[] BYTE, long sigLen) {
    VDARSDKEngineJNI.VDARSDK_callback_CertificateSignature(callback, userInfo, BYTE, sigLen);
  }

}
