/*
 * Text cleanup helpers: normalize splits accented letters into a base letter plus a combining mark
 * (NFD), drops the marks and lowercases, so "Été" becomes "ete".
 */
package com.ldf.be.view.utils;

import java.text.Normalizer;

/**
 * Remove accents from string.
 */
public class StringNormalizer {

    public static String normalize(String str) {
        return Normalizer
                .normalize(str, Normalizer.Form.NFD)
                .replaceAll("\\p{InCombiningDiacriticalMarks}+", "")
                .toLowerCase();
    }

    public static String removeHtmlTags(String str) {
        if (str != null) {
            // Each tag becomes a space so the words on either side stay apart; null is returned
            // unchanged.
            str = str.replaceAll("<[^>]*>", " ");
        }
        return str;
    }

    public static String removeLinkTags(String str) {
        if (str != null) {
            str = str.replaceAll("<a[^>]*>|</a[^>]*>", " ");
        }
        return str;
    }
}
