/*
 * Reads the zodiac signs from a fixed JSON asset with Gson. It then gives each sign an icon from a
 * typed array and its ring position, both matched by list order. The static loader returns the
 * list, or null when an IOException is caught, and closes any stream it opened in a finally block.
 */
package com.ldf.be.view.backend.model.astro;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.ldf.be.view.R;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class ZodiacalList {

    /**
     * Gson fills this from the "astro" key, and the entry order decides each sign's icon and ring
     * index.
     */
    @SerializedName("astro")
    private ArrayList<ZodiacalSign> zodiacalSigns;

    public static final String FILE_NAME = "astro.txt";

    public static List<ZodiacalSign> getZodiacalList(final Context context) {
        final Gson gson = new Gson();
        InputStream inputStream = null;
        try {
            inputStream = context.getAssets().open(FILE_NAME);
            final ZodiacalList zodiacalList = gson.fromJson(new InputStreamReader(inputStream), ZodiacalList.class);
            // Sign i takes icon entry i, or the default drawable if the array has no resource at
            // that position.
            TypedArray idIcons = context.getResources().obtainTypedArray(R.array.astro_icons);

            for (int i = 0; i < zodiacalList.getZodiacalSigns().size(); i++) {
                zodiacalList.getZodiacalSigns().get(i).setIcon(idIcons.getResourceId(i, R.drawable.icon_be));
                // The first sign in the asset gets index 0, the second 1, and so on.
                zodiacalList.getZodiacalSigns().get(i).setIndexInZodiacalRing(i);
            }

            idIcons.recycle();
            return zodiacalList.zodiacalSigns;

        } catch (IOException ioe) {
            Log.w(ZodiacalList.class.getName(), ioe.getMessage());
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException ioe) {
                    Log.w(ZodiacalList.class.getName(), ioe.getMessage());
                }
            }
        }

        // Reached only after an IOException was caught, so callers must handle a null list.
        return null;
    }

    public ArrayList<ZodiacalSign> getZodiacalSigns() {
        return zodiacalSigns;
    }

    public void setZodiacalSigns(ArrayList<ZodiacalSign> zodiacalSigns) {
        this.zodiacalSigns = zodiacalSigns;
    }

}
