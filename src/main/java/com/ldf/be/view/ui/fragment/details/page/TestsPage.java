/*
 * Builds the detail page for a quiz: title, description, question count and an icon image, plus a
 * begin button that opens the question screen for this single quiz through MainActivity. The icon
 * is loaded with caching and downscaled when it comes back wider than the screen.
 */
package com.ldf.be.view.ui.fragment.details.page;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.callback.BitmapAjaxCallback;
import com.ldf.be.view.MainActivity;
import com.ldf.be.view.R;
import com.ldf.be.view.backend.model.tests.TestsResourceItem;
import com.ldf.be.view.ui.fragment.BaseFragment;
import com.ldf.be.view.ui.fragment.details.DetailScrollListener;
import com.ldf.be.view.ui.fragment.details.DetailsFragmentsFactory;
import com.ldf.be.view.ui.widget.FocusDisabledScrollView;

import java.io.File;
import java.util.ArrayList;

public class TestsPage extends AbstractDetailPage<TestsResourceItem> {

    private FocusDisabledScrollView scrollView;

    public TestsPage(TestsResourceItem item, BaseFragment baseFragment, DetailScrollListener detailScrollListener) {
        super(item, baseFragment, detailScrollListener);
    }

    @Override
    public FocusDisabledScrollView getScroll() {
        return scrollView;
    }

    @Override
    public View getPageView() {
        View view = LayoutInflater.from(baseFragment.getActivity()).inflate(R.layout.test_detail_screen, null);

        TextView titleTextView = (TextView) view.findViewById(R.id.test_title);
        TextView descriptionTextView = (TextView) view.findViewById(R.id.test_description);
        TextView countQuestionTextView = (TextView) view.findViewById(R.id.test_question_count);
        final ImageView imageView = (ImageView) view.findViewById(R.id.test_icon);
        // Set only here; getScroll returns null before getPageView has run.
        scrollView = (FocusDisabledScrollView) view.findViewById(R.id.on_tv_detail_scrollview);
        scrollView.setDetailScrollListener(detailScrollListener);

        titleTextView.setText(item.getTitle().toUpperCase());
        descriptionTextView.setText(item.getDescription());
        // String.valueOf makes the count display as text, since setText with an int would treat it
        // as a string resource id.
        countQuestionTextView.setText(String.valueOf(item.getNumberOfQuestions()));
        final AQuery aq = new AQuery(view);
        final int targetWidth = baseFragment.getActivity().getWindowManager().getDefaultDisplay().getWidth();
        // Loads with memory and file caching, target width equal to the display width and no
        // fallback image.
        aq.id(imageView).image(item.getImage(), true, true, targetWidth, 0, new BitmapAjaxCallback() {
            @Override
            protected void callback(String url, ImageView iv, Bitmap bm, AjaxStatus status) {
                // Oversized bitmaps are decoded again from AQuery's cached file with target
                // targetWidth / 2 - 1, e.g. a 1500 px wide image on a 1080 px display is redecoded
                // with target 539; smaller or null bitmaps pass through as is.
                if (bm != null && bm.getWidth() > targetWidth) {
                    File cachedFile = aq.getCachedFile(url);
                    bm = getResizedImage(cachedFile.getAbsolutePath(), null, targetWidth / 2 - 1, true, 0);
                    super.callback(url, iv, bm, status);
                } else {
                    super.callback(url, iv, bm, status);
                }
            }
        });
        view.findViewById(R.id.test_begin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The question fragment takes a list, so the one item is wrapped; the cast
                // requires the host activity to be MainActivity.
                ArrayList<TestsResourceItem> testsResourceItemArrayList = new ArrayList<>();
                testsResourceItemArrayList.add(item);
                ((MainActivity) baseFragment.getActivity()).showDetailFragment(DetailsFragmentsFactory.getTestQuestionFragment(testsResourceItemArrayList));
            }
        });

        return view;
    }
}
