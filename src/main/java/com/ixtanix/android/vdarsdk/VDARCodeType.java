/*
 * Lists the barcode and QR code types the native engine uses, each tied to an int; apart from NONE
 * at 0, the values are distinct powers of two.
 */
package com.ixtanix.android.vdarsdk;

public enum VDARCodeType {
  VDAR_CODE_TYPE_NONE(0),
  VDAR_CODE_TYPE_EAN2(1),
  VDAR_CODE_TYPE_EAN5(2),
  VDAR_CODE_TYPE_EAN8(4),
  VDAR_CODE_TYPE_UPCE(8),
  VDAR_CODE_TYPE_ISBN10(16),
  VDAR_CODE_TYPE_UPCA(32),
  VDAR_CODE_TYPE_EAN13(64),
  VDAR_CODE_TYPE_ISBN13(256),
  VDAR_CODE_TYPE_COMPOSITE(512),
  VDAR_CODE_TYPE_I25(1024),
  VDAR_CODE_TYPE_CODE39(2048),
  VDAR_CODE_TYPE_QRCODE(4096);

  public final int swigValue() {
    return swigValue;
  }

  /**
   * Tries the array index first, which only hits when a constant's position equals its value (0,
   * 1, 2). Otherwise it scans: 4 finds UPCE (8) at index 4, so the scan returns EAN8. A value with
   * no constant, such as 3, throws IllegalArgumentException.
   */
  public static VDARCodeType swigToEnum(int swigValue) {
    VDARCodeType[] swigValues = VDARCodeType.class.getEnumConstants();
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    for (VDARCodeType swigEnum : swigValues)
      if (swigEnum.swigValue == swigValue)
        return swigEnum;
    throw new IllegalArgumentException("No enum " + VDARCodeType.class + " with value " + swigValue);
  }

  @SuppressWarnings("unused")
  private VDARCodeType() {
    this.swigValue = SwigNext.next++;
  }

  @SuppressWarnings("unused")
  private VDARCodeType(int swigValue) {
    this.swigValue = swigValue;
    SwigNext.next = swigValue+1;
  }

  @SuppressWarnings("unused")
  private VDARCodeType(VDARCodeType swigEnum) {
    this.swigValue = swigEnum.swigValue;
    SwigNext.next = this.swigValue+1;
  }

  private final int swigValue;

  /**
   * Holds the value given to the next constant declared without an explicit value.
   */
  private static class SwigNext {
    private static int next = 0;
  }
}
