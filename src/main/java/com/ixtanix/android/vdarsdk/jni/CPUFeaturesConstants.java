/*
 * Bit flags for CPU features, combined with OR; for example ARMv7|NEON = 5. ARM and x86 flags
 * reuse 1, 2 and 4, so a mask means something only alongside its CPU family.
 */
package com.ixtanix.android.vdarsdk.jni;

public interface CPUFeaturesConstants {
  public final static int ANDROID_CPU_ARM_FEATURE_ARMv7 = 1;
  public final static int ANDROID_CPU_ARM_FEATURE_VFPv3 = 2;
  public final static int ANDROID_CPU_ARM_FEATURE_NEON = 4;
  public final static int ANDROID_CPU_ARM_FEATURE_LDREX_STREX = 8;
  public final static int ANDROID_CPU_X86_FEATURE_SSSE3 = 1;
  public final static int ANDROID_CPU_X86_FEATURE_POPCNT = 2;
  public final static int ANDROID_CPU_X86_FEATURE_MOVBE = 4;
}
