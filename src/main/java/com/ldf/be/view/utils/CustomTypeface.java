/*
 * Loads fonts from assets or raw resources, keeps each result in a static map keyed by asset path
 * or resource id, and swaps the typeface of TextViews one by one, by id, or across a whole view
 * tree. An asset path naming a folder yields one typeface per style found in it; a single asset
 * file or a raw resource yields one default typeface. When a view is changed, a typeface matching
 * its current style wins, then the default, and otherwise the view keeps its own. The cache is a
 * plain static HashMap shared by every call.
 */
package com.ldf.be.view.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.channels.Channels;
import java.nio.channels.FileChannel;
import java.nio.channels.ReadableByteChannel;
import java.util.HashMap;
import java.util.Map;

public final class CustomTypeface {

    private static final String LOG_TAG = CustomTypeface.class.getSimpleName();

    /**
     * String asset paths and boxed Integer resource ids share this map as keys, and entries are
     * never removed, so a font is loaded at most once per key for the life of the process.
     */
    private static final HashMap<Object, CustomTypeface> LOADED_TYPEFACES = new HashMap<Object, CustomTypeface>();

    public static CustomTypeface load(Context context, String typefacePath) {
        CustomTypeface customTypeface;
        if (LOADED_TYPEFACES.containsKey(typefacePath)) {
            customTypeface = LOADED_TYPEFACES.get(typefacePath);
        } else {
            customTypeface = loadFromAssets(context, typefacePath);
            if (customTypeface != null) {
                LOADED_TYPEFACES.put(typefacePath, customTypeface);
            }
        }
        return customTypeface;
    }

    public static CustomTypeface load(Context context, int typefaceResourceId) {
        CustomTypeface customTypeface;
        if (LOADED_TYPEFACES.containsKey(typefaceResourceId)) {
            customTypeface = LOADED_TYPEFACES.get(typefaceResourceId);
        } else {
            customTypeface = loadFromRaw(context, typefaceResourceId);
            if (customTypeface != null) {
                LOADED_TYPEFACES.put(typefaceResourceId, customTypeface);
            }
        }
        return customTypeface;
    }

    private static CustomTypeface loadFromAssets(Context context, String typefacePath) {
        CustomTypeface customTypeface;
        final AssetManager assets = context.getAssets();

        try {
            // list gives the entries under the path, and an empty result is taken to mean the path
            // names a single font file, which is loaded directly as the default typeface.
            String[] styles = assets.list(typefacePath);
            if (styles.length <= 0) {
                Log.d(LOG_TAG, "load typeface from asset: " + typefacePath);
                customTypeface = new CustomTypeface(
                        Typeface.createFromAsset(assets, typefacePath));
            } else {
                Map<Integer, Typeface> typefaces = new HashMap<Integer, Typeface>();
                for (String style : styles) {
                    style = String.format("%s/%s", typefacePath, style);
                    Typeface typeface = Typeface.createFromAsset(assets, style);
                    Log.d(LOG_TAG, String.format("load typeface as style #%d from asset: %s", typeface.getStyle(), style));

                    // Each font's own style (NORMAL, BOLD, ITALIC or BOLD_ITALIC) becomes its key,
                    // and two files with the same style raise an error rather than one replacing
                    // the other.
                    if (typefaces.put(typeface.getStyle(), typeface) != null) {
                        throw new RuntimeException("duplicate style #" + typeface.getStyle());
                    }
                }
                // The NORMAL entry becomes the default. A folder with no normal-style font leaves
                // the default null, so styles without a match fall back to the view's own
                // typeface.
                customTypeface = new CustomTypeface(typefaces.get(Typeface.NORMAL), typefaces);
            }
        } catch (IOException ex) {
            throw new RuntimeException(ex);
        }

        return customTypeface;
    }

    private static CustomTypeface loadFromRaw(Context context, int typefaceResourceId) {
        ReadableByteChannel input = null;
        FileChannel output = null;
        InputStream inputStream = null;

        final Resources resources = context.getResources();
        final String resourceName = resources.getResourceEntryName(typefaceResourceId);
        // The font is copied to the cache directory under its resource entry name, because
        // Typeface.createFromFile needs a file path. A copy that already exists is reused without
        // being checked.
        final String resourceNameTmp = String.format("%s/%s", context.getCacheDir().getPath(), resourceName);

        try {
            File resourceFileTmp = new File(resourceNameTmp);
            if (!resourceFileTmp.exists()) {
                // create temporary file from resource
                inputStream = resources.openRawResource(typefaceResourceId);
                input = Channels.newChannel(inputStream);
                output = (new FileOutputStream(resourceNameTmp)).getChannel();
                // Copies as many bytes as the raw stream reports available, writing them at offset
                // 0 of the new file.
                output.transferFrom(input, 0, inputStream.available());
            }
        } catch (IOException ex) {
            throw new RuntimeException(ex);
        } finally {
            try {
                if (input != null) {
                    input.close();
                }

                if (output != null) {
                    output.close();
                }

                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException ex) {
                throw new RuntimeException(ex);
            }
        }

        // A raw resource always gives a single default typeface with no per-style map.
        return new CustomTypeface(Typeface.createFromFile(resourceNameTmp));
    }

    private final Typeface defaultTypeface;
    private final Map<Integer, Typeface> typefaces;

    private CustomTypeface(Typeface typeface) {
        this(typeface, null);
    }

    private CustomTypeface(Typeface typeface, Map<Integer, Typeface> map) {
        defaultTypeface = typeface;
        typefaces = map;
    }

    /**
     * For example, a bold TextView gets the bold font when a folder supplied one. With a
     * single-file font, it gets that file whatever its style.
     */
    private Typeface getReplacementFor(Typeface typeface) {
        if (typefaces != null && typeface != null) {
            Typeface match;
            if ((match = typefaces.get(typeface.getStyle())) != null) {
                return match;
            }
        }

        return (defaultTypeface != null) ? defaultTypeface : typeface;
    }

    private void replaceTypeface(TextView textView) {
        final Typeface from = textView.getTypeface();
        final Typeface to = getReplacementFor(from);
        textView.setTypeface(to);
    }

    public void replaceTypefaceFor(TextView... views) {
        for (TextView textView : views) {
            replaceTypeface(textView);
        }
    }

    /**
     * Visits the view first, then each descendant depth-first, changing every TextView it finds.
     */
    public void replaceTypefaceRecursively(View view) {
        if (view instanceof TextView) {
            replaceTypeface((TextView) view);
        }

        if (view instanceof ViewGroup) {
            final ViewGroup viewGroup = (ViewGroup) view;
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                replaceTypefaceRecursively(viewGroup.getChildAt(i));
            }
        }
    }

    public void replaceTypefaceRecursively(Activity activity) {
        replaceTypefaceRecursively(activity.getWindow().getDecorView());
    }

    public void replaceTypefaceById(View view, int... resourceId) {
        for (int id : resourceId) {
            // Each id must resolve to a TextView in the given view's tree. An id that is not found
            // gives null, which replaceTypeface then dereferences.
            TextView textView = (TextView) view.findViewById(id);
            replaceTypeface(textView);
        }
    }

    public void replaceTypefaceById(Activity activity, int... resourceId) {
        replaceTypefaceById(activity.getWindow().getDecorView(), resourceId);
    }

}
