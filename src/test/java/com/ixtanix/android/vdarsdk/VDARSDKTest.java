/*
 * Robolectric tests of VDAR SDK classes: prior data and equality, the JSON request the remote
 * controller builds, movie playback, the annotation type mask, the video and HTML annotations, the
 * simulator frame stream, and both download classes against a local HTTP server. Before each test
 * an activity is built and the model manager is started on it and given that activity. Private
 * members are reached through ReflectionHelpers. Tests that depend on posted work drive the main
 * looper by hand through its shadow, so that work runs at known points.
 */
package com.ixtanix.android.vdarsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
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

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Observer;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.zip.InflaterInputStream;

/**
 * The SDK's own rules. The model manager loads the native engine stand-in (java.library.path), so every
 * test class that touches the SDK keeps the default Robolectric configuration.
 */
@RunWith(RobolectricTestRunner.class)
public class VDARSDKTest {

	private Activity activity;

	@Before
	public void startManager() {
		// setup() takes the activity through create, start and resume.
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		VDARModelManager.startManager(activity, activity.getFilesDir() + "/models", R.raw.visiondata,
				VDARModelManager.FeatureRights.STANDARD_FEATURES, "test-key").setActivity(activity);
	}

	@Test
	public void priorsSendTheirDataAndMatchByValue() {
		VDARTagPrior tag = new VDARTagPrior("Be Magazine");
		assertEquals("TagPrior", tag.getPriorData().get("classType"));
		assertEquals("Be Magazine", tag.getPriorData().get("tagName"));
		// Prior data values are strings, so 2.5f is sent as "2.5".
		assertEquals("2.5", new VDARLocalizationPrior(48.8f, 2.3f, 2.5f).getPriorData().get("searchDistance"));

		assertTrue(tag.equals(new VDARTagPrior("Be Magazine")));
		assertFalse(tag.equals(new VDARTagPrior("Other")));
		// A prior of another class is never equal, even with no fields to compare.
		assertFalse(tag.equals(new VDARApplicationPrior()));
		assertTrue(new VDARLocalizationPrior(48.8f, 2.3f, 100).equals(new VDARLocalizationPrior(48.8f, 2.3f, 100)));
		// Same position but another search distance makes the priors unequal.
		assertFalse(new VDARLocalizationPrior(48.8f, 2.3f, 100).equals(new VDARLocalizationPrior(48.8f, 2.3f, 200)));
	}

	@Test
	public void requestCarriesKeyClientAndData() {
		Map<String, Object> parameters = new HashMap<String, Object>();
		parameters.put("classType", "ManageRequest");
		Map<String, Object> data = new HashMap<String, Object>();
		data.put("id", "model-1");

		// Parameters give top-level fields of the request; data goes under reqData.
		JSONObject request = request(parameters, data);
		assertEquals("ManageRequest", request.get("classType"));
		assertEquals(VDARModelManager.getInstance().getAPIKey(), request.get("remoteAPIKey"));
		// buildRequest adds the API version and the app id made of "android/" and the package
		// name.
		assertEquals("3", request.get("apiVersion"));
		assertEquals("android/" + activity.getPackageName(), request.get("remoteAppID"));
		assertEquals("model-1", ((Map<?, ?>) request.get("reqData")).get("id"));
		// userLang is added next to the caller's own data entries.
		assertTrue(((Map<?, ?>) request.get("reqData")).containsKey("userLang"));

		// A single entry with an empty key is sent as the raw data, and the device keeps its ID
		data.clear();
		data.put("", "model-2");
		JSONObject raw = request(parameters, data);
		assertEquals("model-2", raw.get("reqData"));
		// Compared with the request built just before, with other data.
		assertEquals(request.get("clientID"), raw.get("clientID"));
	}

	@Test
	public void movieIsPlayedFromItsStartTime() {
		// Start time in seconds; the player activity is started from the manager's activity and
		// read back from its shadow.
		PlatformHelper.playMovie("http://localhost:8080/clip.mp4", null, 2.5);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(MoviePlayerActivity.class.getName(), intent.getComponent().getClassName());

		Activity player = Robolectric.buildActivity(MoviePlayerActivity.class, intent).setup().get();
		ViewGroup content = (ViewGroup) player.findViewById(android.R.id.content);
		// The video view is the first child of the first child of the content frame.
		CustomVideoView view = (CustomVideoView) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
		ShadowVideoView video = shadowOf(view);
		assertEquals(Uri.parse("http://localhost:8080/clip.mp4").toString(), video.getVideoURIString());
		// 2.5 seconds becomes a 2500 ms position.
		assertEquals(2500, view.getCurrentPosition());
		assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
	}

	@Test
	public void allAnnotationsMaskHoldsEachAnnotationType() {
		// The mask is the bitwise OR of the five annotation type values, so each type's bit is set
		// in it.
		assertEquals(NodeType.ANNOTATION_IMAGE.swigValue() | NodeType.ANNOTATION_VIDEO.swigValue()
				| NodeType.ANNOTATION_AUDIO.swigValue() | NodeType.ANNOTATION_HTML.swigValue()
				| NodeType.ANNOTATION_3D.swigValue(), SceneNode.getALL_ANNOTATIONS());
	}

	@Test
	public void videoClearsBeforeInitAndResumesWhereItWasCleared() {
		// Cleared before any player exists (no source)
		new VDARVideoAnnotation(null, "missing.mp4", activity.getFilesDir().getPath(), false).clearJNIInstance();

		String url = "http://localhost:8777/clip.mp4";
		// Registers a 10000 ms clip with no preparation delay, so the shadow player can prepare
		// this URL.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new MediaInfo(10000, 0));
		VDARVideoAnnotation video = new VDARVideoAnnotation(null, url, "", false);
		assertTrue(video.init());
		// Runs the work init posted to the main looper.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(video.play());
		// Advancing the looper clock by two seconds moves the shadow player's position to about
		// 2000 ms.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		video.clearJNIInstance();

		assertTrue(video.init());
		shadowOf(Looper.getMainLooper()).idle();
		// With a 0.1 s tolerance, the second init resumed at the two seconds reached before
		// clearing.
		assertEquals(2.0, video.getCurrentPlayingTime(), 0.1);
	}

	@Test
	public void htmlAnnotationKeepsScriptSpacesAndRedrawsAfterAPartialRedraw() throws Exception {
		VDARHTMLAnnotation html = new VDARHTMLAnnotation(null, "http://localhost:8777/page.html", "");
		// The inner web view class is built by reflection with the annotation as its outer
		// instance, then put into the annotation's webView field.
		WebView web = ReflectionHelpers.callConstructor(
				Class.forName(VDARHTMLAnnotation.class.getName() + "$InternalWebView").asSubclass(WebView.class),
				ClassParameter.from(VDARHTMLAnnotation.class, html), ClassParameter.from(Context.class, activity));
		ReflectionHelpers.setField(html, "webView", web);
		html.callJS("show('a b')");
		// The loaded URL is decoded before comparing, so the check is that the space inside the
		// script survived.
		assertEquals("javascript:show('a b')", Uri.decode(shadowOf(web).getLastLoadedUrl()));

		// As on a device, clipping takes the app's target SDK (34) rules
		ReflectionHelpers.callStaticMethod(Canvas.class, "setCompatibilityVersion", ClassParameter.from(int.class, 34));
		// A surface on a new SurfaceTexture gives forceRedraw something to draw into.
		ReflectionHelpers.setField(html, "surface", new Surface(new SurfaceTexture(1)));
		ReflectionHelpers.callInstanceMethod(html, "forceRedraw", ClassParameter.from(Rect.class, new Rect(0, 0, 10, 10)));
		// A 10 by 10 rectangle, then null; the test passes if neither call throws.
		ReflectionHelpers.callInstanceMethod(html, "forceRedraw", ClassParameter.from(Rect.class, null));
	}

	@Test
	public void simulatorReadsAFrameInChunksAndRestartsItsStream() throws Exception {
		// 879 bytes: a 7-byte tag, 8 header bytes and 24 * 24 * 3 / 2 = 864 data bytes.
		byte[] file = new byte[7 + 8 + 24 * 24 * 3 / 2];
		System.arraycopy("VDARYUV".getBytes("US-ASCII"), 0, file, 0, 7);
		file[7] = file[11] = 24;
		InputStream chunked = new ByteArrayInputStream(file) {
			@Override
			public synchronized int read(byte[] b, int off, int len) {
				// Each read returns at most 100 bytes, so the sender must loop to fill one frame.
				return super.read(b, off, Math.min(len, 100));
			}
		};
		SimulatorImageSender sender = new SimulatorImageSender(chunked);
		LinkedBlockingQueue<Object> frames = new LinkedBlockingQueue<Object>();
		// The queue rejects null, so a null frame is recorded as a string instead.
		sender.setImageReceiver(frame -> frames.add(frame != null ? frame : "no frame"));
		sender.startImageStream();
		// Starting a second time must not break the running stream.
		sender.startImageStream();
		assertTrue(frames.poll(5, TimeUnit.SECONDS) instanceof VDARFrame);
		sender.stopImageStream();
		// The pause lets a frame already in flight arrive before the queue is cleared.
		Thread.sleep(300);
		frames.clear();
		// No frame for 300 ms after clearing shows the stream stopped.
		assertNull(frames.poll(300, TimeUnit.MILLISECONDS));
	}

	@Test
	public void downloadsReplaceAFileAndSendTheirPost() throws Exception {
		// Port 0 takes any free port; the real one is read back from the server address.
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		server.createContext("/", exchange -> {
			InputStream body = exchange.getRequestBody();
			// With the binReq=1 query the body arrives deflated and is inflated before reading.
			if ("binReq=1".equals(exchange.getRequestURI().getQuery()))
				body = new InflaterInputStream(body);
			byte[] answer = exchange.getRequestURI().getPath().equals("/echo") ? body.readAllBytes() : "new".getBytes();
			// /missing answers 404, /echo returns the request body, any other path returns "new".
			exchange.sendResponseHeaders(exchange.getRequestURI().getPath().equals("/missing") ? 404 : 200, answer.length);
			exchange.getResponseBody().write(answer);
			exchange.close();
		});
		server.start();
		try {
			String base = "http://localhost:" + server.getAddress().getPort();
			File file = new File(activity.getFilesDir(), "download.dat");
			// false tests VDARDownloadApache, true tests VDARDownloadLight.
			for (boolean light : new boolean[] {false, true}) {
				// The old content is longer than the answer, so reading back exactly "new" shows
				// the file was replaced whole.
				Files.write(file.toPath(), "older and longer".getBytes());
				assertEquals(VDARDownload.COMPLETE, download(light, base + "/file", null, false, file).getStatus());
				assertEquals("new", new String(Files.readAllBytes(file.toPath())));
			}
			// A short value deflates to more bytes than it has; a form is written to the connection
			assertEquals("a", download(true, base + "/echo", Collections.singletonMap("request", "a"), true, null).getContentAsString());
			// Without compression the data is sent as the form body "request=a".
			assertEquals("request=a", download(true, base + "/echo", Collections.singletonMap("request", "a"), false, null).getContentAsString());

			// Failed downloads give their connection back to the pool (2 per server)
			for (int i = 0; i < 3; i++)
				assertEquals(VDARDownload.ERROR, download(false, base + "/missing", null, false, null).getStatus());
			// A fourth request to the same server still completes.
			assertEquals("new", download(false, base + "/file", null, false, null).getContentAsString());
		} finally {
			server.stop(0);
		}
	}

	/**
	 * Builds the download with a status observer and waits up to five seconds for it to leave
	 * DOWNLOADING; the wait result is ignored, so the download is returned even after a timeout.
	 */
	private static VDARDownload download(boolean light, String url, Map<String, String> post, boolean compress, File file) throws Exception {
		CountDownLatch done = new CountDownLatch(1);
		Observer observer = (download, data) -> {
			// The observer is told of each status change; only one other than DOWNLOADING releases
			// the wait.
			if (((VDARDownload) download).getStatus() != VDARDownload.DOWNLOADING)
				done.countDown();
		};
		VDARDownload download = light ? new VDARDownloadLight(new URL(url), post, compress, file, observer)
				: new VDARDownloadApache(new URL(url), post, compress, file, observer);
		done.await(5, TimeUnit.SECONDS);
		return download;
	}

	private JSONObject request(Map<String, Object> parameters, Map<String, Object> data) {
		// Calls the private buildRequest with false as its third argument, then parses the JSON
		// string stored under "request".
		HashMap<?, ?> request = ReflectionHelpers.callInstanceMethod(VDARRemoteController.getInstance(), "buildRequest",
				ClassParameter.from(Map.class, parameters), ClassParameter.from(Map.class, data),
				ClassParameter.from(boolean.class, false));
		return (JSONObject) JSONValue.parse((String) request.get("request"));
	}
}
