/*
 * Shows the Be Live entry screen: a magazine cover image loaded from a URL string resource, and a
 * button that logs a click event and starts BeLiveActivity. The header title is empty and the
 * right button is hidden. A screen view is logged each time the view is created.
 */
package com.ldf.be.view.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.androidquery.AQuery;
import com.ldf.be.view.BeLiveActivity;
import com.ldf.be.view.R;
import com.ldf.be.view.utils.AnalyticsUtils;
import com.ldf.be.view.statistic.StatisticTag;

public class BeLiveFragment extends BaseFragment {

	@Override
	protected String getFragmentTitle() {
        return "";
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
        super.onCreateView(inflater, container, savedInstanceState);
		
        View view = inflater.inflate(R.layout.be_live_screen, container, false);
        
        hideRightButton();
        
        AQuery mag = new AQuery(getActivity());
        
        // The two true flags tell AQuery to use its memory cache and its file cache for this
        // image.
        mag.id(view.findViewById(R.id.magazine_capture)).image(getString(R.string.capture_url), true, true);
        
        view.findViewById(R.id.btn_be_live).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	AnalyticsUtils.onClick(StatisticTag.LAUNCHING_BE_LIVE, StatisticTag.BE_LIVE, getActivity().getApplication());
            	Intent intent = new Intent(getActivity(), BeLiveActivity.class);
    			startActivity(intent);
            }
        });
        
        AnalyticsUtils.screenView(StatisticTag.BE_LIVE_HOME, StatisticTag.BE_LIVE, getActivity().getApplication());

        return view;
	}
}
