/*
 * Builds a fixed magazine screen. It inflates the layout and loads a cover image from a URL
 * resource. One button logs a click and opens the magazine URL in a WebViewFragment, and a screen
 * view is logged each time the view is created.
 */
package com.ldf.be.view.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.androidquery.AQuery;
import com.ldf.be.view.R;
import com.ldf.be.view.utils.AnalyticsUtils;
import com.ldf.be.view.statistic.StatisticTag;

public class MagazineFragment extends BaseFragment {

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.ldf.be.view.ui.fragment.BaseFragment#getFragmentTitle()
	 */
	@Override
	protected String getFragmentTitle() {
		return getString(R.string.magazine_title);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// The view this returns is discarded; only the layout inflated below is returned.
		super.onCreateView(inflater, container, savedInstanceState);

		View view = inflater.inflate(R.layout.magazine_screen, container,
				false);

		hideRightButton();

		AQuery aq = new AQuery(getActivity());

		// Both flags let AQuery keep the cover in its memory cache and its file cache.
		aq.id(view.findViewById(R.id.magazine_capture)).image(
				getString(R.string.capture_url), true, true);

		view.findViewById(R.id.btn_magazine).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						AnalyticsUtils.onClick(StatisticTag.SHOW_MAGAZINE,
								StatisticTag.MAGAZINE,
								getActivity().getApplication());

						showFragment(WebViewFragment.newInstance(
								getString(R.string.magazine_url), true, null,
								null));
					}
				});

		AnalyticsUtils.screenView(StatisticTag.HOME_MAGAZINE, StatisticTag.MAGAZINE,
				getActivity().getApplication());

		return view;
	}
}
