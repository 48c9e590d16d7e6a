package com.ldf.be.view.sharing;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;

import com.ldf.be.view.R;
import com.ldf.be.view.backend.model.SharedContentBean;

import java.util.List;

/**
 * <p>Social Network integration</p>
 * <p>E-Mail</p>
 * <p>Classic sharing</p>
 */
public class ShareHelper {

    /**
     * One intent is reused by every call. Extras, type, category, flags and component set by an
     * earlier share stay on it.
     */
    private PackageManager packageManager;
    private List<ResolveInfo> activityList;
    private Intent shareIntent;
    Context context;

    public static final String FACEBOOK = "facebook";

    public static final String TWITTER = "twitter";

    public static final String MAIL = "mail";

    /**
     * Both names are matched against activity class names for message sharing, but post() only
     * accepts MESSAGE_NEW as postTo.
     */
    public static final String MESSAGE_NEW = "conversation";
    public static final String MESSAGE_OLD = "mms";

    /**
     * Values are compared directly. Any mode other than FEED_MODE or SAVOIR_MODE, including
     * DEFAULT_MODE, gets the common body.
     */
    public static final int FEED_MODE = 0;
    public static final int DEFAULT_MODE = 1;
    public static final int SAVOIR_MODE = 3;


    /**
     * Constructor
     * @param context context used to start the sharing activities
     */
    public ShareHelper(Context context) {
        this.context = context;
        shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        packageManager = context.getPackageManager();
        // Queried once for text/plain senders; apps installed after construction are not seen.
        activityList = packageManager.queryIntentActivities(shareIntent, 0);
    }

    /**
     * Open application to send an email
     *
     * @param toAddress    recipient address
     * @param title        object of the email
     * @param body         body of the email
     */
    public void postMail(String toAddress, String title, String body) {
        shareIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{toAddress});
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, title);
        shareIntent.putExtra(Intent.EXTRA_TEXT, body);

        // With MAIL, any entry in activityList opens the email app, so the market opens only when
        // the list is empty.
        if (!checkApplication(MAIL)) {
            startMarket(MAIL);
        }
    }


    /**
     * Open applications for sharing
     *
     * @param postTo       name of selected taxonomy : FACEBOOK, TWITTER, MAIL, MESSAGE
     * @param sharingContent    content to share
     * @param mode          mode for sharing: feed, savoir or classic.
     */
    public void post(String postTo, SharedContentBean sharingContent, int mode) {
        if(TextUtils.equals(postTo, MESSAGE_NEW)) {
            if (mode == FEED_MODE) {
                shareIntent.putExtra(Intent.EXTRA_TEXT, ShareContentBuilder.buildSmsFeedBody(context,sharingContent));
            } else if(mode == SAVOIR_MODE) {
                shareIntent.putExtra(Intent.EXTRA_TEXT, ShareContentBuilder.buildSavoirMessage(context,sharingContent, true));
            } else {
                shareIntent.putExtra(Intent.EXTRA_TEXT, ShareContentBuilder.buildCommonBody(context,sharingContent,true ));
            }
        }

        if(TextUtils.equals(postTo, TWITTER)) {
            if (mode == FEED_MODE) {
                // The Twitter feed body never carries the app link and needs no context.
                shareIntent.putExtra(Intent.EXTRA_TEXT, ShareContentBuilder.buildTwitterBody(sharingContent));
            } else if(mode == SAVOIR_MODE) {
                shareIntent.putExtra(Intent.EXTRA_TEXT, ShareContentBuilder.buildSavoirMessage(context,sharingContent, false));
            } else {
                shareIntent.putExtra(Intent.EXTRA_TEXT, ShareContentBuilder.buildCommonBody(context,sharingContent,false ));
            }
        }

        // Facebook ignores mode: it gets only the article URL, or the market URL when the article
        // has none.
        if(TextUtils.equals(postTo, FACEBOOK)) {
            if(sharingContent.getUrlArticle()!=null && !sharingContent.getUrlArticle().isEmpty()) shareIntent.putExtra(Intent.EXTRA_TEXT, sharingContent.getUrlArticle());
            else shareIntent.putExtra(Intent.EXTRA_TEXT, context.getString(R.string.app_market_url));
        }

        if (TextUtils.equals(postTo, MAIL)) {

            // Only mail sets a subject.
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, sharingContent.getTitle());
            if(mode == FEED_MODE){
                // Html.fromHtml returns a styled Spanned, so EXTRA_TEXT is a CharSequence here,
                // not a String.
                shareIntent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(ShareContentBuilder.buildCommonMailBody(context, sharingContent)));
            } else if(mode == SAVOIR_MODE){
                shareIntent.putExtra(Intent.EXTRA_TEXT, ShareContentBuilder.buildSavoirMessage(context, sharingContent, true));
            }else{
                shareIntent.putExtra(Intent.EXTRA_TEXT, ShareContentBuilder.buildCommonBody(context, sharingContent, true));
            }


        }

        // A postTo matching none of the names above sets no text in this call but still runs the
        // name search.
        if (!checkApplication(postTo)) {
            startMarket(postTo);
        }
    }

    /**
     * Check whether an application can share a taxonomy, and open it if so
     *
     * @param appName name of the social network
     * @return true if the application can share the content, false otherwise
     */
    public boolean checkApplication(String appName) {
        boolean isThereApplication = false;
        for (ResolveInfo application : activityList) {
            if (appName.equals(MESSAGE_NEW)) {
                // Messaging apps are recognised by "conversation" or "mms" in the class name.
                if (application.activityInfo.name.contains(appName)|| application.activityInfo.name.contains(MESSAGE_OLD)) {
                    isThereApplication = true;
                    startPostActivity(application.activityInfo, shareIntent);
                    break;
                }
            } else if(appName.equals(MAIL)) {
                isThereApplication = true;
                startEmailApplication();
                break;
            } else {
                if (application.activityInfo.name.contains(appName)) {
                    isThereApplication = true;
                    startPostActivity(application.activityInfo, shareIntent);
                    break;
                }
            }
        }
        return isThereApplication;
    }

    /**
     * Open selected application to share a taxonomy
     *
     * @param activity     informations about application
     * @param shareIntent  context of shared data
     */
    private void startPostActivity(ActivityInfo activity, Intent shareIntent) {
        // An explicit component sends the intent straight to that app, with no chooser.
        ComponentName name = new ComponentName(activity.applicationInfo.packageName, activity.name);
        shareIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        // setFlags replaces any flags left from an earlier call rather than adding to them.
        shareIntent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        shareIntent.setComponent(name);
        context.startActivity(shareIntent);
    }

    /**
     * Open app and choose an application to send a mail
     */
    private void startEmailApplication() {

        // Replaces text/plain on the shared intent, so later shares through this instance keep the
        // mail type.
        shareIntent.setType("message/rfc822");
        // An app named by an earlier share, and its launcher category, would keep mail apps out.
        shareIntent.setComponent(null);
        shareIntent.removeCategory(Intent.CATEGORY_LAUNCHER);
        shareIntent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

        context.startActivity(shareIntent);
    }

    /**
     * Open market to download an application
     *
     * @param search the application
     */
    private void startMarket(String search) {
        try {
            Intent marketIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=" + search));
            context.startActivity(marketIntent);
        } catch (Exception e) {
            Log.e(ShareHelper.class.getName(), "Can't launch market");
        }
    }
}
