/*
 * Holds the address of a native 4x4 float matrix and forwards each operation to VDARSDKEngineJNI
 * along with the wrapper, so no element data is stored in Java. Ownership lives in swigCMemOwn.
 * Wrappers built by the public constructor, multiply and transpose free their matrix on delete().
 * Those from add, substract, multiplyConstant and divideConstant only drop the address. Once
 * delete() has run, swigCPtr is 0 and later calls forward that zero address.
 */
package com.ixtanix.android.vdarsdk.jni;

public class VDARMatrix4x4 {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  protected VDARMatrix4x4(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  /**
   * A null argument becomes address 0 before it reaches the native call.
   */
  protected static long getCPtr(VDARMatrix4x4 obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  /**
   * Synchronized so that an explicit call and finalize() cannot both free the matrix. Clearing the
   * flag and then zeroing swigCPtr makes every call after the first do nothing.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        VDARSDKEngineJNI.delete_VDARMatrix4x4(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public int rows() {
    // The wrapper is passed with its address so it stays reachable, and unfinalized, for the
    // length of the native call.
    return VDARSDKEngineJNI.VDARMatrix4x4_rows(swigCPtr, this);
  }

  public int cols() {
    return VDARSDKEngineJNI.VDARMatrix4x4_cols(swigCPtr, this);
  }

  public VDARMatrix4x4() {
    this(VDARSDKEngineJNI.new_VDARMatrix4x4(), true);
  }

  public VDARMatrix4x4 add(VDARMatrix4x4 m) {
    return new VDARMatrix4x4(VDARSDKEngineJNI.VDARMatrix4x4_add(swigCPtr, this, VDARMatrix4x4.getCPtr(m), m), false);
  }

  public VDARMatrix4x4 substract(VDARMatrix4x4 m) {
    return new VDARMatrix4x4(VDARSDKEngineJNI.VDARMatrix4x4_substract(swigCPtr, this, VDARMatrix4x4.getCPtr(m), m), false);
  }

  public void setFromRowMajorArray(float[] d) {
    VDARSDKEngineJNI.VDARMatrix4x4_setFromRowMajorArray(swigCPtr, this, d);
  }

  public VDARMatrix4x4 multiply(VDARMatrix4x4 a) {
    // The result is wrapped as owning, so deleting it, or letting it be finalized, frees the
    // native matrix it points to.
    return new VDARMatrix4x4(VDARSDKEngineJNI.VDARMatrix4x4_multiply(swigCPtr, this, VDARMatrix4x4.getCPtr(a), a), true);
  }

  public void setElement(long row, long col, float value) {
    VDARSDKEngineJNI.VDARMatrix4x4_setElement(swigCPtr, this, row, col, value);
  }

  public void setFromMatrix(VDARMatrix4x4 a) {
    VDARSDKEngineJNI.VDARMatrix4x4_setFromMatrix(swigCPtr, this, VDARMatrix4x4.getCPtr(a), a);
  }

  public float getElement(long row, long col) {
    return VDARSDKEngineJNI.VDARMatrix4x4_getElement(swigCPtr, this, row, col);
  }

  public VDARMatrix4x4 multiplyConstant(float s) {
    return new VDARMatrix4x4(VDARSDKEngineJNI.VDARMatrix4x4_multiplyConstant(swigCPtr, this, s), false);
  }

  public VDARMatrix4x4 divideConstant(float s) {
    return new VDARMatrix4x4(VDARSDKEngineJNI.VDARMatrix4x4_divideConstant(swigCPtr, this, s), false);
  }

  public boolean isEqual(VDARMatrix4x4 m) {
    return VDARSDKEngineJNI.VDARMatrix4x4_isEqual(swigCPtr, this, VDARMatrix4x4.getCPtr(m), m);
  }

  public void clear() {
    VDARSDKEngineJNI.VDARMatrix4x4_clear(swigCPtr, this);
  }

  public void zeros() {
    VDARSDKEngineJNI.VDARMatrix4x4_zeros(swigCPtr, this);
  }

  public void identity() {
    VDARSDKEngineJNI.VDARMatrix4x4_identity(swigCPtr, this);
  }

  public VDARMatrix4x4 transpose() {
    return new VDARMatrix4x4(VDARSDKEngineJNI.VDARMatrix4x4_transpose(swigCPtr, this), true);
  }

  public boolean isIdentity() {
    return VDARSDKEngineJNI.VDARMatrix4x4_isIdentity(swigCPtr, this);
  }

  public boolean iszeros() {
    return VDARSDKEngineJNI.VDARMatrix4x4_iszeros(swigCPtr, this);
  }

  public float determinant() {
    return VDARSDKEngineJNI.VDARMatrix4x4_determinant(swigCPtr, this);
  }

  public boolean invert() {
    return VDARSDKEngineJNI.VDARMatrix4x4_invert(swigCPtr, this);
  }

}
