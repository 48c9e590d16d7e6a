package com.ldf.be.view;

import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The app's start (README): the stand-in server, the launcher intent, the main screen with the Buzz feed, a picture
 * of it in target/screen.png and its texts on standard output. -Dmessage_url=... starts it as a tap on a push message
 * with that URL does.
 * Left out of the test run by the pom; run with -Dtest=StartApp.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		MainActivity main = AppStart.launch(System.getProperty("message_url"));
		AppStart.waitFor(() -> {
			ListView list = (ListView) main.findViewById(android.R.id.list);
			return list == null || list.getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount();
		});
		// the launch interstitial fades out about 6 s after the start
		AppStart.pass(main, 7);
		AppStart.screenshot(main, new File("target/screen.png"));
		System.out.println("Screen texts:");
		for (String text : AppStart.texts(main.getWindow().getDecorView())) {
			System.out.println("  " + text);
		}
	}
}
