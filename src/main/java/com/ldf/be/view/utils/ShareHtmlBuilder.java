package com.ldf.be.view.utils;

import android.content.Context;

import com.ldf.be.view.R;

/**
 * This class is used to build Html string. This Html string is later used in mail or SMS body.
 */
public final class ShareHtmlBuilder {

    /**
     * New line character.
     */
    private static final String NEW_LINE = System.getProperty("line.separator");

    /**
     * This throws so that the class cannot be instantiated, even through reflection.
     */
    private ShareHtmlBuilder() {
        throw new UnsupportedOperationException();
    }

    /**
     * Builds "mail share" Html string.
     *
     * @param context             Application context
     * @param sharingContentTitle Content title that will be shared
     * @param sharingContentText  Content text that will be shared
     * @param sharingContentUrl   Content url
     * @return "mail share" Html string
     */
    public static String buildMailShareHtml(Context context, String sharingContentTitle, String sharingContentText,
                                            String sharingContentUrl) {
        // The title and text are inserted verbatim, so any markup they contain becomes part of the
        // HTML. String.format writes a null argument as "null".
        StringBuilder htmlStringBuilder = new StringBuilder();

        htmlStringBuilder.append(
                String.format("<!DOCTYPE html><html><body><p><b>%s</b></p><br/><p>%s</p><br/><p>",
                              sharingContentTitle, sharingContentText)).append(NEW_LINE);

        // The "read more" link is added only when the URL is non-null and non-empty.
        if (sharingContentUrl != null && !sharingContentUrl.isEmpty()) {
            htmlStringBuilder.append(
                    String.format("Lire la suite: <a href=\"%s\">%s</a><br/><br/>", sharingContentUrl,
                                  sharingContentUrl)).append(NEW_LINE).append(NEW_LINE);
        }

        String appUrl = context.getString(R.string.app_market_url);
        // This closes the paragraph that was opened at the end of the first fragment, and then the
        // document.
        htmlStringBuilder.append(String.format("Téléchargez l'appli Be: <a href=\"%s\" target=\"_blank\">%s</a></p>" +
                                                       "</body></html>", appUrl, appUrl)).append(NEW_LINE);

        return htmlStringBuilder.toString();
    }
}
