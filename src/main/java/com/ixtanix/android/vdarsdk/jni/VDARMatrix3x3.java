/*
 * Wraps a native 3x3 float matrix in a Java object that keeps only its address in swigCPtr. Every
 * method forwards that address, together with the wrapper itself, to VDARSDKEngineJNI, where the
 * work is done. swigCMemOwn decides whether delete() frees the native matrix. The public
 * constructor, multiply and transpose return owning wrappers. add, substract, multiplyConstant and
 * divideConstant return wrappers whose delete() only zeroes their address. delete() runs when
 * called or from finalize(), and any call after it sends address 0.
 */
package com.ixtanix.android.vdarsdk.jni;

public class VDARMatrix3x3 {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  protected VDARMatrix3x3(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  /**
   * Null maps to address 0, so passing null to add, isEqual or setFromMatrix gives the native side
   * a zero pointer.
   */
  protected static long getCPtr(VDARMatrix3x3 obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  /**
   * The first call zeroes swigCPtr, so a second call, such as finalize() after an explicit
   * delete(), finds 0 and does nothing. The flag is cleared before the native delete, so the
   * matrix is freed at most once.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        VDARSDKEngineJNI.delete_VDARMatrix3x3(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public int rows() {
    // Passing this along with the address keeps the wrapper reachable until the native call
    // returns, so finalize() cannot free the matrix mid-call.
    return VDARSDKEngineJNI.VDARMatrix3x3_rows(swigCPtr, this);
  }

  public int cols() {
    return VDARSDKEngineJNI.VDARMatrix3x3_cols(swigCPtr, this);
  }

  public VDARMatrix3x3() {
    this(VDARSDKEngineJNI.new_VDARMatrix3x3(), true);
  }

  public VDARMatrix3x3 add(VDARMatrix3x3 m) {
    return new VDARMatrix3x3(VDARSDKEngineJNI.VDARMatrix3x3_add(swigCPtr, this, VDARMatrix3x3.getCPtr(m), m), false);
  }

  public VDARMatrix3x3 substract(VDARMatrix3x3 m) {
    return new VDARMatrix3x3(VDARSDKEngineJNI.VDARMatrix3x3_substract(swigCPtr, this, VDARMatrix3x3.getCPtr(m), m), false);
  }

  public void setFromRowMajorArray(float[] d) {
    VDARSDKEngineJNI.VDARMatrix3x3_setFromRowMajorArray(swigCPtr, this, d);
  }

  public VDARMatrix3x3 multiply(VDARMatrix3x3 a) {
    return new VDARMatrix3x3(VDARSDKEngineJNI.VDARMatrix3x3_multiply(swigCPtr, this, VDARMatrix3x3.getCPtr(a), a), true);
  }

  public void setElement(long row, long col, float value) {
    VDARSDKEngineJNI.VDARMatrix3x3_setElement(swigCPtr, this, row, col, value);
  }

  public void setFromMatrix(VDARMatrix3x3 a) {
    VDARSDKEngineJNI.VDARMatrix3x3_setFromMatrix(swigCPtr, this, VDARMatrix3x3.getCPtr(a), a);
  }

  public float getElement(long row, long col) {
    return VDARSDKEngineJNI.VDARMatrix3x3_getElement(swigCPtr, this, row, col);
  }

  public VDARMatrix3x3 multiplyConstant(float s) {
    return new VDARMatrix3x3(VDARSDKEngineJNI.VDARMatrix3x3_multiplyConstant(swigCPtr, this, s), false);
  }

  public VDARMatrix3x3 divideConstant(float s) {
    return new VDARMatrix3x3(VDARSDKEngineJNI.VDARMatrix3x3_divideConstant(swigCPtr, this, s), false);
  }

  public boolean isEqual(VDARMatrix3x3 m) {
    return VDARSDKEngineJNI.VDARMatrix3x3_isEqual(swigCPtr, this, VDARMatrix3x3.getCPtr(m), m);
  }

  public void clear() {
    VDARSDKEngineJNI.VDARMatrix3x3_clear(swigCPtr, this);
  }

  public void zeros() {
    VDARSDKEngineJNI.VDARMatrix3x3_zeros(swigCPtr, this);
  }

  public void identity() {
    VDARSDKEngineJNI.VDARMatrix3x3_identity(swigCPtr, this);
  }

  public VDARMatrix3x3 transpose() {
    return new VDARMatrix3x3(VDARSDKEngineJNI.VDARMatrix3x3_transpose(swigCPtr, this), true);
  }

  public boolean isIdentity() {
    return VDARSDKEngineJNI.VDARMatrix3x3_isIdentity(swigCPtr, this);
  }

  public boolean iszeros() {
    return VDARSDKEngineJNI.VDARMatrix3x3_iszeros(swigCPtr, this);
  }

  public float determinant() {
    return VDARSDKEngineJNI.VDARMatrix3x3_determinant(swigCPtr, this);
  }

  public boolean invert() {
    return VDARSDKEngineJNI.VDARMatrix3x3_invert(swigCPtr, this);
  }

}
