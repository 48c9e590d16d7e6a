package com.ixtanix.android.vdarsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.net.Uri;
import android.os.Looper;
import android.view.Surface;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.ixtanix.android.vdarsdk.jni.SceneNode;
import com.ixtanix.android.vdarsdk.jni.SceneNode.NodeType;

import com.ldf.be.view.R;

import org.json.simple.JSONObject;
import org.json.simple.JSONValue;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

/**
 * The SDK's own rules. The model manager loads the native engine stand-in (java.library.path), so every
 * test class that touches the SDK keeps the default Robolectric configuration.
 */
@RunWith(RobolectricTestRunner.class)
public class VDARSDKTest {

	private Activity activity;

	@Before
	public void startManager() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		VDARModelManager.startManager(activity, activity.getFilesDir() + "/models", R.raw.visiondata,
				VDARModelManager.FeatureRights.STANDARD_FEATURES, "test-key").setActivity(activity);
	}

	@Test
	public void priorsSendTheirDataAndMatchByValue() {
		VDARTagPrior tag = new VDARTagPrior("Be Magazine");
		assertEquals("TagPrior", tag.getPriorData().get("classType"));
		assertEquals("Be Magazine", tag.getPriorData().get("tagName"));
		assertEquals("2.5", new VDARLocalizationPrior(48.8f, 2.3f, 2.5f).getPriorData().get("searchDistance"));

		assertTrue(tag.equals(new VDARTagPrior("Be Magazine")));
		assertFalse(tag.equals(new VDARTagPrior("Other")));
		assertFalse(tag.equals(new VDARApplicationPrior()));
		assertTrue(new VDARLocalizationPrior(48.8f, 2.3f, 100).equals(new VDARLocalizationPrior(48.8f, 2.3f, 100)));
		assertFalse(new VDARLocalizationPrior(48.8f, 2.3f, 100).equals(new VDARLocalizationPrior(48.8f, 2.3f, 200)));
	}

	@Test
	public void requestCarriesKeyClientAndData() {
		Map<String, Object> parameters = new HashMap<String, Object>();
		parameters.put("classType", "ManageRequest");
		Map<String, Object> data = new HashMap<String, Object>();
		data.put("id", "model-1");

		JSONObject request = request(parameters, data);
		assertEquals("ManageRequest", request.get("classType"));
		assertEquals(VDARModelManager.getInstance().getAPIKey(), request.get("remoteAPIKey"));
		assertEquals("3", request.get("apiVersion"));
		assertEquals("android/" + activity.getPackageName(), request.get("remoteAppID"));
		assertEquals("model-1", ((Map<?, ?>) request.get("reqData")).get("id"));
		assertTrue(((Map<?, ?>) request.get("reqData")).containsKey("userLang"));

		// A single entry with an empty key is sent as the raw data, and the device keeps its ID
		data.clear();
		data.put("", "model-2");
		JSONObject raw = request(parameters, data);
		assertEquals("model-2", raw.get("reqData"));
		assertEquals(request.get("clientID"), raw.get("clientID"));
	}

	@Test
	public void movieIsPlayedFromItsStartTime() {
		PlatformHelper.playMovie("http://localhost:8080/clip.mp4", null, 2.5);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(MoviePlayerActivity.class.getName(), intent.getComponent().getClassName());

		Activity player = Robolectric.buildActivity(MoviePlayerActivity.class, intent).setup().get();
		ViewGroup content = (ViewGroup) player.findViewById(android.R.id.content);
		CustomVideoView view = (CustomVideoView) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
		ShadowVideoView video = shadowOf(view);
		assertEquals(Uri.parse("http://localhost:8080/clip.mp4").toString(), video.getVideoURIString());
		assertEquals(2500, view.getCurrentPosition());
		assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
	}

	@Test
	public void allAnnotationsMaskHoldsEachAnnotationType() {
		assertEquals(NodeType.ANNOTATION_IMAGE.swigValue() | NodeType.ANNOTATION_VIDEO.swigValue()
				| NodeType.ANNOTATION_AUDIO.swigValue() | NodeType.ANNOTATION_HTML.swigValue()
				| NodeType.ANNOTATION_3D.swigValue(), SceneNode.getALL_ANNOTATIONS());
	}

	@Test
	public void videoClearsBeforeInitAndResumesWhereItWasCleared() {
		// Cleared before any player exists (no source)
		new VDARVideoAnnotation(null, "missing.mp4", activity.getFilesDir().getPath(), false).clearJNIInstance();

		String url = "http://localhost:8777/clip.mp4";
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new MediaInfo(10000, 0));
		VDARVideoAnnotation video = new VDARVideoAnnotation(null, url, "", false);
		assertTrue(video.init());
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(video.play());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		video.clearJNIInstance();

		assertTrue(video.init());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2.0, video.getCurrentPlayingTime(), 0.1);
	}

	@Test
	public void htmlAnnotationKeepsScriptSpacesAndRedrawsAfterAPartialRedraw() throws Exception {
		VDARHTMLAnnotation html = new VDARHTMLAnnotation(null, "http://localhost:8777/page.html", "");
		WebView web = ReflectionHelpers.callConstructor(
				Class.forName(VDARHTMLAnnotation.class.getName() + "$InternalWebView").asSubclass(WebView.class),
				ClassParameter.from(VDARHTMLAnnotation.class, html), ClassParameter.from(Context.class, activity));
		ReflectionHelpers.setField(html, "webView", web);
		html.callJS("show('a b')");
		assertEquals("javascript:show('a b')", Uri.decode(shadowOf(web).getLastLoadedUrl()));

		// As on a device, clipping takes the app's target SDK (34) rules
		ReflectionHelpers.callStaticMethod(Canvas.class, "setCompatibilityVersion", ClassParameter.from(int.class, 34));
		ReflectionHelpers.setField(html, "surface", new Surface(new SurfaceTexture(1)));
		ReflectionHelpers.callInstanceMethod(html, "forceRedraw", ClassParameter.from(Rect.class, new Rect(0, 0, 10, 10)));
		ReflectionHelpers.callInstanceMethod(html, "forceRedraw", ClassParameter.from(Rect.class, null));
	}

	private JSONObject request(Map<String, Object> parameters, Map<String, Object> data) {
		HashMap<?, ?> request = ReflectionHelpers.callInstanceMethod(VDARRemoteController.getInstance(), "buildRequest",
				ClassParameter.from(Map.class, parameters), ClassParameter.from(Map.class, data),
				ClassParameter.from(boolean.class, false));
		return (JSONObject) JSONValue.parse((String) request.get("request"));
	}
}
