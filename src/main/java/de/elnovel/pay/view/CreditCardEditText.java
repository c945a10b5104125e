/*
 * A card-number field that rewrites its own text on every change with CreditCardTypeDTO.formatted
 * and then rebuilds its input filters from the brand that CreditCardTypeDTO.brandOf reports for
 * the new text. init registers the field as its own TextWatcher and installs the VISA filters, so
 * a length limit exists before the first keystroke. The changeInProgress flag is shared by the
 * watcher and the character filter. It is set only while afterTextChanged replaces the content,
 * which lets that replacement past the filter and makes the nested watcher call return at once.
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

import de.elnovel.pay.dto.CreditCardTypeDTO;

/**
 * A UI component capable of displaying a credit card number and formatting it while typing.
 */

public class CreditCardEditText extends AppCompatEditText implements TextWatcher {

    private static String TAG = CreditCardEditText.class.getName();
    private CreditCardTypeDTO cardType;
    /**
     * True only for the duration of the replace in afterTextChanged, and false at every other
     * time.
     */
    private boolean changeInProgress;

    public CreditCardEditText(final Context context) {
        super(context);
        init();
    }

    public CreditCardEditText(final Context context, final AttributeSet attributeSet) {
        super(context, attributeSet);
        init();
    }

    public CreditCardEditText(
            final Context context, final AttributeSet attributeSet, final int defaultStyle
    ) {
        super(context, attributeSet, defaultStyle);
        init();
    }

    private void init() {
        changeInProgress = false;
        addTextChangedListener(this);
        setCardType(CreditCardTypeDTO.VISA);
    }

    /**
     * Stores the card type and adapts the input filters to its number length
     *
     * @param type type of the credit card
     */
    private void setCardType(final CreditCardTypeDTO type) {
        this.cardType = type;

        // With a null brand the previous filters stay in place, but cardType becomes null, so
        // getCardType returns null while the old length limit still applies.
        if (null != this.cardType) {
            // Both filters are replaced on every call. For example, a PAN length of 16 gives a
            // limit of 19 characters.
            this.setFilters(
                    new InputFilter[]{
                            new InputFilter.LengthFilter(type.getPanLenght() + 3),
                            // the 3 additional ones are spaces for readability
                            new InputFilter() {
                                @Override
                                public CharSequence filter(
                                        final CharSequence source, final int start, final int end,
                                        final Spanned dest, final int dstart,
                                        final int dend
                                ) {
                                    // The check covers the whole inserted chunk, so a paste such
                                    // as "1234-5678" is dropped entirely: returning "" swaps the
                                    // insertion for nothing, while null keeps it. A deletion has
                                    // an empty source, which matches, so erasing is never blocked.
                                    return changeInProgress ? null : source.toString()
                                            .matches("[ 0-9]*") ? null : "";
                                }
                            }
                    }
            );
        }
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
        final String rewritten = CreditCardTypeDTO.formatted(currentContent);

        // Skipping the replace when nothing changed ends the cycle. Without this check, each
        // replace would trigger another afterTextChanged pass.
        if (!currentContent.equals(rewritten)) {
            this.changeInProgress = true;

            // replace calls afterTextChanged again before it returns. The flag set just above
            // makes that nested call return at once and lets the rewritten text pass the filter.
            s.replace(0, currentContent.length(), rewritten);

            this.changeInProgress = false;
        }

        // Runs after every edit that is not nested, so the brand and its length limit follow what
        // was typed.
        setCardType(CreditCardTypeDTO.brandOf(rewritten));
    }

    public CreditCardTypeDTO getCardType() {
        return this.cardType;
    }

    /**
     * @return Card number without any spaces/separators
     */
    @Nullable
    public String getUnformated() {
        final Editable editable = this.getText();

        // Returns null when there is no Editable. Otherwise the displayed text goes through
        // CreditCardTypeDTO.normalized.
        return null == editable ? null : CreditCardTypeDTO.normalized(editable.toString());
    }
}
