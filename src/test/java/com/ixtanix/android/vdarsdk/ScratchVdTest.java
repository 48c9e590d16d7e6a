package com.ixtanix.android.vdarsdk;

import static org.junit.Assert.*;

import android.app.Activity;
import android.os.Looper;
import com.ldf.be.view.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = android.app.Application.class)
public class ScratchVdTest {
	@Test
	public void run() throws Exception {
		ShadowLog.stream = System.out;
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		VDARModelManager m = VDARModelManager.startManager(a, a.getFilesDir()+"/models", R.raw.visiondata, VDARModelManager.FeatureRights.STANDARD_FEATURES, "k");
		for (int i = 0; i < 100 && !m.isLoaded(); i++) Thread.sleep(20);
		assertTrue(m.isLoaded());
		Thread.sleep(3000);
		shadowOf(Looper.getMainLooper()).idle();
		VDARRemoteController.getInstance().sycnRemoteModelsAsynchronouslyWithPriors(null, null);
		m.setEnableCodesRecognition(true);
		android.view.SurfaceView sv = new android.view.SurfaceView(a);
		DeviceCameraImageSender s = new DeviceCameraImageSender(sv);
		VDARAnnotationView v = new VDARAnnotationView(a);
		m.setImageSender(s);
		v.onResume();
		s.startImageStream();
		System.out.println(s.generateCameraReport());
		android.hardware.Camera cam = (android.hardware.Camera) org.robolectric.util.ReflectionHelpers.getField(s, "camera");
		shadowOf(cam).invokePreviewCallback(new byte[640*480*3/2]);
		Thread.sleep(500);
		System.out.println("frame="+org.robolectric.util.ReflectionHelpers.getField(m, "internalFrame")+" tasks="+((java.util.concurrent.ThreadPoolExecutor)org.robolectric.util.ReflectionHelpers.getField(m, "recognitionTask")).getCompletedTaskCount());
		s.autofocus();
		v.onPause();
		s.destroyDeviceCamera();
		assertTrue(shadowOf(cam).isReleased());
		Thread.sleep(500);
		System.gc(); System.runFinalization(); Thread.sleep(500);
		System.out.println("DONE");
	}
}
