/*
 * Holds one zodiac sign's texts and dates, plus the icon and ring position that the list loader
 * sets. The date helpers either join the raw begin and end strings or pass each one through
 * DateFormatter. getPrediction scans an XML body for the text node that follows the one naming
 * this sign. getId returns 0 for every sign.
 */
package com.ldf.be.view.backend.model.astro;

import android.os.Parcel;
import android.util.Log;

import com.google.gson.annotations.SerializedName;
import com.ldf.be.view.backend.model.BaseResourceItem;
import com.ldf.be.view.utils.DateFormatter;

import java.io.IOException;
import java.io.Serializable;
import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class ZodiacalSign extends BaseResourceItem implements Serializable {

    private String name;

    @SerializedName("date_begin")
    private String dateBegin;

    @SerializedName("date_end")
    private String dateEnd;

    private String profile;
    private String style;
    private String beautiful;
    /**
     * Drawable resource id from ZodiacalList's icon array; zero until set.
     */
    private int icon;
    /**
     * Zero-based position of the sign in the parsed asset list.
     */
    private int indexInZodiacalRing;

    public ZodiacalSign(final String name, final String dateBegin, final String dateEnd, final String profile, final String style, final String beautiful) {
        super();
        this.name = name;
        this.dateBegin = dateBegin;
        this.dateEnd = dateEnd;
        this.profile = profile;
        this.style = style;
        this.beautiful = beautiful;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    /**
     * Joins the raw strings unchanged: begin A and end B give "A - B".
     */
    public String getDateRangeShort() {
        return dateBegin + " - " + dateEnd;
    }

    public String getDateBeginFull() {
        return DateFormatter.formatDateWithMonth(dateBegin);
    }

    public String getDateEndFull() {
        return DateFormatter.formatDateWithMonth(dateEnd);
    }

    public String getProfile() {
        return profile;
    }

    public String getStyle() {
        return style;
    }

    public String getBeautiful() {
        return beautiful;
    }

    public int getIndexInZodiacalRing() {
        return indexInZodiacalRing;
    }

    public void setIndexInZodiacalRing(int indexInZodiacalRing) {
        this.indexInZodiacalRing = indexInZodiacalRing;
    }

    /**
     * Every sign reports id 0, whatever id the base class holds.
     */
    @Override
    public Integer getId() {
        return 0;
    }

    private ZodiacalSign(Parcel in) {
        this.name = in.readString();
        this.dateBegin = in.readString();
        this.dateEnd = in.readString();
        this.profile = in.readString();
        this.style = in.readString();
        this.beautiful = in.readString();
        this.icon = in.readInt();
    }

    /**
     * Walks the XML text events in document order and returns the first newline-free text after
     * the one containing the sign's name. It returns null if no such text follows, or if parsing
     * fails, after logging the error.
     */
    public String getPrediction(final String body) {
        boolean nameFound = false;
        // Format name
        String name = this.name.replace(" ", "");
        // With the line above, this normalises the name so that "Sa gé" becomes "Sage" before it
        // is matched against text nodes.
        name = name.replace("é", "e");
        // Read XML prediction;

        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            // Validation is turned off, so the body is parsed without DTD checks.
            factory.setValidating(false);
            XmlPullParser xpp = factory.newPullParser();
            xpp.setInput(new StringReader(body));
            int eventType = xpp.getEventType();

            while (eventType != XmlPullParser.END_DOCUMENT) {

                if (eventType == XmlPullParser.TEXT) {
                    String text = xpp.getText();

                    // For a body <p>Leo</p>\n<p>Stay calm</p>, "Leo" sets the flag, "\n" is
                    // skipped because it holds a newline, and "Stay calm" is returned.
                    if (nameFound && !text.contains("\n")) {
                        return text;
                    } else if (text.contains(name)) {
                        nameFound = true;
                    }
                }
                // Advances to the next event; the loop ends at END_DOCUMENT.
                eventType = xpp.next();
            }
        } catch (XmlPullParserException xppe) {
            Log.e(ZodiacalSign.class.getName(), xppe.getMessage());
        } catch (IOException ioe) {
            Log.e(ZodiacalSign.class.getName(), ioe.getMessage());
        }
        return null;
    }
}
