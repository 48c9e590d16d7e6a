package com.ixtanix.android.vdarsdk;

import com.ixtanix.android.vdarsdk.jni.VDARCodeImpl;

/**
 * A code (QR code, bar code) recognized in a camera frame. It holds a copy of the data of the engine code,
 * so it stays valid after the engine code is released.
 */
public class VDARCode {

	private String codeData;
	private VDARCodeType codeType;
	private boolean specialCode;

	/**
	 * Copy the data of the given engine code.
	 * @param c the engine code, which the caller may release afterwards.
	 */
	VDARCode(VDARCodeImpl c){
		codeData = c.getCodeData();
		codeType = VDARCodeType.swigToEnum(c.getCodeType());
		specialCode = c.isSpecialCode();
	}

	/**
	 * @return the text which the code holds.
	 */
	public String getCodeData(){
		return codeData;
	}

	public VDARCodeType getCodeType(){
		return codeType;
	}

	/**
	 * @return true if the code is a command to the SDK rather than data for the application.
	 */
	public boolean isSpecialCode(){
		return specialCode;
	}

	@Override
	public String toString() {
		return codeType+": "+codeData;
	}
}
