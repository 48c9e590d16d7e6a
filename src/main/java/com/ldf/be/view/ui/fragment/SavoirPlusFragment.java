/*
 * Builds the information screen: a WebView showing a terms page, and a menu built from the
 * savoir_plus_menu string array with a divider between neighbouring items. Each menu item gets a
 * click handler keyed by its position in that array, so the position constants must follow the
 * array's order. The four handled items are a toggle that stores a preference, a support e-mail,
 * the store page and a share dialog. The fragment also supplies the share content and mode for
 * that dialog.
 */
package com.ldf.be.view.ui.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ldf.be.view.MainActivity;
import com.ldf.be.view.R;
import com.ldf.be.view.backend.model.SharedContentBean;
import com.ldf.be.view.sharing.ShareContentBuilder;
import com.ldf.be.view.sharing.ShareHelper;
import com.ldf.be.view.sharing.Shared;
import com.ldf.be.view.utils.AnalyticsUtils;
import com.ldf.be.view.utils.SharedPreferencesUtils;
import com.ldf.be.view.statistic.StatisticTag;

import java.util.ArrayList;
import java.util.Arrays;

public class SavoirPlusFragment extends BaseFragment implements Shared {

	/**
	 * Menu positions: item i of savoir_plus_menu is handled by the case whose value is i, and any
	 * position without a case does nothing.
	 */
	public static final int SWITCHER = 0;

	public static final int PROBLEM = 1;

	public static final int MARKET = 2;

	public static final int SHARE = 3;

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.ldf.be.view.ui.fragment.BaseFragment#getFragmentTitle()
	 */
	@Override
	protected String getFragmentTitle() {

		return null;
	}

	@Override
	public int getShareMode() {

		return ShareHelper.SAVOIR_MODE;
	}
	
	@Override
	public SharedContentBean getSharedContent() {

		SharedContentBean sharedContentBean = new SharedContentBean();
		// Only the title is filled in; every other field of the bean keeps its default.
		sharedContentBean.setTitle(getString(R.string.savoir_share_app_title));
		
		return sharedContentBean;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		super.onCreateView(inflater, container, savedInstanceState);

		View view = inflater.inflate(R.layout.savoir_plus_screen, container,
				false);

		hideRightButton();

		LinearLayout menuLayout = (LinearLayout) view
				.findViewById(R.id.savoir_menu);

		ArrayList<String> menuItems = new ArrayList<String>(
				Arrays.asList(getResources().getStringArray(
						R.array.savoir_plus_menu)));

		WebView bodyWebView = (WebView) view.findViewById(R.id.legal_mentions);
		bodyWebView.getSettings().setRenderPriority(
				WebSettings.RenderPriority.HIGH);
		bodyWebView.loadUrl("http://mobiles.publisher.example/var/storage/BE/cgu_be_vidi.htm");
		bodyWebView.getSettings().setPluginState(
				WebSettings.PluginState.ON);
		bodyWebView.getSettings().setJavaScriptEnabled(true);
		// Returning true stops the WebView from following any link tapped inside the page, so the
		// terms page stays in place.
		bodyWebView.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				return true;
			}
		});

		for (int i = 0; i < menuItems.size(); i++) {

			menuLayout.addView(getMenuItemView(menuItems.get(i), i, menuLayout));

			// A divider follows every item except the last, so n items get n - 1 dividers; for
			// example, 4 items get 3.
			if (i < menuItems.size() - 1) {

				View line = getLineView();
				menuLayout.addView(line);
			}
		}

		AnalyticsUtils.screenView(StatisticTag.HOME_INFO, StatisticTag.INFO,
				getActivity().getApplication());

		return view;
	}

	/**
	 * Create and return the menu's line divider
	 */
	private View getLineView() {

		View line = new View(getActivity());

		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, 1);
		// The divider is 1 pixel tall with a 20 pixel top margin, in raw pixels that are not
		// scaled for density.
		lp.setMargins(0, 20, 0, 0);
		lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		line.setLayoutParams(lp);

		line.setBackgroundResource(R.color.divider_color);

		return line;
	}

	private View getMenuItemView(String title, int position, ViewGroup parent) {

		RelativeLayout view = (RelativeLayout) LayoutInflater
				.from(getActivity()).inflate(R.layout.savoir_plus_menu_item,
						parent, false);

		view.setPadding(0, 20, 0, 20);

		// The cast requires the menu container's own layout params to be LinearLayout params.
		// Every item reuses that same params object.
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) parent
				.getLayoutParams();

		view.setLayoutParams(params);

		((TextView) view.findViewById(R.id.item_title)).setText(title);

		// Show the switcher on the help item
		if (position == SWITCHER) {

			view.findViewById(R.id.switcher).setVisibility(View.VISIBLE);
		}

		// The handler keeps the position and the item view so it can find this item's own
		// checkbox.
		view.setOnClickListener(new OnMenuItemClickView(position, view));

		return view;
	}

	class OnMenuItemClickView implements View.OnClickListener {

		private int position;

		private View item;

		OnMenuItemClickView(int position, View item) {

			this.position = position;
			this.item = item;
		}

		@Override
		public void onClick(View v) {

			switch (position) {

			case SWITCHER:

				CheckBox switcher = ((CheckBox) item
						.findViewById(R.id.switcher));
				// A click anywhere on the row toggles the checkbox, and the new checked state is
				// then stored as the first-launch preference.
				switcher.setChecked(!switcher.isChecked());

				AnalyticsUtils.onClick(StatisticTag.INFO_SWITCHER, StatisticTag.INFO,
						getActivity().getApplication());

				SharedPreferencesUtils.setFirstLaunch(getActivity(),
						switcher.isChecked());

				break;
			case PROBLEM:

				AnalyticsUtils.onClick(StatisticTag.INFO_CONTACT,
						StatisticTag.INFO, getActivity()
								.getApplication());

				ShareHelper shareHelper = new ShareHelper(getActivity());
				shareHelper.postMail(getString(R.string.savoir_plus_address),
						getString(R.string.savoir_plus_problem_title),
						ShareContentBuilder
								.buildProblemMailBodySign(getActivity()));
				break;

			case MARKET:

				AnalyticsUtils.onClick(StatisticTag.INFO_APPLICATION,
						StatisticTag.INFO, getActivity()
								.getApplication());

				Intent intent = new Intent(Intent.ACTION_VIEW);

				String appPackageName = getActivity()
						.getApplicationContext().getPackageName();

				intent.setData(Uri.parse("market://details?id="
						+ appPackageName));

				startActivity(intent);
				break;

			case SHARE:

				AnalyticsUtils.onClick(StatisticTag.INFO_SHARE,
						StatisticTag.INFO, getActivity()
								.getApplication());

				((MainActivity) getActivity())
						.showShareDialog(getSharedContent(), getShareMode());

				break;

			default:
				break;
			}
		}
	}
}
