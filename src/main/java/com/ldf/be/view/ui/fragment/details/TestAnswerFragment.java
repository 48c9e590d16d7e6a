/*
 * Shows the result of a test in the detail pager. getPageView inflates an answer screen, fills the
 * test title and icon from the fragment arguments, and fills the profile name, description and
 * image from the TestsAnswerResponse at that position. The profile text and test link are kept in
 * fields so the footer share button can build a SharedContentBean from them. The previous and next
 * buttons leave the screen by popping the fragment back stack and updating MainActivity's
 * detail-fragment count.
 */
package com.ldf.be.view.ui.fragment.details;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.ldf.be.view.MainActivity;
import com.ldf.be.view.R;
import com.ldf.be.view.backend.model.SharedContentBean;
import com.ldf.be.view.backend.model.tests.Profile;
import com.ldf.be.view.backend.model.tests.TestsAnswerResponse;
import com.ldf.be.view.sharing.ShareHelper;
import com.ldf.be.view.sharing.Shared;
import com.ldf.be.view.ui.widget.FocusDisabledScrollView;

public class TestAnswerFragment extends AbstractDetailsFragment<TestsAnswerResponse> implements Shared {
	private String testName;
	private String testLink;
	
	private String profileName;
	private String profileDescription;
	
    /**
     * Argument keys read in getPageView; the icon key holds the image URL loaded before any
     * profile image.
     */
    public static final String BUNDLE_TEST_NAME = "test_name";
    public static final String BUNDLE_TEST_ICON = "start_page";
    public static final String BUNDLE_TEST_LINK = "test_link";
	
	@Override
	protected View getPageView(int position, DetailScrollListener detailScrollListener) {
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.test_answer_screen, null);
		
		// get views
		TextView testNameTextView = (TextView) view.findViewById(R.id.test_title);
		TextView profileNameTextView = (TextView) view.findViewById(R.id.test_answer_name);
		TextView profileDescriptionTextView = (TextView) view.findViewById(R.id.test_answers_description);
		ImageView imageView = (ImageView) view.findViewById(R.id.test_icon);
		Button buttonPrevious = (Button) view.findViewById(R.id.test_btn_previous_question);
		Button buttonNext = (Button) view.findViewById(R.id.test_btn_next_question);
        final FocusDisabledScrollView scrollView = (FocusDisabledScrollView) view.findViewById(R.id.main_scrollview);
        scrollView.setDetailScrollListener(detailScrollListener);
		
        // set text test name 
		Bundle bundle = this.getArguments();
		// The test name argument must be present, since it is cast and upper-cased directly; this
		// upper-cased form is also what gets shared.
		testName = ((String)bundle.get(BUNDLE_TEST_NAME)).toUpperCase();
		testLink = (String) bundle.get(BUNDLE_TEST_LINK);
		testNameTextView.setText(((String)bundle.get(BUNDLE_TEST_NAME)).toUpperCase());
		
		//Load image
        final AQuery aq = new AQuery(getActivity());
        // AQuery loads the icon with memory and file caching on; a profile image below, if
        // present, replaces it in the same view.
        aq.id(imageView).image((String) bundle.get(BUNDLE_TEST_ICON), true, true);
		
        // set text for answer 
        if (detailsList.get(position).getTestAnswer()!=null && detailsList.get(position).getTestAnswer().getProfile()!=null){
	        Profile profile=detailsList.get(position).getTestAnswer().getProfile();
	        
	        profileName = profile.getName();
	        profileNameTextView.setText(profile.getName());
	        
	        // Literal backslash-r sequences (two characters) become spaces, then Html.fromHtml
	        // renders the markup and String.valueOf keeps only its plain text.
	        profileDescription = String.valueOf(Html.fromHtml(profile.getDescription().replaceAll("\\\\r", " ")));
	        profileDescriptionTextView.setText(profileDescription);
	        
	        String imageUrl=profile.getImageUrl();
	        if(imageUrl!=null && !imageUrl.isEmpty()){
		        // Every occurrence of tns1 in the URL is replaced with tns0 before loading.
		        imageUrl = imageUrl.replaceAll("tns1", "tns0");
		        aq.id(imageView).image(imageUrl, true, true);
	        }
        }
        
		buttonPrevious.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Pops one back stack entry and lowers MainActivity's count of detail fragments to
				// match.
				getFragmentManager().popBackStack();
				((MainActivity)getActivity()).decrementCountOfDetailFragment();
			}
		});
		
		buttonNext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                // Pops every entry above the one named 3; flag 0 keeps that named entry on the
                // stack, and MainActivity's count is then reset.
                getFragmentManager().popBackStack(String.valueOf(3), 0);
                ((MainActivity)getActivity()).resetCountOfDetailFragment();
			}
		});
		
		return view;
	}

	@Override
	protected void onPageChanged(int position) {
		
	}

	@Override
	protected void initializeBaseViews(final View parentView) {
		parentView.findViewById(R.id.details_comments_count).setVisibility(View.INVISIBLE);
		parentView.findViewById(R.id.detail_favorite).setVisibility(View.INVISIBLE);
		parentView.findViewById(R.id.detail_footer_left_divider).setVisibility(View.INVISIBLE);
		parentView.findViewById(R.id.detail_share).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Sharing happens only once getPageView has stored a non-empty profile
				// description.
				if(profileDescription!=null && !profileDescription.isEmpty()){
					((MainActivity)getActivity()).showShareDialog(getSharedContent(), getShareMode(),"6",testName, "");
				}
			}
		});
	}

	@Override
	protected int getAdArrayId() {
		return 0;
	}

	@Override
	protected void requestFeed(String requestUrl) {
		
	}

	@Override
	protected String getFragmentTitle() {
		return "";
	}
	
	@Override
    public SharedContentBean getSharedContent() {
        SharedContentBean sharedContentBean = new SharedContentBean();
        sharedContentBean.setTitle(testName);
        // Joins the two as name: description, and testLink is shared as the article URL.
        sharedContentBean.setDescription(profileName+": "+profileDescription);
        sharedContentBean.setUrlArticle(testLink);
        return sharedContentBean;
    }

    @Override
    public int getShareMode(){
        return ShareHelper.FEED_MODE;
    }
}
