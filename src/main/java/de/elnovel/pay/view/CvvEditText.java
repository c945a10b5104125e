/*
 * A digits-only field for a card security code whose maximum length can be set anywhere from 1 to
 * MaxDigits. Both rules are input filters, and they are rebuilt together whenever the effective
 * length changes. The watcher callbacks are all empty, so the field never rewrites its own text,
 * and changeInProgress stays false after init. This means the digit check applies to every
 * insertion.
 */
package de.elnovel.pay.view;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * A UI component for CVV code input
 */

public class CvvEditText extends AppCompatEditText implements TextWatcher {

    private static String TAG = CvvEditText.class.getName();
    /**
     * Matched against each whole inserted chunk, not one character at a time.
     */
    private static String InputFilterExpression = "[0-9]*";
    private static int MaxDigits = 4;

    /**
     * Starts at the maximum, so a fresh field accepts up to 4 digits.
     */
    private int effectiveLength = MaxDigits;
    private boolean changeInProgress;

    public CvvEditText(final Context context) {
        super(context);
        init();
    }

    public CvvEditText(final Context context, final AttributeSet attributeSet) {
        super(context, attributeSet);
        init();
    }

    public CvvEditText(
            final Context context, final AttributeSet attributeSet, final int defaultStyle
    ) {
        super(context, attributeSet, defaultStyle);
        init();
    }

    private void init() {
        this.changeInProgress = false;

        this.addTextChangedListener(this);
        setInputFilters();
    }

    private void setInputFilters() {
        this.setFilters(
                new InputFilter[]{
                        new InputFilter.LengthFilter(this.effectiveLength),
                        new InputFilter() {
                            @Override
                            public CharSequence filter(
                                    final CharSequence source, final int start, final int end,
                                    final Spanned dest, final int dstart,
                                    final int dend
                            ) {
                                // A chunk with any non-digit, such as a pasted "12a", is rejected
                                // whole. An empty source from a deletion matches, so erasing
                                // always passes.
                                return changeInProgress ? null : source.toString()
                                        .matches(InputFilterExpression) ? null : "";
                            }
                        }
                }
        );
    }

    @Override
    public void beforeTextChanged(
            final CharSequence s, final int start, final int count, final int after
    ) {
    }

    @Override
    public void onTextChanged(
            final CharSequence s, final int start, final int before, final int count
    ) {
    }

    @Override
    public void afterTextChanged(final Editable s) {
    }

    /**
     * @return current effective length
     */
    public int getEffectiveLength() {
        return effectiveLength;
    }

    /**
     * Will do nothing if < 1 or greater than MaxDigits
     *
     * @param effectiveLength current effective length
     */
    public void setEffectiveLength(final int effectiveLength) {
        // For example, 3 is stored and applied, while 0 or 5 leaves both the old value and the old
        // filters untouched.
        if (0 < effectiveLength && effectiveLength <= MaxDigits) {
            this.effectiveLength = effectiveLength;
            // Rebuilding is needed because a LengthFilter holds the limit it was created with.
            this.setInputFilters();
        }
    }
}
