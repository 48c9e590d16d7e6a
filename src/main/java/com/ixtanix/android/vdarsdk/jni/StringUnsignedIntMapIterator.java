/*
 * Adapts a native iterator over a StringUnsignedIntMap to java.util.Iterator. hasNext, next and
 * remove each forward the stored pointer to VDARSDKEngineJNI, and next() hands back a newly owned
 * element wrapper.
 */
package com.ixtanix.android.vdarsdk.jni;

public class StringUnsignedIntMapIterator implements java.util.Iterator<StringUnsignedIntMapIteratorElement> {
  protected boolean swigCMemOwn;
  private long swigCPtr;
  protected StringUnsignedIntMapIterator(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(StringUnsignedIntMapIterator obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  /**
   * Returns at once on a zero pointer and calls the native delete only while owned. The flag is
   * cleared before the call.
   */
  public synchronized void delete() {
    if(swigCPtr == 0)
        return;
    if (swigCMemOwn) {
      swigCMemOwn = false;
      VDARSDKEngineJNI.delete_StringUnsignedIntMapIterator(swigCPtr);
    }
    swigCPtr = 0;
  }

  /**
   * Builds and owns a native iterator for the given map. A null map passes 0 via getCPtr.
   */
  public StringUnsignedIntMapIterator(StringUnsignedIntMap x) {
    this(VDARSDKEngineJNI.new_StringUnsignedIntMapIterator(StringUnsignedIntMap.getCPtr(x), x), true);
  }

  
public boolean hasNext() {
  return VDARSDKEngineJNI.StringUnsignedIntMapIterator_hasNext(swigCPtr, this);
}


  
public void remove() {
  VDARSDKEngineJNI.StringUnsignedIntMapIterator_remove(swigCPtr, this);
}


	public StringUnsignedIntMapIteratorElement next()
	{
		return new StringUnsignedIntMapIteratorElement(VDARSDKEngineJNI.StringUnsignedIntMapIterator_next(swigCPtr,this), true);
	}
}
