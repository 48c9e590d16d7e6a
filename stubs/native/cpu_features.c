/*
 * Stand-in for libCPUFeatureJava, the CPU feature probe of the AR SDK (com.ixtanix.android.vdarsdk),
 * whose native library cannot be had. It answers the two calls of CPUFeaturesJNI from the CPU it
 * runs on: the CPU family (the AndroidCpuFamily values) and the features of that family (the
 * CPUFeaturesConstants flags), read with cpuid on x86 and from the kernel's hardware capabilities on
 * Arm. VDARModelManager uses them to choose the engine library.
 *
 * Built by the build with:
 *   gcc -shared -fPIC -O2 -I$JAVA_HOME/include -I$JAVA_HOME/include/linux -o libCPUFeatureJava.so cpu_features.c
 */
#include <jni.h>

#if defined(__x86_64__) || defined(__i386__)
#include <cpuid.h>
#elif defined(__aarch64__)
#include <sys/auxv.h>
#endif

/* AndroidCpuFamily */
#define CPU_FAMILY_UNKNOWN 0
#define CPU_FAMILY_ARM 1
#define CPU_FAMILY_X86 2

/* CPUFeaturesConstants */
#define ARM_FEATURE_ARMv7 1
#define ARM_FEATURE_VFPv3 2
#define ARM_FEATURE_NEON 4
#define ARM_FEATURE_LDREX_STREX 8
#define X86_FEATURE_SSSE3 1
#define X86_FEATURE_POPCNT 2
#define X86_FEATURE_MOVBE 4

/* Bits of AT_HWCAP on aarch64 (asm/hwcap.h) */
#define AARCH64_HWCAP_FP (1UL << 0)
#define AARCH64_HWCAP_ASIMD (1UL << 1)

JNIEXPORT jint JNICALL Java_com_ixtanix_android_vdarsdk_jni_CPUFeaturesJNI_android_1getCpuFamily(JNIEnv *env, jclass cls)
{
#if defined(__x86_64__) || defined(__i386__)
	return CPU_FAMILY_X86;
#elif defined(__aarch64__) || defined(__arm__)
	return CPU_FAMILY_ARM;
#else
	return CPU_FAMILY_UNKNOWN;
#endif
}

JNIEXPORT jlong JNICALL Java_com_ixtanix_android_vdarsdk_jni_CPUFeaturesJNI_android_1getCpuFeatures(JNIEnv *env, jclass cls)
{
	jlong features = 0;
#if defined(__x86_64__) || defined(__i386__)
	unsigned int eax, ebx, ecx, edx;
	if (__get_cpuid(1, &eax, &ebx, &ecx, &edx)) {
		if (ecx & bit_SSSE3)
			features |= X86_FEATURE_SSSE3;
		if (ecx & bit_POPCNT)
			features |= X86_FEATURE_POPCNT;
		if (ecx & bit_MOVBE)
			features |= X86_FEATURE_MOVBE;
	}
#elif defined(__aarch64__)
	/* ARMv8 includes the ARMv7 features with exclusive loads and stores; the floating point and
	 * SIMD (NEON) units are reported by the kernel. */
	unsigned long hwcap = getauxval(AT_HWCAP);
	features = ARM_FEATURE_ARMv7 | ARM_FEATURE_LDREX_STREX;
	if (hwcap & AARCH64_HWCAP_FP)
		features |= ARM_FEATURE_VFPv3;
	if (hwcap & AARCH64_HWCAP_ASIMD)
		features |= ARM_FEATURE_NEON;
#endif
	return features;
}
