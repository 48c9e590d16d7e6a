/*
 * Wraps a native iterator over a map with string keys and exposes it as a java.util.Iterator. Each
 * call forwards the stored native pointer to VDARSDKEngineJNI. next() wraps the returned element
 * pointer in a StringLongLongMapIteratorElement that owns it.
 */
package com.ixtanix.android.vdarsdk.jni;

public class StringLongLongMapIterator implements java.util.Iterator<StringLongLongMapIteratorElement> {
  protected boolean swigCMemOwn;
  private long swigCPtr;
  protected StringLongLongMapIterator(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(StringLongLongMapIterator obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  /**
   * Frees the native iterator only when this wrapper owns it, then zeroes the pointer, so repeat
   * calls return at once.
   */
  public synchronized void delete() {
    if(swigCPtr == 0)
        return;
    if (swigCMemOwn) {
      swigCMemOwn = false;
      VDARSDKEngineJNI.delete_StringLongLongMapIterator(swigCPtr);
    }
    swigCPtr = 0;
  }

  /**
   * The new native iterator is owned by this wrapper, and a null map passes pointer 0 through
   * getCPtr.
   */
  public StringLongLongMapIterator(StringLongLongMap x) {
    this(VDARSDKEngineJNI.new_StringLongLongMapIterator(StringLongLongMap.getCPtr(x), x), true);
  }

  
public boolean hasNext() {
  return VDARSDKEngineJNI.StringLongLongMapIterator_hasNext(swigCPtr, this);
}


  
public void remove() {
  VDARSDKEngineJNI.StringLongLongMapIterator_remove(swigCPtr, this);
}


	public StringLongLongMapIteratorElement next()
	{
		return new StringLongLongMapIteratorElement(VDARSDKEngineJNI.StringLongLongMapIterator_next(swigCPtr,this), true);
	}
}
