package com.zalvonex.android.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;
import android.widget.TextView;

import com.zalvonex.android.Check;
import com.zalvonex.android.Strings;

import java.util.HashMap;
import java.util.Map;

/**
 * Provides typefaces loaded from the assets.
 */
public final class Typefaces {

    private static final String FONT_DEFAULT = "default";

    /**
     * Caches typefaces in memory to ensure fast retrieval.
     */
    private static final Map<String, Typeface> CACHE = new HashMap<String, Typeface>();

    private Typefaces() {}

    /**
     * Sets the font on a text view using an asset file.
     * 
     * <p>
     * Nothing is set for an empty font name or {@code FONT_DEFAULT}.
     * </p>
     * 
     * @param font
     *            The font to set to the text view.
     * @param textView
     *            The {@code TextView} to set the font to.
     * 
     * @see Typefaces#get(android.content.Context, String)
     */
    public static void set(final TextView textView, final String font) {
        Check.notNull(textView);

        // Check if the font file can be found from the assets directory
        final Typeface typeFace = get(textView.getContext(), font);
        // A null typeface keeps the view's current one.
        if (typeFace != null) {
            textView.setTypeface(typeFace);
        }
    }

    /**
     * Retrieves a {@link Typeface} from the assets managed list.
     * 
     * <p>
     * Returns {@code null} for an empty font name or {@code FONT_DEFAULT}.
     * </p>
     * 
     * @param font
     *            The font name to load.
     * @param context
     *            The context to retrieve the assets from.
     * @return The {@code Typeface} for {@code font}.
     * 
     * @see Typeface#createFromAsset(android.content.res.AssetManager, String)
     */
    public static Typeface get(final Context context, final String font) {
        Check.notNull(context);

        // Empty and "default" names return null, which leaves the view's current typeface
        // untouched.
        if (Strings.isEmpty(font) || FONT_DEFAULT.equals(font)) {
            return null;
        }

        // HashMap is not thread-safe, so every cache read and write happens inside this lock.
        synchronized (CACHE) {
            // Failed loads are not cached, so each later call for a missing font retries both
            // paths and logs again.
            if (!CACHE.containsKey(font)) {
                try {
                    // Attempt the asset name as given
                    final String fontPath = String.format("fonts/%s", font);
                    final Typeface typeFace = Typeface.createFromAsset(context.getAssets(), fontPath);
                    CACHE.put(font, typeFace);
                } catch (final Exception e) {
                    Log.e(Typefaces.class.getSimpleName(), "Cannot find a font: " + font);
                    try {
                        // Attempt as an OTF asset
                        final String fontPath = String.format("fonts/%s.otf", font);
                        final Typeface typeFace = Typeface.createFromAsset(context.getAssets(), fontPath);
                        CACHE.put(font, typeFace);
                    } catch (final Exception e2) {
                        Log.e(Typefaces.class.getSimpleName(), "Cannot find an OTF font: " + font, e2);
                    }
                }
            }
            // Null when both attempts failed.
            return CACHE.get(font);
        }
    }
}
