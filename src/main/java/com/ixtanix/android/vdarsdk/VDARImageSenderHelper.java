package com.ixtanix.android.vdarsdk;

/** Only for internal use. Provide a way to set the VDARModelManager. */
interface VDARImageSenderHelper {
	/* Call by the SDK only */
	void setModelManager(VDARImageReceiver modelManager);
}
