/*
 * Builds the text that goes into share intents for a SharedContentBean, plus a support-mail
 * signature that lists device and app versions. Each public method starts a new StringBuilder and
 * appends lines separated by NEW_LINE. Optional fields are added only when they are non-null and
 * non-empty, and the store link from resources is appended last when requested. The SMS and
 * Twitter bodies share one private builder; the Twitter path passes a null Context with the link
 * turned off, so that Context is never read. The mail body is handed to ShareHtmlBuilder, with the
 * title and article URL passed apart from the text.
 */
package com.ldf.be.view.sharing;

import android.content.Context;

import com.ldf.be.view.R;
import com.ldf.be.view.backend.model.SharedContentBean;
import com.ldf.be.view.utils.DeviceInfoUtils;
import com.ldf.be.view.utils.ShareHtmlBuilder;

public class ShareContentBuilder {

    /**
     * Read once from the system property, so every body built here uses the platform's line
     * separator.
     */
    private static final String NEW_LINE = System.getProperty("line.separator");

    /**
     * @return email body with sign
     */
    public static String buildProblemMailBodySign(Context context){
        // The result has no title or content; it is only the block of lines a support mail ends
        // with.
        StringBuilder messageBodyStringBuilder = new StringBuilder();

        // The five blank lines put the "_ _ _" separator and the version lines below any text the
        // user writes at the top.
        messageBodyStringBuilder.append(NEW_LINE);
        messageBodyStringBuilder.append(NEW_LINE);
        messageBodyStringBuilder.append(NEW_LINE);
        messageBodyStringBuilder.append(NEW_LINE);
        messageBodyStringBuilder.append(NEW_LINE);
        // used to separate the text + signature
        messageBodyStringBuilder.append("_ _ _").append(NEW_LINE);
        // version phone
        messageBodyStringBuilder.append(context.getString(R.string.savoir_plus_phone_version)).
                append(DeviceInfoUtils.getModelNamePrediction()).append(NEW_LINE);
        // version os
        messageBodyStringBuilder.append(context.getString(R.string.savoir_plus_os_version)).
                append(DeviceInfoUtils.getOsVersion()).append(NEW_LINE);
        // version app
        messageBodyStringBuilder.append(context.getString(R.string.savoir_plus_app_version)).
                append(DeviceInfoUtils.getSoftVersion(context)).append(NEW_LINE);
        //information
        messageBodyStringBuilder.append(NEW_LINE);
        // The hint resource follows one more blank line and ends the signature with a line break.
        messageBodyStringBuilder.append(context.getString(R.string.savoir_plus_hint)).append(NEW_LINE);
        return messageBodyStringBuilder.toString();
    }

    /**
     * Gives title, "---", then short text, description and URL, each on its own line only if
     * non-empty. The store link has no trailing break. A null title is appended as the text
     * "null". Example: title "A", short text null, description "B", URL "" and no link gives "A",
     * "---", "B", each followed by NEW_LINE.
     */
    public static String buildCommonBody(Context context, SharedContentBean sharingContent, boolean needAppLink) {

        StringBuilder messageBodyStringBuilder = new StringBuilder();

        messageBodyStringBuilder.append(sharingContent.getTitle()).append(NEW_LINE);
        messageBodyStringBuilder.append("---").append(NEW_LINE);

        if (null != sharingContent.getShortText() && !sharingContent.getShortText().isEmpty()) {
            messageBodyStringBuilder.append(sharingContent.getShortText()).append(NEW_LINE);
        }

        if (null != sharingContent.getDescription() && !sharingContent.getDescription().isEmpty()) {
            messageBodyStringBuilder.append(sharingContent.getDescription()).append(NEW_LINE);
        }

        if (null != sharingContent.getUrlArticle() && !sharingContent.getUrlArticle().isEmpty()) {
            messageBodyStringBuilder.append(sharingContent.getUrlArticle()).append(NEW_LINE);
        }

        if(needAppLink){
            messageBodyStringBuilder.append(context.getString(R.string.app_market_url));
        }

        return messageBodyStringBuilder.toString();
    }


    /**
     * Only the title line and, if asked for, the bare store URL; the other fields of the bean are
     * not used.
     */
    public static String buildSavoirMessage(Context context, SharedContentBean sharingContent, boolean needAppLink) {

        StringBuilder messageBodyStringBuilder = new StringBuilder();

        messageBodyStringBuilder.append(sharingContent.getTitle()).append(NEW_LINE);

        if(needAppLink){
            messageBodyStringBuilder.append(context.getString(R.string.app_market_url));
        }

        return messageBodyStringBuilder.toString();
    }

    /**
     * Only the short text and description go into the text block; if both are empty, an empty
     * string is passed as the text.
     */
    public static String buildCommonMailBody(Context context, SharedContentBean sharingContent){
        StringBuilder messageBodyStringBuilder = new StringBuilder();

        if (null != sharingContent.getShortText() && !sharingContent.getShortText().isEmpty()) {
            messageBodyStringBuilder.append(sharingContent.getShortText()).append(NEW_LINE);
        }

        if (null != sharingContent.getDescription() && !sharingContent.getDescription().isEmpty()) {
            messageBodyStringBuilder.append(sharingContent.getDescription()).append(NEW_LINE);
        }

        return ShareHtmlBuilder.buildMailShareHtml(
                context,
                sharingContent.getTitle(),
                messageBodyStringBuilder.toString(),
                sharingContent.getUrlArticle());
    }

    /**
     * Feed-mode SMS body: title, "---", the URL if present, then the formatted download line. The
     * context must be non-null.
     */
    public static String buildSmsFeedBody(Context context, SharedContentBean sharingContent){
        return buildCommonSmsAndTwitterBody(context, sharingContent, true);
    }

    /**
     * Same layout as the SMS body but with no download line; it needs no Context.
     */
    public static String buildTwitterBody(SharedContentBean sharingContent){
        return buildCommonSmsAndTwitterBody(null, sharingContent, false);
    }

    /**
     * Precondition: context must be non-null whenever needAppLink is true, because it is only read
     * in that branch.
     */
    private static String buildCommonSmsAndTwitterBody(Context context, SharedContentBean sharingContent, boolean needAppLink){
        StringBuilder messageBodyStringBuilder = new StringBuilder();

        messageBodyStringBuilder.append(sharingContent.getTitle()).append(NEW_LINE);
        messageBodyStringBuilder.append("---").append(NEW_LINE);

        if (null != sharingContent.getUrlArticle() && !sharingContent.getUrlArticle().isEmpty()) {
            messageBodyStringBuilder.append(sharingContent.getUrlArticle()).append(NEW_LINE);
        }

        if(needAppLink) {
            // The store URL is formatted into the download_app_link_fmt resource rather than
            // appended bare.
            messageBodyStringBuilder.append(context.getString(R.string.download_app_link_fmt, context.getString(R.string.app_market_url)));
        }

        return messageBodyStringBuilder.toString();
    }
}
