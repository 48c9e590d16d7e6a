/*
 * Wraps a LayoutInflater so every view it inflates passes through a factory that applies a custom
 * typeface to TextViews. getTypefaceLayoutInflater gets a new system inflater, installs the
 * factory on it and returns it. For each tag, the factory first tries any earlier factory, then
 * the context when the context is itself a factory, and only then creates the view by class name.
 * For each TextView, it looks for a typeface asset path in the raw XML attribute, the styled
 * attribute, the theme's widget style and the theme's text appearance, in that order, and applies
 * the path through CustomTypeface.
 */
package com.ldf.be.view.utils;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ldf.be.view.R;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

public final class CustomTypefaceUtils {

    private static final String TAG = CustomTypefaceUtils.class.getSimpleName();

    private CustomTypefaceUtils() {
        throw new UnsupportedOperationException();
    }

    public static LayoutInflater getTypefaceLayoutInflater(LayoutInflater layoutInflater) {
        // shouldReturnDefault is true only around the getSystemService call below. During that
        // window, a nested call to this method returns its argument unwrapped instead of wrapping
        // again.
        if (shouldReturnDefault == false) {
            final LayoutInflater.Factory factory = layoutInflater.getFactory();
            // An inflater that already carries this factory is returned as it is, so wrapping
            // twice changes nothing.
            if (factory instanceof TypefaceLayoutInflaterFactory) {
                return layoutInflater;
            }

            // hack to get the default system inflater instance
            final Context base = layoutInflater.getContext();
            shouldReturnDefault = true;
            final LayoutInflater newLayoutInflater = (LayoutInflater) base.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            shouldReturnDefault = false;

            // The old inflater's factory is kept inside the new one and gets the first chance to
            // create each view.
            final LayoutInflater.Factory layoutInflaterFactory = new TypefaceLayoutInflaterFactory(factory);
            try {
                newLayoutInflater.setFactory(layoutInflaterFactory);
                layoutInflater = newLayoutInflater;
            } catch (IllegalStateException ex) {
                // a factory is already set; keep the original inflater
            }
        }
        return layoutInflater;
    }

    private static boolean shouldReturnDefault = false;

    private static class TypefaceLayoutInflaterFactory implements LayoutInflater.Factory {

        /**
         * createView tries "android.widget." plus the tag name first. The null prefix then uses
         * the tag name as a full class name, which covers fully qualified custom views.
         */
        private static final String[] PREFIXES = new String[]{"android.widget.", null};

        /**
         * Set only while it is null. An inflater for a different context is created anew on each
         * call and is not stored.
         */
        private static Reference<LayoutInflater> inflaterReference;

        private LayoutInflater.Factory factory;

        private TypefaceLayoutInflaterFactory(LayoutInflater.Factory factory) {
            this.factory = factory;
        }

        private static String readTypefaceFromTheme(Resources.Theme theme, int attr) {
            String typefaceName = null;

            TypedValue value = new TypedValue();
            // The style resource that the theme attribute points to is read for custom_typeface.
            // The result is null when that style does not set it.
            theme.resolveAttribute(attr, value, true);

            TypedArray typedArray = null;
            try {
                typedArray = theme.obtainStyledAttributes(value.resourceId, new int[]{R.attr.custom_typeface});
                typefaceName = typedArray.getString(0);
            } finally {
                if (typedArray != null) {
                    typedArray.recycle();
                }
            }

            return typefaceName;
        }

        private LayoutInflater getLayoutInflater(Context context) {
            LayoutInflater inflater;

            if (inflaterReference == null
                    || (inflater = inflaterReference.get()) == null
                    || inflater.getContext() != context) {
                inflater = LayoutInflater.from(context);
            }

            if (inflaterReference == null) {
                inflaterReference = new WeakReference<LayoutInflater>(inflater);
            }

            return inflater;
        }

        @Override
        public View onCreateView(String name, Context context, AttributeSet attributeSet) {
            View view = null;

            if (factory != null) {
                view = factory.onCreateView(name, context, attributeSet);
            }

            // An Activity context is itself a LayoutInflater.Factory, so it gets the next chance
            // when the wrapped factory returns null.
            if (view == null && (context instanceof LayoutInflater.Factory)) {
                view = ((LayoutInflater.Factory) context).onCreateView(name, context, attributeSet);
            }

            // Fragment tags are left to the earlier factories and never get a typeface.
            if (!"fragment".equals(name)) {
                final LayoutInflater layoutInflater = getLayoutInflater(context);
                if (view == null) {
                    for (int i = 0; i < PREFIXES.length; i++) {
                        try {
                            // The loop stops at the first prefix that yields a class, and
                            // ClassNotFoundException moves on to the next prefix. An
                            // InflateException is logged and ends the loop with view still null,
                            // so the inflater falls back to its own creation.
                            view = layoutInflater.createView(name, PREFIXES[i], attributeSet);
                            break;
                        } catch (ClassNotFoundException ex) {
                            // ignore
                        } catch (InflateException ex) {
                            Log.w(TAG, "Error inflating view: " + name, ex);
                            break;
                        }
                    }
                }

                if (view instanceof TextView) {
                    // The attribute's entry name is first read as a plain XML attribute without a
                    // namespace, before the styled attribute is tried.
                    final String resourceName = context.getResources().getResourceEntryName(R.attr.custom_typeface);

                    String typefaceName;
                    if ((typefaceName = attributeSet.getAttributeValue(null, resourceName)) == null) {
                        TypedArray typedArray = null;

                        try {
                            typedArray = context.obtainStyledAttributes(attributeSet, new int[]{R.attr.custom_typeface});
                            typefaceName = typedArray.getString(0);
                        } finally {
                            if (typedArray != null) {
                                typedArray.recycle();
                            }
                        }
                    }

                    final Resources.Theme theme = context.getTheme();
                    // Button and EditText are tested before the generic TextView style because
                    // both are TextView subclasses.
                    if (typefaceName == null) {
                        if (view instanceof Button) {
                            typefaceName = readTypefaceFromTheme(theme, android.R.attr.buttonStyle);
                        } else if (view instanceof EditText) {
                            typefaceName = readTypefaceFromTheme(theme, android.R.attr.editTextStyle);
                        } else {
                            typefaceName = readTypefaceFromTheme(theme, android.R.attr.textViewStyle);
                        }
                    }

                    if (typefaceName == null) {
                        typefaceName = readTypefaceFromTheme(theme, android.R.attr.textAppearance);
                    }

                    if (typefaceName != null) {
                        final TextView textView = (TextView) view;
                        // typefaceName is an asset path, loaded and cached by CustomTypeface, and
                        // it applies to this one view only.
                        final CustomTypeface typeface = CustomTypeface.load(context, typefaceName);

                        typeface.replaceTypefaceFor(textView);
                    }
                }
            }

            return view;
        }

    }

}
