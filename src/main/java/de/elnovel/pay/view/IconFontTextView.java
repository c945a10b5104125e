package de.elnovel.pay.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

public class IconFontTextView extends AppCompatTextView {

    /**
     * Static, so every instance in the process shares one loaded typeface.
     */
    private static Typeface iconFontTypeFace;

    public IconFontTextView(final Context context) {
        super(context);
        init();
    }

    public IconFontTextView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public IconFontTextView(
            final Context context, final AttributeSet attrs, final int defaultStyle
    ) {
        super(context, attrs, defaultStyle);
        init();
    }

    private void init() {
        // Skipped in the layout editor preview, where the asset is not loaded.
        if (!this.isInEditMode()) {
            final Typeface typeface = loadIconFontTypeFace(getContext());

            if (null != typeface) {
                this.setTypeface(typeface);
            }
        }
    }

    /**
     * Loads the icon font if it is not cached yet and caches it for further calls
     *
     * @param context the context needed to get access to the assets
     * @return the icon font
     */
    @Nullable
    public static Typeface loadIconFontTypeFace(final Context context) {
        // Only the first call that loads the font uses its context. Later calls return the cached
        // typeface and ignore their context.
        if (null == iconFontTypeFace) {
            iconFontTypeFace
                    = Typeface.createFromAsset(context.getAssets(), "MaterialIcons-Regular.ttf");
        }

        return iconFontTypeFace;
    }
}
