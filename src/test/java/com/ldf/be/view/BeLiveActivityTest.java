package com.ldf.be.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.Camera;
import android.view.View;

import com.ixtanix.android.vdarsdk.VDARModelManager;
import com.ldf.be.view.menu.MainMenu;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

/**
 * The Be Live scan on the native engine stand-in (java.library.path). Every test class that touches the AR SDK
 * keeps the default Robolectric configuration, as the native library loads in one class loader only.
 */
@RunWith(RobolectricTestRunner.class)
public class BeLiveActivityTest {

	@Test
	public void scanStartsTheEngineIsRefusedTheSyncAndCloses() throws Exception {
		MainActivity main = AppStart.launch(null);
		main.selectMainMenuItem(MainMenu.MODE_BE_LIVE);
		View button = AppStart.waitFor(() -> main.findViewById(R.id.btn_be_live));
		button.performClick();
		Intent scan = shadowOf(main).getNextStartedActivity();
		assertEquals(BeLiveActivity.class.getName(), scan.getComponent().getClassName());

		ActivityController<BeLiveActivity> controller = Robolectric.buildActivity(BeLiveActivity.class, scan).setup();
		BeLiveActivity activity = controller.get();
		AppStart.waitFor(() -> VDARModelManager.getInstance().isLoaded());
		// the licence grants no rights, so the SDK refuses the model sync the screen asks for
		AppStart.waitFor(() -> ShadowLog.getLogsForTag("VDARRemoteController").stream()
				.anyMatch(log -> log.msg.contains("bad certificate rights")));

		Camera camera = ReflectionHelpers.getField(ReflectionHelpers.getField(activity, "imageSender"), "camera");
		assertTrue(shadowOf(camera).isPreviewing());
		activity.findViewById(R.id.btn_close).performClick();
		assertTrue(activity.isFinishing());
		controller.pause().stop().destroy();
		assertTrue(shadowOf(camera).isReleased());
	}
}
