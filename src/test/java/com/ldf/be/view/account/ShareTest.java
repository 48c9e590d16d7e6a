/*
 * Robolectric tests that drive the share flows and check the intents the activity starts.
 * `install` registers fake receiving apps on the shadow package manager. `share` taps the detail
 * page's share button, then a button in the dialog tagged "Share", and returns the next started
 * activity. With no receiving app, the dialog falls back to a market search. Once apps are
 * installed, each share button targets one app's package with its own text. Other tests recreate
 * the activity from saved state, use `ShareHelper` directly, drive the "savoir plus" menu and call
 * the body builder without any UI.
 */
package com.ldf.be.view.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Instrumentation;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.view.ViewGroup;

import com.ldf.be.view.AppStart;
import com.ldf.be.view.MainActivity;
import com.ldf.be.view.R;
import com.ldf.be.view.backend.model.SharedContentBean;
import com.ldf.be.view.menu.MainMenu;
import com.ldf.be.view.sharing.ShareContentBuilder;
import com.ldf.be.view.sharing.ShareHelper;
import com.ldf.be.view.ui.fragment.SavoirPlusFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {

	/**
	 * Store link that the SMS body and the app-share body end with; expected texts are built by
	 * appending it.
	 */
	private static final String APP = "https://play.google.com/store/apps/details?id=com.ldf.be.view";

	/** Installs apps taking text/plain shares, one per activity class name. */
	private static void install(MainActivity main, String... activities) {
		// Each activity name becomes one resolve info whose package is the name less its last
		// segment, so "com.android.mms.ComposeMessageActivity" gives "com.android.mms".
		for (String activity : activities) {
			ResolveInfo info = new ResolveInfo();
			info.activityInfo = new ActivityInfo();
			info.activityInfo.name = activity;
			info.activityInfo.applicationInfo = new ApplicationInfo();
			info.activityInfo.packageName = info.activityInfo.applicationInfo.packageName = activity.substring(0, activity.lastIndexOf('.'));
			// Every entry is added for the same ACTION_SEND text/plain intent, so the installed
			// apps pile up as matches of that one query.
			shadowOf(main.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), info);
		}
	}

	/**
	 * Returns null when the tap started no activity.
	 */
	private static Intent share(MainActivity main, int button) throws Exception {
		main.findViewById(R.id.detail_share).performClick();
		Steps.dialog(main, "Share").findViewById(button).performClick();
		return shadowOf(main).getNextStartedActivity();
	}

	@Test
	public void shareDialogSendsEachAppItsTextOrSearchesTheMarket() throws Exception {
		MainActivity main = AppStart.launch(null);
		Steps.openItem(main, MainMenu.MODE_BUZZ, 8);
		// Drains the activities started while opening the item, so later reads of the next started
		// activity see only share intents.
		while (shadowOf(main).getNextStartedActivity() != null) {
		}
		// Expected body for the opened item: its title, a separator line, its web URL and a
		// trailing newline.
		String url = "http://localhost:8777/web/buzz/108", text = "Le vernis pastel, mode d'emploi\n---\n" + url + "\n";
		// Nothing is installed yet, so this button answers with a market search instead of a
		// share.
		assertEquals("market://search?q=facebook", share(main, R.id.btn_share_facebook).getDataString());

		// The mail button needs none of these apps, since its intent is typed message/rfc822
		// rather than aimed at a package.
		install(main, "com.facebook.katana.Share", "com.twitter.android.Composer", "com.android.mms.ComposeMessageActivity");
		Intent facebook = share(main, R.id.btn_share_facebook);
		// This app gets only the URL, while the next one gets the whole body.
		assertEquals("com.facebook.katana " + url, facebook.getComponent().getPackageName() + " " + facebook.getStringExtra(Intent.EXTRA_TEXT));
		Intent twitter = share(main, R.id.btn_share_twitter);
		assertEquals("com.twitter.android " + text, twitter.getComponent().getPackageName() + " " + twitter.getStringExtra(Intent.EXTRA_TEXT));
		Intent mail = share(main, R.id.btn_share_mail);
		assertEquals("message/rfc822", mail.getType());
		assertTrue(mail.getCharSequenceExtra(Intent.EXTRA_TEXT).toString().contains("Lire la suite: " + url));
		Intent sms = share(main, R.id.btn_share_sms);
		// The SMS text is the whole body followed by a download line and the store link.
		assertEquals("com.android.mms " + text + "Téléchargez l’appli Be : " + APP,
				sms.getComponent().getPackageName() + " " + sms.getStringExtra(Intent.EXTRA_TEXT));

		// Photos, Tests and TV items each share a web URL made of their section and a numeric id,
		// optionally ending in '#'.
		for (int mode : new int[] {MainMenu.MODE_PHOTOS, MainMenu.MODE_TESTS, MainMenu.MODE_TV}) {
			Steps.openItem(main, mode, 1);
			assertTrue(share(main, R.id.btn_share_facebook).getStringExtra(Intent.EXTRA_TEXT).matches(".*/web/(photos|tests|tv)/\\d+#?"));
		}
	}

	@Test
	public void aMailAfterAShareToAnAppThroughTheSameHelperIsForAnyMailApp() throws Exception {
		MainActivity main = AppStart.launch(null);
		install(main, "com.twitter.android.Composer");
		ShareHelper helper = new ShareHelper(main);
		SharedContentBean content = new SharedContentBean();
		content.setTitle("Titre");
		// The helper first shares to an installed app, so the mail that follows must not keep that
		// app's component or a launcher category.
		helper.post(ShareHelper.TWITTER, content, ShareHelper.DEFAULT_MODE);
		helper.postMail("contact@be.example", "Titre", "Texte");
		Intent mail = shadowOf(main).getNextStartedActivity();
		assertTrue(mail.getComponent() == null && !mail.hasCategory(Intent.CATEGORY_LAUNCHER));
	}

	@Test
	public void shareDialogComesBackWithItsContentWhenTheActivityIsRecreated() throws Exception {
		MainActivity main = AppStart.launch(null);
		install(main, "com.android.mms.ComposeMessageActivity");
		Steps.openItem(main, MainMenu.MODE_BUZZ, 8);
		main.findViewById(R.id.detail_share).performClick();
		Steps.dialog(main, "Share");
		Bundle state = new Bundle();
		// Saving state into a bundle and building a new activity from it stands in for a
		// recreation; the dialog must come back holding the same item.
		new Instrumentation().callActivityOnSaveInstanceState(main, state);
		MainActivity again = Robolectric.buildActivity(MainActivity.class, main.getIntent()).setup(state).get();
		Steps.dialog(again, "Share").findViewById(R.id.btn_share_sms).performClick();
		assertTrue(shadowOf(again).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT).startsWith("Le vernis pastel, mode d'emploi\n"));
	}

	@Test
	public void savoirPlusMailsAProblemAndSharesTheApp() throws Exception {
		MainActivity main = AppStart.launch(null);
		install(main, "com.android.mms.ComposeMessageActivity");
		main.selectMainMenuItem(MainMenu.MODE_INFO);
		// rows and dividers alternate: help, problem, rate, share
		ViewGroup menu = (ViewGroup) Steps.shown(main, SavoirPlusFragment.class).findViewById(R.id.savoir_menu);
		menu.getChildAt(2).performClick();
		Intent mail = shadowOf(main).getNextStartedActivity();
		assertEquals("contact@be.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		assertEquals(main.getString(R.string.savoir_plus_problem_title), mail.getStringExtra(Intent.EXTRA_SUBJECT));
		// The problem mail's body carries the app version line.
		assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("Version de l’appli : 1.0"));

		// The share row shares the app itself, so the SMS text is a discover line and the store
		// link rather than an item body.
		menu.getChildAt(6).performClick();
		Steps.dialog(main, "Share").findViewById(R.id.btn_share_sms).performClick();
		assertEquals("Découvrez l’appli Be\n" + APP, shadowOf(main).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void bodiesLeaveOutWhatTheContentLacks() {
		SharedContentBean content = new SharedContentBean();
		content.setTitle("Titre");
		content.setDescription("");
		content.setUrlArticle("http://x/1");
		// An empty description is dropped, and with the flag true the store link follows the URL's
		// newline directly.
		assertEquals("Titre\n---\nhttp://x/1\n" + APP, ShareContentBuilder.buildCommonBody(RuntimeEnvironment.getApplication(), content, true));
		content.setDescription("Texte");
		content.setUrlArticle(null);
		// With no URL the description takes its place, and the flag false adds no store link.
		assertEquals("Titre\n---\nTexte\n", ShareContentBuilder.buildCommonBody(null, content, false));
	}
}
