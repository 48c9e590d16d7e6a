/*
 * Maps native recognition state codes 0 to 3 to Java constants and back through swigValue and
 * swigToEnum; an unknown code makes swigToEnum throw IllegalArgumentException.
 */
package com.ixtanix.android.vdarsdk.jni;

public enum RecognitionState {
  STATE_NOTHING_DETECTED(0),
  STATE_MODEL_DETECTED(1),
  STATE_MODEL_LOST(2),
  STATE_MODEL_TRACKING(3);

  public final int swigValue() {
    return swigValue;
  }

  public static RecognitionState swigToEnum(int swigValue) {
    RecognitionState[] swigValues = RecognitionState.class.getEnumConstants();
    // Each code equals its constant's position, so the indexed lookup always succeeds for 0 to 3.
    // The loop below is reached only for other codes, which then throw.
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    for (RecognitionState swigEnum : swigValues)
      if (swigEnum.swigValue == swigValue)
        return swigEnum;
    throw new IllegalArgumentException("No enum " + RecognitionState.class + " with value " + swigValue);
  }

  @SuppressWarnings("unused")
  private RecognitionState() {
    this.swigValue = SwigNext.next++;
  }

  @SuppressWarnings("unused")
  private RecognitionState(int swigValue) {
    this.swigValue = swigValue;
    SwigNext.next = swigValue+1;
  }

  @SuppressWarnings("unused")
  private RecognitionState(RecognitionState swigEnum) {
    this.swigValue = swigEnum.swigValue;
    SwigNext.next = this.swigValue+1;
  }

  private final int swigValue;

  private static class SwigNext {
    private static int next = 0;
  }
}
