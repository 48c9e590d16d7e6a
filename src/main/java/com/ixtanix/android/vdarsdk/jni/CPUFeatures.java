/*
 * Static helpers that ask the CPU feature library for the device's CPU family, mapped to an enum,
 * and for its feature mask.
 */
package com.ixtanix.android.vdarsdk.jni;

public class CPUFeatures implements CPUFeaturesConstants {
  public static AndroidCpuFamily android_getCpuFamily() {
    return AndroidCpuFamily.swigToEnum(CPUFeaturesJNI.android_getCpuFamily());
  }

  public static long android_getCpuFeatures() {
    return CPUFeaturesJNI.android_getCpuFeatures();
  }

}
