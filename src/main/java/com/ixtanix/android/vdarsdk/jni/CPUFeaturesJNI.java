package com.ixtanix.android.vdarsdk.jni;

/**
 * Static JNI entry points of the CPU feature probe, a library of its own that must be loaded
 * before the engine library is chosen.
 */
public class CPUFeaturesJNI {
  static {
    System.loadLibrary("CPUFeatureJava");
  }

  public final static native int android_getCpuFamily();
  /**
   * A mask of the CPUFeaturesConstants flags of the family returned by android_getCpuFamily.
   */
  public final static native long android_getCpuFeatures();
}
