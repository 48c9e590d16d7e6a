/*
 * Shows a grid of zodiac signs with a banner ad. onCreateView inflates the screen, logs a screen
 * view, starts LoadingAstroTask and requests the ad. The task builds the sign list off the UI
 * thread, then installs an AstroMenuAdapter and a click listener that opens the detail fragment
 * for the tapped sign. The progress bar is visible only while the task runs.
 */
package com.ldf.be.view.ui.fragment;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ldf.be.view.R;
import com.ldf.be.view.backend.model.astro.ZodiacalList;
import com.ldf.be.view.backend.model.astro.ZodiacalSign;
import com.ldf.be.view.ui.fragment.details.DetailsFragmentsFactory;
import com.ldf.be.view.utils.AdUtils;
import com.ldf.be.view.utils.AnalyticsUtils;
import com.ldf.be.view.statistic.StatisticTag;
import com.smartadserver.android.library.SASBannerView;
import com.smartadserver.android.library.model.SASAdElement;
import com.smartadserver.android.library.ui.SASAdView;

import java.util.ArrayList;
import java.util.List;

public class AstroFragment extends BaseFragment
{
	
	GridView zodiacalSignsGrid;
	protected ProgressBar progressBar;
	private SASBannerView bannerView;

	@Override
	protected String getFragmentTitle()
	{
		return getString(R.string.astro_title);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{

		// The base call sets the left menu button and the header title; the view it returns is
		// ignored in favour of the layout inflated below.
		super.onCreateView(inflater, container, savedInstanceState);
		
        View view = inflater.inflate(R.layout.astro_screen, container, false);
        
        fixBackgroundRepeat(view.findViewById(R.id.astro_divider));
        
		progressBar = (ProgressBar) view.findViewById(R.id.feed_progress_bar);
        zodiacalSignsGrid = (GridView) view.findViewById(R.id.grid_astro_menu);
        bannerView = (SASBannerView)view.findViewById(R.id.astro_banner);
        hideRightButton();
        AnalyticsUtils.screenView(StatisticTag.HOME_ASTRO, StatisticTag.ASTRO, getActivity().getApplication());
        
        new LoadingAstroTask().execute();
        
        // The ad array is read by position: entries 0 and 2 are passed as ints and entry 1 as a
        // string, so the array needs at least three entries.
        int[] ids = getResources().getIntArray(R.array.ad_astro);
        AdUtils.addGeolocationTargeting(bannerView, getActivity());
        bannerView.loadAd(ids[0], String.valueOf(ids[1]), ids[2], true, "", new SASAdView.AdResponseHandler() {		
    		@Override
    		public void adLoadingFailed(Exception e) {}		
    		@Override
    		public void adLoadingCompleted(final SASAdElement sasAdElement) {
    			// The visibility change is posted to the banner view so it is only touched on the UI
    			// thread, and not at all once the screen is gone. A failed load leaves its
    			// visibility as the layout set it.
    			bannerView.post(new Runnable() {
    				@Override
    				public void run() {
    					bannerView.setVisibility(View.VISIBLE);
    				}
    			});
    		}
        	});
		return view;
	}

	/**
	 * The detail factory takes a list, so the single sign is wrapped in a one-element list.
	 */
	void showZodiacalSignDetails(ZodiacalSign zs)
	{
		ArrayList<ZodiacalSign> zodiacalSignsItemArrayList = new ArrayList<ZodiacalSign>();
		zodiacalSignsItemArrayList.add(zs);
		showFragment(DetailsFragmentsFactory.getAstroDetailFragment(zodiacalSignsItemArrayList));
	}

	public class AstroMenuAdapter extends ArrayAdapter<ZodiacalSign>
	{
		public AstroMenuAdapter(final Context context, final List<ZodiacalSign> values)
		{
			super(context, R.layout.astro_menu_item, values);

		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			ViewHolder viewHolder;
			if (convertView == null)
			{
				final LayoutInflater inflater = LayoutInflater.from(getContext());
				convertView = inflater.inflate(R.layout.astro_menu_item, parent, false);

				// Each cell is a third of the grid's current height, so three rows fill it; a
				// 900-pixel grid gives 300-pixel cells. The height is read only when a cell is
				// first inflated, so recycled cells keep the height they were created with.
				int height = parent.getHeight();
				convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, height / 3));
				
				viewHolder = new ViewHolder();
				viewHolder.imageView = (ImageView) convertView.findViewById(R.id.zodiac_icon);
				viewHolder.textViewName = (TextView) convertView.findViewById(R.id.zodiac_name);
				viewHolder.textViewDate = (TextView) convertView.findViewById(R.id.zodiac_date);
				convertView.setTag(viewHolder);
			}
			else
			{
				// Recycled cells reuse the child views found at inflation, so findViewById runs
				// once per cell rather than once per bind.
				viewHolder = (ViewHolder) convertView.getTag();
			}

			viewHolder.textViewName.setText(getItem(position).getName());
			viewHolder.textViewDate.setText(getItem(position).getDateRangeShort());
			viewHolder.imageView.setImageResource(getItem(position).getIcon());
			return convertView;
		}

		class ViewHolder
		{
			ImageView imageView;
			TextView textViewName;
			TextView textViewDate;
		}
	}
	
	private class LoadingAstroTask extends AsyncTask<Void, Void, List<ZodiacalSign>> {
		
		@Override
        protected void onPreExecute() {
			progressBar.setVisibility(View.VISIBLE);
        }
		
		@Override
		protected void onPostExecute(List<ZodiacalSign> result) {
			progressBar.setVisibility(View.GONE);
			// The task can finish after the fragment has detached, and then there is no context
			// for the adapter, so the grid is left empty; the progress bar is hidden either way.
			if (getActivity() != null) {
				zodiacalSignsGrid.setAdapter(new AstroMenuAdapter(getActivity(), result));
				zodiacalSignsGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
						showZodiacalSignDetails((ZodiacalSign) parent.getItemAtPosition(position));
					}
		
				});
			}
		}

		@Override
		protected List<ZodiacalSign> doInBackground(Void... params) {
			ZodiacalList zl = new ZodiacalList();
			// The list is built from the activity context, read here on the background thread.
			return zl.getZodiacalList(getActivity());
		}
		
	}
}
