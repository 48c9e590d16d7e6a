/*
 * Hosts the app's single fragment container under a header bar, with a sliding side menu behind it
 * and a popup menu on the header's right button. onCreate opens the database helper and hands it
 * to DatabaseDAO, builds the side menu, and picks the first screen: a push message's URL if the
 * launch intent carries one, otherwise BuzzFragment. It then fades out an interstitial image. Menu
 * clicks go through selectMainMenuItem, which maps a mode to a fragment and swaps it in. Fragments
 * call back into the public methods to set the title, header and buttons. countOfDetailFragment
 * tracks detail screens so Back pops them one by one and finishes the activity once the count is
 * zero.
 */
package com.ldf.be.view;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;
import com.ldf.be.view.backend.model.SharedContentBean;
import com.ldf.be.view.database.DatabaseDAO;
import com.ldf.be.view.database.DatabaseHelper;
import com.ldf.be.view.menu.MainMenu;
import com.ldf.be.view.menu.MainMenuItem;
import com.ldf.be.view.menu.MenuListAdapter;
import com.ldf.be.view.statistic.StatisticTag;
import com.ldf.be.view.ui.MenuItem;
import com.ldf.be.view.ui.OnBackPressedListener;
import com.ldf.be.view.ui.dialog.LoginDialog;
import com.ldf.be.view.ui.dialog.NotificationDialog;
import com.ldf.be.view.ui.dialog.ShareDialog;
import com.ldf.be.view.ui.dialog.TutorialDialog;
import com.ldf.be.view.ui.fragment.AstroFragment;
import com.ldf.be.view.ui.fragment.BeLiveFragment;
import com.ldf.be.view.ui.fragment.BuzzFragment;
import com.ldf.be.view.ui.fragment.MagazineFragment;
import com.ldf.be.view.ui.fragment.OnTVFragment;
import com.ldf.be.view.ui.fragment.PhotosFragment;
import com.ldf.be.view.ui.fragment.SavoirPlusFragment;
import com.ldf.be.view.ui.fragment.TestsFragment;
import com.ldf.be.view.ui.fragment.WebViewFragment;
import com.ldf.be.view.ui.fragment.details.AbstractDetailsFragment;
import com.ldf.be.view.ui.fragment.favorites.FavoritesFragment;
import com.ldf.be.view.ui.widget.CustomMenu;
import com.ldf.be.view.utils.AnalyticsUtils;
import com.ldf.be.view.utils.AnimationHelper;
import com.ldf.be.view.utils.AuthProvider;
import com.ldf.be.view.utils.CustomTypefaceUtils;
import com.ldf.be.view.utils.PushProcessor;
import com.ldf.be.view.utils.SharedPreferencesUtils;
import com.ldf.lamosel.c2dm.PushRegister;
import com.ldf.lamosel.version.VersionApplication;
import com.ldf.lamosel.voting.VotingApplication;

import java.util.List;

public class MainActivity extends SlidingFragmentActivity {

	/**
	 * Set in onPause when another app's task comes to the top, and cleared in onResume, where it
	 * triggers a chrono restart.
	 */
	public boolean isInBackground = false;

	/**
	 * Obtained from OpenHelperManager in onCreate and released in onDestroy; null means no helper
	 * is held.
	 */
	private DatabaseHelper databaseHelper = null;

	private TextView titleTextView;
	private ImageView mainIcon;
	private CustomMenu customMenu;
	private MainMenu slidingMenuSource;
	private MenuListAdapter menuListAdapter;
	/**
	 * Toggled by the tutorial dialog's scroll listener: false while the user drags, true once the
	 * list is idle again.
	 */
	private boolean isRightListEnabled = true;
	private LinearLayout header;
	/**
	 * The last fragment passed to a show method; onBackPressed re-reads it from the container.
	 */
	private Fragment currentFragment;
	/**
	 * Detail screens on the stack: showDetailFragment counts up, decrementCountOfDetailFragment
	 * counts down, and showFragmentWithTag resets it to 0; at 0, Back finishes the activity.
	 */
	private int countOfDetailFragment = 0;

	private ExpandableListView expandableListView;

	private FrameLayout interstitialImage;
	/**
	 * True after the launch interstitial, so the next showInterstitial call only clears it instead
	 * of showing the image again.
	 */
	private boolean isInterstitialShown = false;

	/**
	 * Both values are in milliseconds: the image stays for 3000 ms, then fades over 3000 ms, so it
	 * is gone about 6 s after it starts.
	 */
	private static final int INTERSTITIAL_VISIBLE_DURATION = 3000;
	private static final int INTERSTITIAL_HIDE_DURATION = 3000;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (databaseHelper == null) {
			// The helper class must be set before getHelper, so OrmLite knows which helper to
			// build.
			OpenHelperManager.setOpenHelperClass(DatabaseHelper.class);
			databaseHelper = (DatabaseHelper) OpenHelperManager.getHelper(this);
		}
		// The DAO gets the helper before any fragment is created below.
		DatabaseDAO.initialize(databaseHelper);

		customMenu = new CustomMenu(this);

		setContentView(R.layout.main);

		// Builds the behind view and the menu list; its selection is Buzz, matching the default
		// screen chosen below.
		setMainMenu();

		titleTextView = (TextView) findViewById(R.id.main_title);
		mainIcon = (ImageView) findViewById(R.id.main_icon);

		interstitialImage = (FrameLayout) findViewById(R.id.interstitialLayout);

		findViewById(R.id.btn_menu).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toggle();
			}
		});

		// Set shadow overlay
		View shadowOverlay = findViewById(R.id.shadow_overlay);
		shadowOverlay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (customMenu.isShowing()) {
					customMenu.dismissMenu();
				}
			}
		});
		customMenu.setShadowOverlay(shadowOverlay);

		// A push launch carries a URL for PushProcessor to open. If PushProcessor throws
		// IllegalArgumentException, the activity falls back to Buzz as on a normal launch.
		if (getIntent() != null && getIntent().hasExtra("message_url")) {
			PushProcessor pushProcessor = new PushProcessor(this);
			try {
				pushProcessor.processPushMessage(getIntent().getStringExtra(
						"message_url"));
			} catch (IllegalArgumentException e) {
				Log.e(this.getClass().toString(), e.getMessage(), e);
				// isClean false keeps the sliding menu from toggling during startup.
				showFragment(new BuzzFragment(), false);
			}

		} else {
			showFragment(new BuzzFragment(), false);
		}

		// Header
		header = (LinearLayout) findViewById(R.id.header_layout);

		// Check if there is a new version of the app
		VersionApplication.getInstance().checkVersion(this, this);

		// Start the app chrono
		VotingApplication.getInstance().startChrono(this);

		// Register to push notif
		PushRegister.getInstance().checkPushRegister(this);

		// Interstitial
		AQuery aq = new AQuery(this);
		// AQuery loads the image at interstitial_url into the view; the two true flags turn on its
		// memory and file caches.
		aq.id(findViewById(R.id.interstitialImage)).image(
				getString(R.string.interstitial_url), true, true).getImageView();

		// Starts the fade-out as soon as the activity is created; the flag set next makes the
		// following showInterstitial call a no-op.
		hideInterstitialImage(INTERSTITIAL_VISIBLE_DURATION,
				INTERSTITIAL_HIDE_DURATION);
		isInterstitialShown = true;
	}

	/**
	 * Example: after launch the flag is true, so the first call only sets it false. The second
	 * call and every later one show the layout and fade it out again over 3000 + 3000 ms.
	 */
	public void showInterstitial() {
		if (!isInterstitialShown) {
			interstitialImage.setVisibility(View.VISIBLE);
			hideInterstitialImage(INTERSTITIAL_VISIBLE_DURATION,
					INTERSTITIAL_HIDE_DURATION);
		} else {
			isInterstitialShown = false;
		}

	}

	@Override
	protected void onStart() {
		// Lifecycle analytics: onStart reports a restore, onStop a move to background, and
		// onDestroy a close, all under the lifecycle tag.
		AnalyticsUtils.screenView(StatisticTag.APPLICATION_RESTORE, StatisticTag.APPLICATION_LIFECYCLE, getApplication());
		super.onStart();
	}

	@Override
	protected void onStop() {
		AnalyticsUtils.screenView(StatisticTag.APPLICATION_BACKGROUND, StatisticTag.APPLICATION_LIFECYCLE, getApplication());
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		// The chrono is stopped before super.onDestroy. The helper is released afterwards and
		// nulled so it is not released twice.
		VotingApplication.getInstance().stopChrono(this);
		AnalyticsUtils.screenView(StatisticTag.CLOSING_APPLICATION, StatisticTag.APPLICATION_LIFECYCLE, getApplication());
		super.onDestroy();
		if (databaseHelper != null) {
			OpenHelperManager.release();
			databaseHelper = null;
		}
	}

	/**
	 * This and the next methods delegate to customMenu, the popup menu that onMenuClick anchors on
	 * the right button.
	 */
	public void addMenuItem(MenuItem item) {
		customMenu.addMenuItem(item);
	}

	public String getMenuItem(int position) {
		return customMenu.getMenuItem(position);
	}

	public void clearMenu() {
		// Guarded against null, unlike its neighbours, so a call made before onCreate creates the
		// menu does nothing.
		if (customMenu != null) {
			customMenu.clearMenu();
		}
	}

	public void setSelectedMenuItem(int position) {
		customMenu.setSelectedPosition(position);
	}

	public void setTitle(String title) {
		// A null or empty title shows the icon instead. Otherwise the title is padded with a space
		// on each side, so "Photos" is shown as " Photos ".
		if (TextUtils.isEmpty(title)) {
			titleTextView.setVisibility(View.GONE);
			mainIcon.setVisibility(View.VISIBLE);
		} else {
			titleTextView.setVisibility(View.VISIBLE);
			mainIcon.setVisibility(View.GONE);
			titleTextView.setText(" " + title + " ");
		}
	}

	public TextView getTitleTextView() {
		return titleTextView;
	}

	public CustomMenu getCustomMenu() {
		return customMenu;
	}

	public void hideRightButton() {
		// INVISIBLE keeps the divider's and button's space in the header, unlike GONE.
		findViewById(R.id.main_title_right_divider).setVisibility(View.INVISIBLE);
		findViewById(R.id.btn_add_filter).setVisibility(View.INVISIBLE);
	}

	public void showRightButton() {
		findViewById(R.id.main_title_right_divider).setVisibility(View.VISIBLE);
		findViewById(R.id.btn_add_filter).setVisibility(View.VISIBLE);
	}

	public void hideInterstitialImage(int duration, int interDuration) {
		Animation animationFadeOut = AnimationUtils.loadAnimation(this,
				R.anim.fade_out);
		// duration delays the start of the fade and interDuration is its length. When the fade
		// ends, the layout is set GONE so it leaves the layout.
		animationFadeOut.setStartOffset(duration);
		animationFadeOut.setDuration(interDuration);

		animationFadeOut.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				interstitialImage.setVisibility(View.GONE);
			}
		});
		interstitialImage.startAnimation(animationFadeOut);
	}

	@Override
	public void toggle() {
		// Closes the popup menu first, so it does not stay open while the sliding menu moves.
		if (customMenu.isShowing()) {
			customMenu.dismissMenu();
		}
		super.toggle();
	}

	@Override
	public Object getSystemService(String name) {
		Object o = super.getSystemService(name);
		// Every layout inflater obtained from this activity is wrapped by CustomTypefaceUtils;
		// other services pass through unchanged.
		return name.equals(Context.LAYOUT_INFLATER_SERVICE) ? CustomTypefaceUtils
				.getTypefaceLayoutInflater((LayoutInflater) o) : o;
	}

	public void setMainMenu() {

		setBehindContentView(R.layout.main_menu_layout);

		// The behind offset is the width of content left visible when the menu is open; it is read
		// from resources in pixels and truncated to int.
		getSlidingMenu().setBehindOffset(
				(int) getSlidingMenu().getContext().getResources()
						.getDimension(R.dimen.menu_offset));
		getSlidingMenu().setFadeEnabled(false);
		getSlidingMenu().setShadowWidth(20);
		getSlidingMenu().setShadowDrawable(R.drawable.shadow_menu);

		getSlidingMenu().setOnOpenedListener(new SlidingMenu.OnOpenedListener() {

			@Override
			public void onOpened() {
				// Each time the menu opens, an empty message goes to handler, which shows the
				// tutorial only on the first open.
				handler.sendMessage(handler.obtainMessage());
			}
		});

		slidingMenuSource = new MainMenu(this);
		// Buzz is selected, matching the first fragment shown in onCreate.
		slidingMenuSource.setSelectedItem(MainMenu.MODE_BUZZ);
		menuListAdapter = new MenuListAdapter(this, slidingMenuSource);

		expandableListView = (ExpandableListView) findViewById(R.id.menu_list);
		expandableListView.setAdapter(menuListAdapter);
		expandableListView.setGroupIndicator(null);

		expandableListView
				.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
					@Override
					public boolean onGroupClick(ExpandableListView parent,
							View v, int groupPosition, long id) {
						// The mode comes from the group item itself. Returning false lets the
						// ExpandableListView still handle the click, such as expanding the group.
						int mode = slidingMenuSource.get(groupPosition).getMode();
						selectMainMenuItem(mode);
						MainActivity.this.onGroupClick(mode);
						return false;
					}
				});

		expandableListView
				.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
					@Override
					public boolean onChildClick(ExpandableListView parent,
							View v, int groupPosition, int childPosition,
							long id) {

						// The mode comes from the child of the clicked group. The right button is
						// hidden before navigating; a new screen can show it again through
						// setRightButton.
						int mode = ((MainMenuItem) parent
								.getItemAtPosition(groupPosition)).get(
								childPosition).getMode();
						hideRightButton();
						selectMainMenuItem(mode);
						slidingMenuSource.setSelectedItem(mode);
						menuListAdapter.notifyDataSetChanged();
						// Returning true marks the click as handled by this listener.
						return true;
					}
				});

	}

	/**
	 * Takes the group's mode, like selectMainMenuItem, not its list position.
	 */
	public void onGroupClick(int mode) {
		// Login and Follow do not change the selected item
		if (mode != MainMenu.MODE_FOLLOW && mode != MainMenu.MODE_CONNECTION) {
			slidingMenuSource.setSelectedItem(mode);
			menuListAdapter.notifyDataSetChanged();
		}
	}

	public void changeConnectionItemText(int resourceId) {
		// Entry 0 is replaced with the connection item. Its mode stays MODE_CONNECTION, so a click
		// on it still reaches onLoginClick; only the label changes.
		slidingMenuSource.set(0, new MainMenuItem(resourceId,
				R.drawable.menu_icon_connecter, MainMenu.MODE_CONNECTION));
		menuListAdapter.notifyDataSetChanged();
	}

	/**
	 * Created with the no-argument constructor, so it runs on the thread that builds the activity.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			if (SharedPreferencesUtils.isFirstLaunch(MainActivity.this,
					SharedPreferencesUtils.IS_FIRST_LAUNCH_MENU)) {
				// The flag is cleared right after show, so the tutorial appears only once across
				// launches.
				TutorialDialog dialog = new TutorialDialog(MainActivity.this, TutorialDialog.MODE_MENU);
				dialog.show();

				// Set First Launch to false
				SharedPreferencesUtils.setIsFirstLaunch(MainActivity.this,
						SharedPreferencesUtils.IS_FIRST_LAUNCH_MENU, false);

				dialog.setScrollListener(new AbsListView.OnScrollListener() {

					@Override
					public void onScrollStateChanged(AbsListView view,
							int scrollState) {
						// Fling scrolling leaves the flag as it is; only touch scrolling and idle
						// change it.
						if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
							isRightListEnabled = false;
						} else if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
							isRightListEnabled = true;
						}
					}

					@Override
					public void onScroll(AbsListView view,
							int firstVisibleItem, int visibleItemCount,
							int totalItemCount) {
						// Keeps the menu list aligned with the tutorial list at the same top
						// offset: tutorial row 0 stands for menu items 0 and 1, row i for item i + 1.
						View v = view.getChildAt(0);
						if (v != null) {
							// Example: with tutorial row 3 at the top and its view at -4 px, menu
							// item 4 is placed at -4 px.
							expandableListView.setSelectionFromTop(
									firstVisibleItem == 0 ? 0 : firstVisibleItem + 1, v.getTop());
						}
					}
				});
			}
		}
	};

	/**
	 * Takes a MainMenu mode; each case uses it as fragment and back stack tag; MODE_FOLLOW and
	 * unlisted modes open nothing.
	 */
	public void selectMainMenuItem(int mode) {

		switch (mode) {
		case MainMenu.MODE_CONNECTION:
			// Logs in or out instead of opening a fragment.
			onLoginClick();
			break;
		case MainMenu.MODE_BUZZ:
			// isClean true toggles the sliding menu after the swap, which closes it when the click
			// came from the open menu.
			showFragmentWithTag(new BuzzFragment(), true, String.valueOf(mode));
			break;
		case MainMenu.MODE_PHOTOS:
			showFragmentWithTag(new PhotosFragment(), true,
					String.valueOf(mode));
			break;
		case MainMenu.MODE_TESTS:
			showFragmentWithTag(new TestsFragment(), true, String.valueOf(mode));
			break;
		case MainMenu.MODE_TV:
			showFragmentWithTag(new OnTVFragment(), true, String.valueOf(mode));
			break;
		case MainMenu.MODE_ASTRO:
			showFragmentWithTag(new AstroFragment(), true, String.valueOf(mode));
			break;
		case MainMenu.MODE_MY_BE:
			showFragmentWithTag(new FavoritesFragment(), true,
					String.valueOf(mode));
			break;
		case MainMenu.MODE_BE_LIVE:
			showFragmentWithTag(new BeLiveFragment(), true, String.valueOf(mode));
			break;
		case MainMenu.MODE_MAGAZINE:
			showFragmentWithTag(new MagazineFragment(), true,
					String.valueOf(mode));
			break;
		case MainMenu.MODE_INFO:
			showFragmentWithTag(new SavoirPlusFragment(), true,
					String.valueOf(mode));
			break;
		case MainMenu.MODE_FACEBOOK:
			// These modes open a web view on a URL from string resources, each with its own
			// analytics tag under the social category.
			showFragmentWithTag(
					WebViewFragment.newInstance(getString(R.string.facebook_url),
							false, StatisticTag.FACEBOOK, StatisticTag.SOCIAL), true,
					String.valueOf(mode));
			break;
		case MainMenu.MODE_TWITTER:
			showFragmentWithTag(
					WebViewFragment.newInstance(getString(R.string.twitter_url),
							false, StatisticTag.TWITTER, StatisticTag.SOCIAL), true,
					String.valueOf(mode));
			break;
		case MainMenu.MODE_INSTAGRAM:
			showFragmentWithTag(
					WebViewFragment
							.newInstance(getString(R.string.instagram_url),
									false, StatisticTag.INSTAGRAM, StatisticTag.SOCIAL), true,
					String.valueOf(mode));
			break;
		case MainMenu.MODE_PINTEREST:
			showFragmentWithTag(
					WebViewFragment.newInstance(getString(R.string.pinterest_url),
							false, StatisticTag.PINTEREST, StatisticTag.SOCIAL), true,
					String.valueOf(mode));
			break;
		case MainMenu.MODE_GOOGLE:
			showFragmentWithTag(
					WebViewFragment.newInstance(getString(R.string.google_plus_url),
							false, StatisticTag.GOOGLE_PLUS, StatisticTag.SOCIAL), true,
					String.valueOf(mode));
			break;

		}
	}

	private void onLoginClick() {
		// A null login means the user is logged out, so the dialog is shown. Otherwise the login,
		// password and id (-1) are cleared, the menu label is reset, and a self-closing notice is
		// shown.
		if (AuthProvider.getLogin(this) == null) {
			showLoginDialog();
		} else {
			AuthProvider.saveLogin(null, this);
			AuthProvider.savePassword(null, this);
			AuthProvider.saveId(-1, this);
			changeConnectionItemText(R.string.menu_connection);

			NotificationDialog notifDialog = new NotificationDialog(this,
					getString(R.string.logout_success),
					R.drawable.connection_success);
			notifDialog.setAutoClose(true);
			notifDialog.show();
		}
	}

	public void showLoginDialog() {
		showLoginDialog(null);
	}

	public void showLoginDialog(LoginDialog.LoginCallback loginCallback) {
		LoginDialog dialog = new LoginDialog();
		// The callback may be null, as the no-argument overload passes.
		dialog.setLoginCallback(loginCallback);
		dialog.show(getSupportFragmentManager(), "dialog");
	}

	public void showShareDialog(SharedContentBean sharedContent, int shareMode) {
		// The overloads fill in defaults: null tracking strings, then isFacebookHidden false.
		showShareDialog(sharedContent, shareMode, null, null, null);
	}

	public void showShareDialog(SharedContentBean sharedContent, int shareMode,
			String ctLevel2, String ctName, String tagStart) {
		showShareDialog(sharedContent, shareMode, false, ctLevel2, ctName,
				tagStart);
	}

	public void showShareDialog(SharedContentBean sharedContent, int shareMode,
			boolean isFacebookHidden, String ctLevel2, String ctName, String tagStart) {
		ShareDialog sharedDialog = new ShareDialog(this, sharedContent, ctLevel2,
				ctName, tagStart, shareMode, isFacebookHidden);
		sharedDialog.show(getSupportFragmentManager(), "Share");

	}

	public void showFragmentWithTag(Fragment fragment, boolean isClean,
			String tag) {
		// A top-level screen starts a fresh detail count. Both the fragment and its back stack
		// entry use the mode tag.
		countOfDetailFragment = 0;
		FragmentTransaction transact = getSupportFragmentManager()
				.beginTransaction();
		transact.replace(R.id.fragment_container, fragment, tag);
		currentFragment = fragment;
		transact.addToBackStack(tag);
		transact.commit();
		if (isClean) {
			toggle();
		}
	}

	public void showFragment(Fragment fragment, boolean isClean) {
		// Defaults are isReplace true and isClear true: replace the container and add a back stack
		// entry. These overloads leave countOfDetailFragment unchanged.
		showFragment(fragment, isClean, true);
	}

	public void showFragment(Fragment fragment, boolean isClean,
			boolean isReplace) {
		showFragment(fragment, isClean, isReplace, true);
	}

	public void showFragment(Fragment fragment, boolean isClean,
			boolean isReplace, boolean isClear) {
		FragmentTransaction transact = getSupportFragmentManager()
				.beginTransaction();
		if (isClear) {
			// isClear false adds the fragment on top of whatever the container already holds.
			transact.replace(R.id.fragment_container, fragment);
		} else {
			transact.add(R.id.fragment_container, fragment);
		}
		currentFragment = fragment;
		if (isReplace) {
			// An untagged back stack entry; without it, Back cannot return to the previous
			// fragment.
			transact.addToBackStack(null);
		}
		transact.commit();
		if (isClean) {
			toggle();
		}
	}

	public void showDetailFragment(Fragment fragment, boolean isDetail) {
		// Example: opening two details makes the count 2. Two Backs pop them, and a third Back
		// finishes the activity. The menu is never toggled here.
		if (isDetail) {
			countOfDetailFragment++;
		}
		showFragment(fragment, false, true, true);
	}

	public void showDetailFragment(Fragment fragment) {
		showDetailFragment(fragment, true);
	}

	public int getHeaderHeight() {
		// Returns 0 while the header is collapsed, and also before the first layout pass.
		return header.getHeight();
	}

	public void hideHeader(boolean isAnimated) {
		if (isAnimated) {
			// Collapses from menu_height to 0 only if the header is not already at 0. The
			// non-animated path hides it with GONE and leaves its height unchanged.
			if (header.getHeight() != 0) {
				AnimationHelper.makeCollapseAnimation(
						header,
						(int) getResources().getDimension(R.dimen.menu_height),
						0);
			}
		} else {
			header.setVisibility(View.GONE);
		}

	}

	public void showHeader(boolean isAnimated) {
		if (isAnimated) {
			if (header.getHeight() == 0) {
				AnimationHelper.makeCollapseAnimation(header, 0, (int) getResources()
						.getDimension(R.dimen.menu_height));
			}
		} else {
			// Resets the layout height before showing, so a header left at height 0 appears at
			// full size.
			header.getLayoutParams().height = (int) getResources().getDimension(
					R.dimen.menu_height);
			header.setVisibility(View.VISIBLE);
		}
	}

	public void setLeftButton(int resourceId, View.OnClickListener onClickListener) {
		final Button leftButton = (Button) findViewById(R.id.btn_menu);
		findViewById(R.id.main_title_left_divider).setVisibility(View.VISIBLE);
		leftButton.setVisibility(View.VISIBLE);
		leftButton.setBackgroundDrawable(getResources()
				.getDrawable(resourceId));
		// Replaces the listener set in onCreate, so the menu button stops toggling the sliding
		// menu until it is set again.
		leftButton.setOnClickListener(onClickListener);
	}

	public void setRightButton(int resourceId, View.OnClickListener onClickListener) {
		final Button rightButton = (Button) findViewById(R.id.btn_add_filter);
		findViewById(R.id.main_title_right_divider).setVisibility(View.VISIBLE);
		rightButton.setVisibility(View.VISIBLE);
		rightButton.setBackgroundDrawable(getResources().getDrawable(resourceId));
		rightButton.setOnClickListener(onClickListener);
	}

	public void onMenuClick() {
		if (customMenu.isShowing()) {
			customMenu.dismissMenu();
		} else {
			// Show menu
			customMenu.showMenu(findViewById(R.id.btn_add_filter));
		}
	}

	@Override
	protected void onResume() {
		// The chrono restarts only if onPause recorded a move to another app. Returning from this
		// app's own screens and dialogs does not restart it.
		if (isInBackground) {
			isInBackground = false;
			VotingApplication.getInstance().restartChrono();
		}
		super.onResume();
	}

	@Override
	protected void onPause() {
		if (isApplicationBroughtToBackground(this)) {
			isInBackground = true;
			VotingApplication.getInstance().pauseChrono(this);
		}
		super.onPause();
	}

	public static boolean isApplicationBroughtToBackground(final Context context) {
		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		// Only the top task is fetched. An empty list returns false, and so does a top activity
		// from this app or from the one other excluded package.
		List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
		if (!tasks.isEmpty()) {
			ComponentName topActivity = tasks.get(0).topActivity;
			if (!topActivity.getPackageName().equals("com.android.vending")
					&& !topActivity.getPackageName().equals(context.getPackageName())) {
				return true;
			}
		}
		return false;
	}

	public void popBackStack() {
		// Counts down before popping, while the container still shows the fragment that is
		// leaving.
		decrementCountOfDetailFragment();
		getSupportFragmentManager().popBackStack();
	}

	public void resetCountOfDetailFragment() {
		countOfDetailFragment = 0;
	}

	@Override
	public void onBackPressed() {
		// At 0, Back finishes directly without popping, so tagged top-level screens from
		// showFragmentWithTag are never popped by Back.
		if (countOfDetailFragment > 0) {
			// The fragment on show, not the last one opened: a pop leaves that one behind.
			currentFragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
			// A current fragment implementing OnBackPressedListener can keep the default pop
			// (and the count down) from running by returning false.
			if (!(currentFragment instanceof OnBackPressedListener)
					|| ((OnBackPressedListener) currentFragment).onBackPressed()) {
				decrementCountOfDetailFragment();
				// The default handling pops the back stack.
				super.onBackPressed();
			}
		}else {
			finish();
		}
	}
	
	/**
	 * Counts down, never below 0, only when the container holds a detail fragment or a web page,
	 * which showDetailFragment counts too.
	 */
	public void decrementCountOfDetailFragment(){
		// The check runs against the fragment now in the container; any other type leaves the
		// count unchanged.
		Fragment fragment = getSupportFragmentManager()
				.findFragmentById(R.id.fragment_container);
		if ((fragment instanceof AbstractDetailsFragment || fragment instanceof WebViewFragment)
				&& countOfDetailFragment > 0) {
			countOfDetailFragment--;
		}
	}
}
