/*
 * Maps the four device orientations to the integers used across the native boundary. swigValue()
 * gives the number, and swigToEnum turns a number back into a constant, throwing
 * IllegalArgumentException when none matches.
 */
package com.ixtanix.android.vdarsdk.jni;

public enum VDARDeviceOrientation {
  VDAR_DEVICE_ORIENTATION_PORTRAIT,
  VDAR_DEVICE_ORIENTATION_LANDSCAPE_LEFT,
  VDAR_DEVICE_ORIENTATION_LANDSCAPE_RIGHT,
  VDAR_DEVICE_ORIENTATION_PORTRAIT_UPSIDE_DOWN;

  public final int swigValue() {
    return swigValue;
  }

  /**
   * The direct index works because every constant uses the no-argument constructor: PORTRAIT is 0
   * and PORTRAIT_UPSIDE_DOWN is 3, so 2 returns LANDSCAPE_RIGHT without a scan. Values like 4 fall
   * through to the loop and then throw.
   */
  public static VDARDeviceOrientation swigToEnum(int swigValue) {
    VDARDeviceOrientation[] swigValues = VDARDeviceOrientation.class.getEnumConstants();
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    for (VDARDeviceOrientation swigEnum : swigValues)
      if (swigEnum.swigValue == swigValue)
        return swigEnum;
    throw new IllegalArgumentException("No enum " + VDARDeviceOrientation.class + " with value " + swigValue);
  }

  @SuppressWarnings("unused")
  private VDARDeviceOrientation() {
    this.swigValue = SwigNext.next++;
  }

  @SuppressWarnings("unused")
  private VDARDeviceOrientation(int swigValue) {
    this.swigValue = swigValue;
    SwigNext.next = swigValue+1;
  }

  @SuppressWarnings("unused")
  private VDARDeviceOrientation(VDARDeviceOrientation swigEnum) {
    this.swigValue = swigEnum.swigValue;
    SwigNext.next = this.swigValue+1;
  }

  private final int swigValue;

  /**
   * Holds the next value to hand out during constant initialization, starting at 0.
   */
  private static class SwigNext {
    private static int next = 0;
  }
}
