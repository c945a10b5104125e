/*
 * An IBAN field that accepts uppercase letters, digits and spaces, and after each change regroups
 * the text into blocks of four separated by single spaces. The regrouping happens in
 * afterTextChanged under changeInProgress. While that flag is set, the character filter lets the
 * rewritten text through and the nested watcher call returns without acting. getUnformattedIban
 * removes the spaces again for callers.
 */
package de.elnovel.pay.view;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;

/**
 * A UI component for IBan with separators (growing space after each four letters)
 * It also offers the unformatted (= without spaces) content
 */

public class IbanEditText extends AppCompatEditText implements TextWatcher {

    private static String TAG = IbanEditText.class.getName();
    private static String InputFilterExpression = "[ 0-9A-Z]*";
    /**
     * The limit counts the spaces too. 34 characters in nine blocks need 8 spaces, 42 characters
     * in all.
     */
    private static int MaxCharactersInFormattedIban = 42;

    private boolean changeInProgress;

    public IbanEditText(final Context context) {
        super(context);
        init();
    }

    public IbanEditText(final Context context, final AttributeSet attributeSet) {
        super(context, attributeSet);
        init();
    }

    public IbanEditText(
            final Context context, final AttributeSet attributeSet, final int defaultStyle
    ) {
        super(context, attributeSet, defaultStyle);
        init();
    }

    private void init() {
        this.changeInProgress = false;

        this.addTextChangedListener(this);
        this.setFilters(
                new InputFilter[]{
                        new InputFilter.LengthFilter(MaxCharactersInFormattedIban),
                        new InputFilter() {
                            @Override
                            public CharSequence filter(
                                    final CharSequence source, final int start, final int end,
                                    final Spanned dest, final int dstart,
                                    final int dend
                            ) {
                                // Each inserted chunk must match as a whole, and nothing is
                                // converted to uppercase, so typing or pasting "de" is dropped
                                // completely. Empty sources from deletions pass.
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
        if (this.changeInProgress) {
            return;
        }

        final String currentContent = s.toString();
        // All spaces are removed first, then a space goes after each four characters that are
        // followed by another one. "DE89 37040" becomes "DE8937040" and then "DE89 3704 0", while
        // "DE89" gets no trailing space because of the lookahead.
        final String rewritten = currentContent.replaceAll(" ", "")
                .replaceAll("(\\w{4})(?=\\w)", "$1 ");

        // Replacing only when the text differs stops the watcher from reformatting its own output
        // in a loop.
        if (!currentContent.equals(rewritten)) {
            this.changeInProgress = true;

            s.replace(0, currentContent.length(), rewritten);

            this.changeInProgress = false;
        }
    }

    @Nullable
    public String getUnformattedIban() {
        final Editable editable = this.getText();

        // Returns null when there is no Editable. Otherwise the spaces are dropped, so "DE89 3704"
        // gives "DE893704".
        return null == editable ? null : editable.toString().replace(" ", "");
    }
}
