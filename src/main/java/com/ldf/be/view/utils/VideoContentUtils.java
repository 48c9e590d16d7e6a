/*
 * Rewrites embedded video markup in an HTML string into clickable links. replaceVideo repeatedly
 * takes the first tag opened with patternStartPart and reads the URL that follows videoSourceCode
 * up to the next double quote. It then replaces the whole tag: a YouTube URL becomes a link
 * wrapping a thumbnail from getYoutubeThumbnailUrl plus a play-button link, and any other URL
 * becomes a plain link showing the URL.
 */
package com.ldf.be.view.utils;

import android.util.Log;

/**
 * Video content utility class
 */
public class VideoContentUtils {
    /**
     * Video play button start HTML tag
     */
    private static final String VIDEO_TEMPLATE =
            "<div id=\"play\"><img class=\"noOverrideClick\" src=\"file:///android_asset/video_play_button.png\"></div>";

    private static final String YOUTUBE_URL = "youtube.com";

    private static final String NO_IMAGE_FOUND = "noimagefound";

    public static String replaceVideo(String url, String patternStartPart, String videoSourceCode) {
        String startTag = "<" + patternStartPart;
        String finishTag = "</" + patternStartPart + ">";
        int tagStart = 0;
        int tagEnd;
        while (url.contains(startTag)) {
            tagStart = url.indexOf(startTag);
            tagEnd = url.indexOf(finishTag) + finishTag.length();
            String tag = url.substring(tagStart, tagEnd);
            int videoSrcStart = tag.indexOf(videoSourceCode);
            String videoHtml = tag.substring(videoSrcStart + videoSourceCode.length(), tag.length());
            int videoSrcEnd = videoHtml.indexOf("\"");
            String videoUrl = videoHtml.substring(0, videoSrcEnd);
            if (videoUrl.contains(YOUTUBE_URL)) {
                String videoSrc = getVideoLinkBody(videoUrl, "<div class=\"video\"\">"
                        + getVideoImageBody(getYoutubeThumbnailUrl(videoUrl))
                        + getVideoLinkBody(videoUrl, VIDEO_TEMPLATE) + "</div>");
                url = url.replace(tag, videoSrc);
            } else {
                String videoSrc = getVideoLinkBody(videoUrl, videoUrl);
                url = url.replace(tag, videoSrc);
            }
        }
        Log.d(YOUTUBE_URL, url);
        return url;
    }

    private static String getVideoImageBody(String url) {
        return "<img class=\"noOverrideClick\" style=\"position:relative;left:0;top:0;width:100%;height:auto;\" src=\"" + url + "\">";
    }

    private static String getVideoLinkBody(String href, String innerHtml) {
        return "<a href=\"" + href + "\">" + innerHtml + "</a>";
    }

    public static String getYoutubeThumbnailUrl(String videoUrl) {
        int startIdx = videoUrl.indexOf("embed/");
        int stopIdx = videoUrl.indexOf("?");
        if (stopIdx < 0) {
            // no query string: the video code runs to the end of the URL
            stopIdx = videoUrl.length();
        }
        String videoCode = startIdx < 0 || stopIdx < startIdx ? null
                : videoUrl.substring(startIdx, stopIdx).replace("embed/", "");
        if (videoCode == null || videoCode.isEmpty() || videoCode.contains("/")) {
            videoCode = NO_IMAGE_FOUND;
        }
        String size = "hqdefault.jpg";
        return "http://img.youtube.com/vi/" + videoCode + "/" + size;
    }
}
