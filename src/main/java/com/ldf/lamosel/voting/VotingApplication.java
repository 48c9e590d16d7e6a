/*
 * Decides when to ask the user to rate the app, and holds the title, message and store link that
 * the rating popup shows. startChrono, pauseChrono, restartChrono and stopChrono time each
 * session; stopChrono then adds the session to the visit count and total time kept in the
 * "version" preferences. checkPopupVoting loads the popup text with init and resets those counters
 * when the installed version code rises. It returns true only when all thresholds are met. Every
 * caller shares one lazily created instance, so the chrono state and popup text are global to the
 * app.
 */
package com.ldf.lamosel.voting;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.ldf.lamosel.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class VotingApplication {

    private SharedPreferences settings;
    /**
     * Milliseconds spent in the current session: reset by startChrono, grown by each pauseChrono
     * and read by stopChrono.
     */
    private long timeVisitingApp = 0;
    /**
     * The thresholds below are public and mutable, and checkPopupVoting reads them on every call;
     * with APP_MIN_DAYS_BEFORE_POPUP at 0 the day test passes whenever the day count is not
     * negative.
     */
    public static long APP_VISIT_MIN_TIME = 10 * 1000; // 10 secondes
    public static long APP_VISIT_TOTAL_TIME = 60 * 1000; // 1 minutes
    public static long APP_VISIT = 3;
    public static long APP_MIN_DAYS_BEFORE_POPUP = 0;
    private String mMarketLink;
    private String mTitle;
    private String mMsg;

    /**
     * Null means no period is being timed; pauseChrono clears it so the same span is not added
     * twice.
     */
    private Calendar startChronoTime; ///(set start time from application init)
    /**
     * Not recomputed on a call that records a new version code, so it keeps its previous value,
     * which is 0 in a new instance.
     */
    private long daySinceLastUpdate = 0;

    private static VotingApplication instance;

    public static VotingApplication getInstance() {
        if (null == instance) {
            instance = new VotingApplication();
        }
        return instance;
    }

    /**
     * return si je dois afficher un popup !!
     *
     * @return boolean
     */
    public boolean checkPopupVoting(Context context, JSONObject voting) {
        boolean afficher = false;

        // Runs before the threshold checks so the popup text is filled even when false is
        // returned.
        init(context, voting);

        // on check le nombre de jours
        checkDaySinceLastUpdate(context);

        // checkDaySinceLastUpdate must run before these reads, so a newly installed version has
        // already zeroed the counts and the popup cannot show on that call.
        SharedPreferences settings = context.getSharedPreferences("version", 0);

        int nbrVisit = settings.getInt("nombre", 0);
        long timeVisit = settings.getLong("time", 0);
        // The popup's OK and never buttons store false; a later rise in version code stores true
        // again.
        Boolean enable = settings.getBoolean("enable", true);

        // on check le nombre d'application
        if (enable) {
            // Example: three counted visits of 25,000 ms give nombre 3 and time 75,000, which
            // meets 3 and 60,000, so the popup is shown if the day test also passes.
            if (daySinceLastUpdate >= APP_MIN_DAYS_BEFORE_POPUP) {
                if (nbrVisit >= APP_VISIT) {
                    if (timeVisit >= APP_VISIT_TOTAL_TIME) {
                        afficher = true;
                    }
                }
            }
        }

        return afficher;
    }

    /**
     * With no JSON the text comes from resources and the link from the package name. Otherwise a
     * "langue" object keyed by locale string is preferred, then top-level "title" and "msg", then
     * resources.
     */
    private void init(Context context, JSONObject voting) {

        if (null == voting) {
            mMarketLink = "market://details?id=" + context.getPackageName();
            mTitle = context.getString(R.string.alert_dialog_update_title);
            mMsg = context.getString(R.string.alert_vote);
        } else {
            try {
                // on check s'il y a la langue
                if (voting.has("langue")) {

                    Locale locale = Locale.getDefault();
                    // Locale.toString() gives keys such as "fr_FR"; if that key is missing, the
                    // "fr_FR" entry is used.
                    if (voting.getJSONObject("langue").has(locale.toString())) {

                        mTitle = voting.getJSONObject("langue").getJSONObject(locale.toString()).getString("title");
                        mMsg = voting.getJSONObject("langue").getJSONObject(locale.toString()).getString("msg");

                    } else {
                        // si pas sur de la locale par defaut c'est fr_FR
                        mTitle = voting.getJSONObject("langue").getJSONObject("fr_FR").getString("title");
                        mMsg = voting.getJSONObject("langue").getJSONObject("fr_FR").getString("msg");
                    }

                } else {
                    mTitle = voting.getString("title");
                    mMsg = voting.getString("msg");
                }
            } catch (JSONException e) {
                // Any missing key in the "langue" path, including a missing "fr_FR" entry, lands
                // here and retries the top-level fields; a second failure overwrites both strings
                // with the resource text.
                try {
                    mTitle = voting.getString("title");
                    mMsg = voting.getString("msg");
                } catch (JSONException e1) {
                    mTitle = context.getString(R.string.alert_dialog_update_title);
                    mMsg = context.getString(R.string.alert_vote);
                }
            }

            try {
                // An absent "url" falls back to the store link built from the package name.
                mMarketLink = voting.getString("url");
            } catch (JSONException e) {
                mMarketLink = "market://details?id=" + context.getPackageName();
            }
        }
    }

    /**
     * Voir quand est ce qu'il y a eu la dernier mise a jour !!!
     */
    public void checkDaySinceLastUpdate(Context mContext) {
        try {
            PackageInfo pinfo = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
            int versionCode = pinfo.versionCode;

            SharedPreferences settings = mContext.getSharedPreferences("version", 0);
            int viewedChangelogVersion = settings.getInt("version1", 0);

            // A newer version code stores it and restarts the cycle: date set to today, popup
            // re-enabled, time and visit count set to 0.
            if (viewedChangelogVersion < versionCode) {
                // la version n'est pas enregistrer
                Editor e = settings.edit();
                e.putInt("version1", versionCode);
                e.commit();

                SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy");
                Date date = new Date();

                e.putString("date", formatter.format(date).toString());
                e.putBoolean("enable", true);
                e.putLong("time", 0);
                e.putInt("nombre", 0);
                e.commit();


            } else {
                // With no stored date the empty default fails to parse and takes the catch path
                // below.
                String date = settings.getString("date", "");
                SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy");
                Date date2 = null;
                try {
                    date2 = formatter.parse(date);
                } catch (ParseException e) {
                    e.printStackTrace();
                    // An unreadable date counts from today, and today is stored in its place.
                    date2 = new Date();
                    settings.edit().putString("date", formatter.format(date2)).commit();
                }
                Calendar calendar1 = Calendar.getInstance();
                calendar1.setTime(date2);

                Calendar calendar2 = Calendar.getInstance();

                // Integer division keeps whole days only. The parsed date is midnight, so 2 days
                // and 14 hours later gives 223,200,000 / 86,400,000 = 2.
                daySinceLastUpdate = (calendar2.getTimeInMillis() - calendar1.getTimeInMillis()) / (24 * 60 * 60 * 1000);
            }

        } catch (PackageManager.NameNotFoundException e1) {

            // If the package lookup fails, the day count keeps its previous value.
            e1.printStackTrace();
        }
    }

    /**
     * Sets the settings field, which stopChrono needs before it does anything, and starts a new
     * session total at 0.
     */
    public void startChrono(Context context) {
        settings = context.getSharedPreferences("version", 0);
        startChronoTime = Calendar.getInstance();
        timeVisitingApp = 0;
    }

    public void restartChrono() {
        // Unlike startChrono, the session total is kept, so time after a pause adds to it.
        startChronoTime = Calendar.getInstance();
    }

    /**
     * Example: started, paused 8,000 ms later, restarted, paused again 5,000 ms later gives a
     * session total of 13,000 ms.
     */
    public void pauseChrono(Context context) {

        if (null != startChronoTime)

        {
            settings = context.getSharedPreferences("version", 0);
            Calendar dateEnd = Calendar.getInstance();
            long time = dateEnd.getTimeInMillis() - startChronoTime.getTimeInMillis();
            timeVisitingApp += time;
            // counted once: a stop or pause before the next restart adds nothing more
            startChronoTime = null;
            Editor editor = settings.edit();

            // j'applique les changements
            editor.commit();

        }
    }

    /**
     * Does nothing until startChrono has run. It folds any running period into the total first,
     * then counts the session only if it lasted over 10,000 ms. For example, 13,000 ms adds one
     * visit and 13,000 to the stored time, while exactly 10,000 ms adds nothing.
     */
    public void stopChrono(Context context) {

        if (null != settings)

        {

            pauseChrono(context);

            settings = context.getSharedPreferences("version", 0);
            Editor editor = settings.edit();

            if (timeVisitingApp > APP_VISIT_MIN_TIME) {

                editor.putInt("nombre", settings.getInt("nombre", 0) + 1);
                editor.putLong("time", timeVisitingApp + settings.getLong("time", 0));
            }
            // j'applique les changements
            editor.commit();
        }
    }

    /**
     * These values are only filled by init, so they stay null until checkPopupVoting has run once.
     */
    public String getmMarketLink() {
        return mMarketLink;
    }

    public String getmTitle() {
        return mTitle;
    }

    public void setmTitle(String mTitle) {
        this.mTitle = mTitle;
    }

    public String getmMsg() {
        return mMsg;
    }

    public void setmMsg(String mMsg) {
        this.mMsg = mMsg;
    }
}
