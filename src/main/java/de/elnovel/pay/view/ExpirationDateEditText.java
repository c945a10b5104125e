/*
 * An MM/YY expiry field that vets each edit and then adds or removes the slash. The input filter
 * builds the text an edit would produce and checks it against a pattern chosen by its length.
 * beforeTextChanged saves the text before each change, so that afterTextChanged can tell a
 * deletion from an insertion. changeInProgress brackets the watcher's own replace, which lets the
 * filter and the nested watcher call leave that replace alone. getMonth and getYear read the text
 * only when it is complete, meaning five characters split into two parts by "/", and return 0 in
 * any other case.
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
 * A date editor for expiration dates in the format MM/YY,
 * inserting the separator while typing.
 */

public class ExpirationDateEditText extends AppCompatEditText implements TextWatcher {

    private static String TAG = ExpirationDateEditText.class.getName();
    /**
     * The text as it was just before the latest change, which afterTextChanged compares by length.
     */
    private String previousContent;
    private boolean changeInProgress;

    public ExpirationDateEditText(final Context context) {
        super(context);
        init();
    }

    public ExpirationDateEditText(final Context context, final AttributeSet attributeSet) {
        super(context, attributeSet);
        init();
    }

    public ExpirationDateEditText(
            final Context context, final AttributeSet attributeSet, final int defaultStyle
    ) {
        super(context, attributeSet, defaultStyle);
        init();
    }

    @Nullable
    private String[] datePartsFromExpirationString() {
        final Editable text = this.getText();

        if (null == text) {
            return null;
        }

        final String expirationDate = text.toString();

        if (null != expirationDate && 5 == expirationDate.length()) {
            final String[] parts = expirationDate.split("/");

            return 2 == parts.length ? parts : null;
        }

        return null;
    }

    private void init() {
        this.addTextChangedListener(this);
        this.changeInProgress = false;

        this.setFilters(
                new InputFilter[]{
                        new InputFilter() {
                            @Override
                            public CharSequence filter(
                                    final CharSequence source, final int start, final int end,
                                    final Spanned dest, final int dstart,
                                    final int dend
                            ) {
                                if (changeInProgress) {
                                    return null;
                                }

                                final String committedText = dest.toString();
                                // Only the inserted slice from start to end, not the whole source.
                                final String incomingText = source.subSequence(start, end).toString();

                                // Deletions and other empty inserts always pass, so the patterns
                                // below never block erasing.
                                if (incomingText.isEmpty()) {
                                    return null;
                                }

                                // The candidate is the committed text with the replaced range
                                // swapped for the incoming text, and it is checked against the
                                // pattern for its length.
                                final String candidate = committedText.substring(0, dstart)
                                        + incomingText + committedText.substring(dend);

                                // Each length has its own pattern. "1" passes and "2" fails. "12"
                                // passes, but "13" and "00" fail. "123" passes and is later turned
                                // into "12/3". "12/0" fails because the year must start with 1–9.
                                // Any length of 5 or more uses the last pattern, which allows at
                                // most five characters, so "12/314" is rejected.
                                switch (candidate.length()) {
                                case 0:
                                    return null;
                                case 1:
                                    return candidate.matches("[01]") ? null : "";
                                case 2:
                                    return candidate.matches("[0][1-9]|1[0-2]") ? null : "";
                                case 3:
                                    return candidate.matches("([0][1-9]|1[0-2])(/|[1-9])") ? null
                                            : "";
                                case 4:
                                    return candidate.matches("([0][1-9]|1[0-2])/[1-9]?") ? null
                                            : "";
                                default:
                                    return candidate.matches("([0][1-9]|1[0-2])/[1-9][0-9]?") ? null
                                            : "";
                                }
                            }
                        }
                }
        );
    }

    @Override
    public void beforeTextChanged(
            final CharSequence s, final int start, final int count, final int after
    ) {
        // This also runs for the watcher's own replace, so after a reformat it holds the text from
        // just before that replace.
        this.previousContent = s.toString();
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
        String rewritten;

        // Text that did not get shorter is rebuilt: non-digits are stripped and a slash goes after
        // the first two digits. "123" becomes "12/3", and "12/34" becomes "1234" and then "12/34"
        // again, because replaceFirst acts only on the first pair.
        if (null == this.previousContent || this.previousContent.length() <= currentContent.length()) {
            // backspace not pressed

            rewritten = currentContent.replaceAll("\\D", "").replaceFirst("(\\d{2})", "$1/");
        }
        else {
            // backspace pressed

            if (3 == currentContent.length()) {
                // remove the separator

                rewritten = currentContent.replaceAll("\\D", "");
            }
            else {
                // A deletion that leaves three characters, such as "12/3" becoming "12/", drops
                // the slash to give "12". Any other deletion is kept as typed.
                rewritten = currentContent;
            }
        }

        if (!currentContent.equals(rewritten)) {
            this.changeInProgress = true;

            // The flag makes the filter accept this text unchecked and makes the nested
            // afterTextChanged return at once.
            s.replace(0, currentContent.length(), rewritten, 0, rewritten.length());

            this.changeInProgress = false;
        }
    }

    public int getMonth() {
        int result = 0;
        final String[] dateParts = datePartsFromExpirationString();

        if (null != dateParts && 2 == dateParts.length) {
            final String monthPart = dateParts[0];

            try {
                // The month is taken as written, so "07" gives 7. A part that is not a number
                // leaves the result at 0 after the stack trace is printed.
                result = Integer.parseInt(monthPart);
            }
            catch (final NumberFormatException nfe) {
                nfe.printStackTrace();
            }
        }

        return result;
    }

    public int getYear() {
        int result = 0;
        final String[] dateParts = datePartsFromExpirationString();

        if (null != dateParts && 2 == dateParts.length) {
            final String yearPart = dateParts[1];

            try {
                // The two-digit year part is added to 2000, so any two-digit part maps to a year
                // from 2000 to 2099.
                result = 2000 + Integer.parseInt(yearPart);
            }
            catch (final NumberFormatException nfe) {
                nfe.printStackTrace();
            }
        }

        return result;
    }
}
