package com.ldf.be.view;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ldf.be.view.ui.SplashScreenActivity;
import com.ldf.lamosel.c2dm.PushLauncherUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import server.BackendServer;

/**
 * The host's part of a start under Robolectric: the stand-in server, the launcher intent to the splash screen (or a
 * push tap's intent), the activity it hands on to, the main looper run until a screen shows; and what a person sees of it.
 */
public final class AppStart {

	private AppStart() {
	}

	public static BackendServer server() throws IOException {
		return BackendServer.start(BackendServer.DEFAULT_PORT);
	}

	/**
	 * Starts the app as the launcher does, through the splash screen; or, given the URL of a push message, as a tap
	 * on its notification does: MainActivity with the intent that PushLauncherUtils builds.
	 */
	public static MainActivity launch(String pushUrl) throws Exception {
		server();
		Context app = RuntimeEnvironment.getApplication();
		if (pushUrl != null) {
			Intent tap = PushLauncherUtils.getLaunchIntent(app, app.getPackageName(), MainActivity.class.getName(),
					new Intent().putExtra("u", pushUrl));
			return Robolectric.buildActivity(MainActivity.class, tap).setup().get();
		}
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClassName(app, SplashScreenActivity.class.getName());
		Activity splash = Robolectric.buildActivity(SplashScreenActivity.class, launcher).setup().get();
		Intent next = waitFor(() -> shadowOf(splash).getNextStartedActivity());
		return Robolectric.buildActivity(MainActivity.class, next).setup().get();
	}

	/** Runs the main looper until the condition gives a value that is neither null nor false (10 s at most). */
	public static <T> T waitFor(Callable<T> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			T value = condition.call();
			if (value != null && !Boolean.FALSE.equals(value)) {
				return value;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			Thread.sleep(20);
		}
	}

	/**
	 * Moves the main looper's clock on, as time passing on the device, and draws the window as the display's frames
	 * do (with the frame's time, which view animations run on; Robolectric's window has no surface to draw).
	 */
	public static void pass(Activity activity, int seconds) throws ReflectiveOperationException {
		View root = activity.getWindow().getDecorView();
		Field attachInfo = View.class.getDeclaredField("mAttachInfo");
		attachInfo.setAccessible(true);
		Object info = attachInfo.get(root);
		Field drawingTime = info.getClass().getDeclaredField("mDrawingTime");
		drawingTime.setAccessible(true);
		Bitmap frame = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		for (int i = 0; i < seconds * 10; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			drawingTime.setLong(info, SystemClock.uptimeMillis());
			root.draw(new Canvas(frame));
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The texts of the visible text views under the view. */
	public static List<String> texts(View view) {
		List<String> texts = new ArrayList<>();
		collect(view, texts);
		return texts;
	}

	private static void collect(View view, List<String> texts) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}

	/** Draws the activity's window into a PNG file. */
	public static void screenshot(Activity activity, File file) throws IOException {
		View root = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
