/*
 * Builds one horoscope page per zodiac sign in detailsList. Each page shows the sign's header, a
 * profile, style or beauty text, a celebrity grid and today's prediction downloaded from the astro
 * URL. Four buttons swap the lower panel in place. Each button, and the prediction callback, ends
 * by calling setScrollHeight on the page's scroll container. Sharing reads the zodiacalSign field
 * that onPageChanged keeps on the visible page, together with the last downloaded response stored
 * in astroResponse.
 */
package com.ldf.be.view.ui.fragment.details;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ldf.be.view.MainActivity;
import com.ldf.be.view.R;
import com.ldf.be.view.backend.BackendFacade;
import com.ldf.be.view.backend.BackendListener;
import com.ldf.be.view.backend.model.SharedContentBean;
import com.ldf.be.view.backend.model.astro.Person;
import com.ldf.be.view.backend.model.astro.PersonList;
import com.ldf.be.view.backend.model.astro.ZodiacalSign;
import com.ldf.be.view.sharing.ShareHelper;
import com.ldf.be.view.sharing.Shared;
import com.ldf.be.view.ui.widget.FocusDisabledScrollView;
import com.ldf.be.view.utils.AnalyticsUtils;
import com.ldf.be.view.utils.DateFormatter;
import com.ldf.be.view.statistic.StatisticTag;
import com.zalvetia.android.task.AdvancedHandler;

import java.util.Calendar;
import java.util.List;

/**
 *
 * Details fragment for astro elements in horoscope
 *
 */
public class AstroDetailsFragment extends AbstractDetailsFragment<ZodiacalSign> implements Shared {

    /**
     * Sign of the page currently shown, set only by onPageChanged; the share button and
     * getSharedContent read it, not the page-local sign captured in getPageView.
     */
    private ZodiacalSign zodiacalSign;
    /**
     * Overwritten each time a page is inflated; it holds the same text for every sign, so sharing
     * any sign on the same day gives the same suffix.
     */
    private String todayPredictionTitle;
    /**
     * Raw body of the last successful astro download, shared by all signs; it stays null until one
     * succeeds, and getSharedContent then leaves the description null.
     */
    private String astroResponse;

    private View view;
    private View scrollView;
    private View scrollContent;
    private int scrollViewHeight;
    private int scrollContentHeight;

    @Override
    protected String getFragmentTitle() {
        return getString(R.string.astro_title);
    }

    @Override
    protected View getPageView(int pageNumber, DetailScrollListener detailScrollListener) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.astro_detail_screen, null);
        fixBackgroundRepeat(view.findViewById(R.id.astro_top_divider));
        fixBackgroundRepeat(view.findViewById(R.id.astro_bottom_divider));

        // This local shadows the field, so the click handlers and backend callback below always
        // use this page's sign, whatever page is visible later.
        final ZodiacalSign zodiacalSign = detailsList.get(pageNumber);
        // Screen name is the lower-cased sign name plus a suffix; a sign named "Lion" logs
        // "lion_horoscope".
        AnalyticsUtils.screenView(zodiacalSign.getName().toLowerCase() + "_horoscope", StatisticTag.ASTRO, getActivity().getApplication());
        todayPredictionTitle = getString(R.string.astro_horoscope) + getString(R.string.astro_from) + DateFormatter.formatDateWithDayOfWeek(Calendar.getInstance().getTime());

        ((TextView) view.findViewById(R.id.zodiac_name)).setText(zodiacalSign.getName().toUpperCase());
        ((ImageView) view.findViewById(R.id.zodiac_icon)).setImageResource(zodiacalSign.getIcon());
        ((TextView) view.findViewById(R.id.zodiac_date)).setText(getString(R.string.astro_from) + zodiacalSign.getDateBeginFull() + getString(R.string.astro_to) + zodiacalSign.getDateEndFull());

        final TextView groupDescriptionTextView = (TextView) view.findViewById(R.id.astro_group_description);
        final GridView starsGridView = (GridView) view.findViewById(R.id.grid_persons);
        groupDescriptionTextView.setText(zodiacalSign.getProfile());

        ((TextView) view.findViewById(R.id.today_prediction_title)).setText(todayPredictionTitle);

        final TextView groupNameTextView = (TextView) view.findViewById(R.id.astro_group_name);
        final Button profileButton = (Button) view.findViewById(R.id.btn_profile);
        final Button styleButton = (Button) view.findViewById(R.id.btn_style);
        final Button beautyButton = (Button) view.findViewById(R.id.btn_beauty);
        final Button celebritesButton = (Button) view.findViewById(R.id.btn_celebrites);
        final TextView personsTitle = (TextView) view.findViewById(R.id.persons_title);
        updateButtonsStyle(profileButton, styleButton, beautyButton, celebritesButton);

        final FocusDisabledScrollView scrollView = (FocusDisabledScrollView) view.findViewById(R.id.scroll_container);
        // The scroll container reports scrolling to the listener passed in by the base class.
        scrollView.setDetailScrollListener(detailScrollListener);

        setScrollHeight(scrollView);

        // Celebrities are picked by the sign's position in the zodiac ring; the grid adapter and
        // the celebrities title both read from this one list.
        final PersonList personList = new PersonList().getPersons(zodiacalSign.getIndexInZodiacalRing(), getActivity());
        final List<Person> persons = personList.getPersons();

        // The profile, style and beauty handlers share one pattern: show the panels, hide the grid
        // and celebrity title, show the text views, then set the text. The clicked button goes
        // first in updateButtonsStyle, and setScrollHeight runs last, after the content change.
        profileButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPanels();
                starsGridView.setVisibility(View.GONE);
                groupDescriptionTextView.setVisibility(View.VISIBLE);
                groupNameTextView.setVisibility(View.VISIBLE);
                personsTitle.setVisibility(View.GONE);
                groupDescriptionTextView.setText(zodiacalSign.getProfile());
                groupNameTextView.setText(getString(R.string.astro_profil));
                updateButtonsStyle(profileButton, styleButton, beautyButton, celebritesButton);

                setScrollHeight(scrollView);
            }
        });

        styleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPanels();
                starsGridView.setVisibility(View.GONE);
                groupDescriptionTextView.setVisibility(View.VISIBLE);
                groupNameTextView.setVisibility(View.VISIBLE);
                personsTitle.setVisibility(View.GONE);
                groupDescriptionTextView.setText(zodiacalSign.getStyle());
                groupNameTextView.setText(getString(R.string.astro_style));
                updateButtonsStyle(styleButton, profileButton, beautyButton, celebritesButton);

                setScrollHeight(scrollView);
            }
        });

        beautyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPanels();
                starsGridView.setVisibility(View.GONE);
                groupDescriptionTextView.setVisibility(View.VISIBLE);
                groupNameTextView.setVisibility(View.VISIBLE);
                personsTitle.setVisibility(View.GONE);
                personsTitle.setText("");
                groupDescriptionTextView.setText(zodiacalSign.getBeautiful());
                groupNameTextView.setText(getString(R.string.astro_beauty));
                updateButtonsStyle(beautyButton, styleButton, profileButton, celebritesButton);

                setScrollHeight(scrollView);
            }
        });

        // Reverse of the text buttons: the grid and celebrity title become visible and both text
        // views are hidden, so only the person list occupies the panel.
        celebritesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPanels();
                starsGridView.setVisibility(View.VISIBLE);
                groupDescriptionTextView.setVisibility(View.GONE);
                groupNameTextView.setVisibility(View.GONE);
                personsTitle.setVisibility(View.VISIBLE);
                // The list title is padded with one space on each side.
                personsTitle.setText(" " + personList.getTitle() + " ");
                updateButtonsStyle(celebritesButton, beautyButton, styleButton, profileButton);

                setScrollHeight(scrollView);
            }
        });

        final TextView todayPrediction = (TextView) view.findViewById(R.id.today_prediction);
        BackendFacade backendFacade = new BackendFacade(getActivity());
        String todayDate = DateFormatter.formatTodayDate();
        // Request URL is the configured astro base string with today's formatted date appended, so
        // one response per day holds predictions for every sign.
        backendFacade.loadAstro(getString(R.string.astro_url) + todayDate, new BackendListener<String>() {
            @Override
            public void onSuccess(String response) {
                // Stored before extracting, so sharing can later pull the prediction for whichever
                // sign is visible, not just this page's.
                astroResponse = response;
                final String prediction = zodiacalSign.getPrediction(response);
                // new Handler() binds to the Looper of the thread that calls onSuccess. The text
                // update and setScrollHeight are therefore posted to that thread's queue rather
                // than run inline.
                Handler handler = new Handler();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        todayPrediction.setText(prediction);
                        setScrollHeight(scrollView);
                    }
                });
            }

            // On failure nothing changes: the prediction view keeps its layout text, and
            // astroResponse keeps any earlier value.
            @Override
            public void onFailure(Exception e) {

            }
        });

        // PersonsAdapter is a non-static inner class, so it needs this enclosing fragment to be
        // created.
        PersonsAdapter adapter = this.new PersonsAdapter(getActivity(), persons);
        starsGridView.setAdapter(adapter);

        return view;
    }

    @Override
    protected void onPageChanged(int currentPosition) {
        // Keeps the field in step with the pager so sharing targets the visible sign.
        zodiacalSign = detailsList.get(currentPosition);
    }

    /**
     * Called first in every button handler, before any visibility change.
     */
    private void showPanels() {
        showBanner();
        showFooter();
        showHeader();
    }

    @Override
    protected void initializeBaseViews(View baseView) {
        // The favorite, comment count and left footer divider are hidden for horoscope pages; only
        // sharing stays active.
        baseView.findViewById(R.id.detail_favorite).setVisibility(View.GONE);
        baseView.findViewById(R.id.details_comments_count).setVisibility(View.GONE);
        baseView.findViewById(R.id.detail_footer_left_divider).setVisibility(View.GONE);
        // The share dialog gets this fragment's own content, the level "8", the visible sign's
        // name and the "Horoscope_jour::" tag prefix.
        baseView.findViewById(R.id.detail_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) getActivity()).showShareDialog(getSharedContent(), getShareMode(), true, "8", zodiacalSign.getName(), "Horoscope_jour::");
            }
        });
    }

    @Override
    protected int getAdArrayId() {
        return R.array.ad_astro;
    }

    /**
     * Intentionally empty: astro pages come only from the sign list in the arguments, never from a
     * feed.
     */
    @Override
    protected void requestFeed(String requestUrl) {
    }

    @Override
    protected String getStatisticStringTagBegin() {
        return null;
    }

    @Override
    protected String getCurrentArticleTitle() {
        return null;
    }

    @Override
    protected String getStatisticLevel2() {
        return null;
    }

    @Override
    public SharedContentBean getSharedContent() {
        // An analytics click is logged every time content is built, tagged with the visible sign,
        // for example "Horoscope_jour::Lion".
        AnalyticsUtils.onClick("Horoscope_jour::" + zodiacalSign.getName(), StatisticTag.ASTRO, getActivity().getApplication());
        SharedContentBean sharedItem = new SharedContentBean();
        // Title joins the sign and the prediction heading, for example "Lion: " followed by
        // todayPredictionTitle.
        sharedItem.setTitle(zodiacalSign.getName() + ": " + todayPredictionTitle);
        // The prediction is re-extracted from the stored response for the current sign; before any
        // successful download the description is null.
        sharedItem.setDescription(astroResponse == null ? null : zodiacalSign.getPrediction(astroResponse));

        return sharedItem;
    }

    /**
     * The first argument is marked active and every varargs button is reset.
     */
    private void updateButtonsStyle(Button newActivated, Button... newDeactivated) {
        // The active style has two parts, red text and an underline spanning the whole label, from
        // index 0 to its length.
        newActivated.setTextColor(getResources().getColor(R.color.red_color));

        SpannableString content = new SpannableString(newActivated.getText());
        content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
        newActivated.setText(content);

        for (Button button : newDeactivated) {
            button.setTextColor(Color.BLACK);
            // Rebuilding the text from a plain String drops every span, which removes an underline
            // left from an earlier activation. Only the colour is set explicitly.
            button.setText(button.getText().toString());
        }
    }

    @Override
    public int getShareMode() {
        return ShareHelper.DEFAULT_MODE;
    }

    /**
     * Grid adapter for the sign's celebrities: one astro_person_item row per Person, filled with
     * name, surname, date and icon.
     */
    public class PersonsAdapter extends ArrayAdapter<Person> {
        private final Context context;
        private AdvancedHandler handler = new AdvancedHandler();

        class ViewHolder {
            ImageView imageView;
            TextView textViewName;
            TextView textViewSurname;
            TextView textViewDate;
        }

        public PersonsAdapter(Context context, List<Person> values) {
            super(context, R.layout.astro_person_item, values);
            this.context = context;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A new row is inflated only when the grid has none to recycle. It attaches to the
            // parent's layout params without being added, and its holder is cached in the view's
            // tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.astro_person_item, parent, false);
                holder = new ViewHolder();
                holder.imageView = (ImageView) convertView.findViewById(R.id.person_icon);
                holder.textViewName = (TextView) convertView.findViewById(R.id.person_name);
                holder.textViewSurname = (TextView) convertView.findViewById(R.id.person_surname);
                holder.textViewDate = (TextView) convertView.findViewById(R.id.person_date);
                convertView.setTag(holder);
            } else {
                // Recycled rows reuse the cached holder, skipping the findViewById lookups; all
                // four fields are then overwritten, so nothing from the previous item remains.
                holder = (ViewHolder) convertView.getTag();
            }

            holder.textViewName.setText(getItem(position).getName());
            holder.textViewSurname.setText(getItem(position).getSurname());
            holder.textViewDate.setText(getItem(position).getDate());
            holder.imageView.setImageResource(getItem(position).getIcon());

            return convertView;
        }
    }
}
