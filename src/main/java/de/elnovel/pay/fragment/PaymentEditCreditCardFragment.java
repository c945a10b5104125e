/*
 * Builds and runs a credit card entry screen: a RecyclerView shows a security header, card number,
 * holder, expiration and CVV inputs, the consent entries built from the card consent texts, and a
 * button row. The rows sit at fixed adapter positions: 0 to 4 for the header and inputs, the
 * consents from 5, and the button last. As each row is bound, the adapter records its view holder
 * in the inherited viewHolderMap under its position, and clearErrors, validate and saveData later
 * look fields up by those same numbers. Typing a card number updates the brand icon and the CVV
 * row's expected length and hint, and CVV validation reads the detected brand back from the number
 * row. saveData passes the raw field values to the PaymentCreditCardPresenter that onCreateView
 * creates with the session id.
 */
package de.elnovel.pay.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import de.elnovel.pay.R;
import de.elnovel.pay.dto.ConsentEntry;
import de.elnovel.pay.dto.CreditCardTypeDTO;
import de.elnovel.pay.payment.Payment;
import de.elnovel.pay.repository.PaymentRepository;
import de.elnovel.pay.repository.TextRepository;
import de.elnovel.pay.service.SessionService;
import de.elnovel.pay.view.CreditCardEditText;
import de.elnovel.pay.view.CvvEditText;
import de.elnovel.pay.view.ExpirationDateEditText;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.validator.routines.CreditCardValidator;

/**
 * Input cells are static nested classes that reach the fragment only through a WeakReference, so a
 * cell never keeps the fragment reachable, and every use checks get() for null.
 */
public class PaymentEditCreditCardFragment extends PaymentEditFragment {

    /**
     * When set, this takes precedence over the session argument stored by newInstance(String), and
     * each read logs a warning.
     */
    @Deprecated
    public SessionService sessionService;

    /**
     * Created in onCreateView. saveData and onPause call it without a null check, so they assume
     * the view has been created.
     */
    private PaymentCreditCardPresenter presenter;

    static String TAG = PaymentEditCreditCardFragment.class.getSimpleName();

    /**
     * Adds no session argument, so the only way to supply a session is to set sessionService
     * before onCreateView runs.
     */
    @Deprecated
    public static PaymentEditCreditCardFragment newInstance() {
        return new PaymentEditCreditCardFragment();
    }

    @Nullable
    private String readSessionParameter() {
        // The directly set service wins. Otherwise the value comes from the fragment arguments
        // that newInstance(String) wrote.
        if(sessionService != null) {
            Log.w(TAG, "Using deprecated directly set session: " + sessionService);
            return sessionService.getSession();
        } else {
            return FragmentUtil.readSessionArgument(this);
        }
    }

    @Override
    protected void clearErrors() {
        super.clearErrors();
        RecyclerView.ViewHolder cell;
        // Rows 1 to 4 are the number, holder, expiration and CVV inputs. Rows that are not bound
        // yet give null from the map, and the instanceof test skips them.
        for (int row = 1; row <= 4; row++) {
            cell = viewHolderMap.get(row);
            if (cell instanceof ViewHolderInputGroup) {
                ((ViewHolderInputGroup) cell).clearError();
            }
        }
    }

    /**
     * Holds the card number row. It watches its own field so that the icon and the CVV row follow
     * the detected brand while the user types.
     */
    public static class ViewHolderPan extends ViewHolderInputGroup implements TextWatcher {
        /**
         * Shared by all instances. It accepts only Visa, Amex and Mastercard numbers, and Commons
         * Validator checks each number against those brands' prefix and length rules and the Luhn
         * checksum.
         */
        private static CreditCardValidator creditCardValidator = new CreditCardValidator(CreditCardValidator.VISA + CreditCardValidator.AMEX + CreditCardValidator.MASTERCARD);
        private final WeakReference<PaymentEditCreditCardFragment> weakFragment;
        private CreditCardEditText fieldPan;
        private ImageView creditCardIconView;

        public ViewHolderPan(@NonNull View itemView, @NonNull PaymentEditCreditCardFragment creditCardFragment) {
            super(itemView);
            weakFragment = new WeakReference<>(creditCardFragment);
        }

        public ImageView getCreditCardIconView() {
            return creditCardIconView;
        }

        public CreditCardEditText getFieldPan() {
            return fieldPan;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        /**
         * Runs after every edit. The brand comes from CreditCardEditText.getCardType(), and a null
         * or unmatched brand keeps the defaults: no icon (resource 0), a 3-digit CVV and the
         * 3-digit hint.
         */
        @Override
        public void afterTextChanged(Editable s) {
            CreditCardEditText fieldPan = getFieldPan();
            ImageView creditCardIconView = getCreditCardIconView();

            CreditCardTypeDTO creditCardTypeDTO = fieldPan.getCardType();
            int iconResId = 0;
            int cvvResId = R.string.cvv_hint3;
            int sicherheitslaenge = 3;
            if (creditCardTypeDTO != null) {
                switch (creditCardTypeDTO) {
                    case MASTERCARD:
                        iconResId = R.drawable.mastercard;
                        break;
                    case VISA:
                        iconResId = R.drawable.visa;
                        break;
                    // Amex is the only brand here that changes the CVV rule, to 4 digits with its
                    // own hint.
                    case AMEX:
                        iconResId = R.drawable.americanexpress;
                        sicherheitslaenge = 4;
                        cvvResId = R.string.cvv_hint4;
                        break;
                }
            }

            PaymentEditCreditCardFragment fragment = null;
            if (weakFragment != null) {
                fragment = weakFragment.get();
            }

            // Setting resource 0 clears the icon, so an unrecognised or erased number removes a
            // previously shown brand.
            creditCardIconView.setImageResource(iconResId);

            ViewHolderCvv viewHolderCvv = null;
            if (fragment != null) {
                // Position 4 is the CVV row. Until that row has been bound the lookup gives null
                // and the CVV update is skipped, so the new length only reaches the CVV field once
                // that row exists.
                viewHolderCvv = (ViewHolderCvv) fragment.getViewHolderMap().get(4);
            }
            if (viewHolderCvv != null) {
                CvvEditText fieldCvv = viewHolderCvv.getFieldCvv();
                if (fieldCvv != null) {
                    // For example, after typing an Amex number sicherheitslaenge is 4, so the CVV
                    // field gets effective length 4 and the 4-digit hint.
                    fieldCvv.setEffectiveLength(sicherheitslaenge);
                    fieldCvv.setHint(getResources().getString(cvvResId));
                }
            }
        }

        @Override
        protected void assignViews(View v) {
            titleLabel = v.findViewById(R.id.label_pan);
            fieldPan = v.findViewById(R.id.field_pan);
            // The holder registers itself as the watcher here, in assignViews, so afterTextChanged
            // works with the fields assigned in this method.
            fieldPan.addTextChangedListener(this);
            errorLabel = v.findViewById(R.id.error_pan);
            creditCardIconView = v.findViewById(R.id.creditCardIconView);
            // Starts with no icon until the first edit shows a brand.
            creditCardIconView.setImageResource(0);
            textField = fieldPan;
        }


        /**
         * Works on the number without formatting. Empty input gets the "empty" message, and any
         * other rejection gets the generic number error. In both cases the method returns false
         * after showing the error.
         */
        public boolean validate() {
            String text = fieldPan.getUnformated();
            if (text == null || text.length() == 0) {
                showError(getResources().getString(R.string.edit_creditcard_empty_pan));
                return false;
            }
            boolean rc = creditCardValidator.isValid(text);
            if (!rc) {
                showError(getResources().getString(R.string.edit_creditcard_error_pan));
                return false;
            }
            return true;
        }
    }


    /**
     * Holds the cardholder name row.
     */
    public static class ViewHolderCardHolder extends ViewHolderInputGroup {
        private EditText fieldHolder;

        public ViewHolderCardHolder(@NonNull View v) {
            super(v);

            // fieldHolder is only assigned in assignViews, so this prefill depends on that method
            // having run by this point. A stored compatible name is shown in upper case, and a
            // null or empty name leaves the field as the layout defines it.
            String holder = PaymentRepository.getInstance().getCreditCardCompatibleName();
            if (holder != null && !holder.isEmpty()) {
                fieldHolder.setText(holder.toUpperCase());
            }
        }

        public EditText getFieldHolder() {
            return fieldHolder;
        }

        @Override
        protected void assignViews(View v) {
            titleLabel = v.findViewById(R.id.label_holder);
            fieldHolder = v.findViewById(R.id.field_holder);
            errorLabel = v.findViewById(R.id.error_holder);
            textField = fieldHolder;
        }

        /**
         * Only rejects a name that is empty after trimming. Any other text passes.
         */
        public boolean validate() {
            Editable contents = fieldHolder.getText();
            String text = contents.toString().trim();
            if (text.length() == 0) {
                showError(getResources().getString(R.string.edit_creditcard_empty_holder));
                return false;
            }
            return true;
        }
    }

    /**
     * Holds the expiration row. Month and year come from ExpirationDateEditText, not from parsing
     * the text here.
     */
    public static class ViewHolderExpiration extends ViewHolderInputGroup {

        private ExpirationDateEditText expirationDateField;

        public ViewHolderExpiration(@NonNull View itemView) {
            super(itemView);
        }

        @Override
        protected void assignViews(@NonNull View v) {
            titleLabel = v.findViewById(R.id.label_expiration);
            expirationDateField = v.findViewById(R.id.field_expiration);
            errorLabel = v.findViewById(R.id.error_expiration);
            textField = expirationDateField;
        }

        /**
         * Empty or null text gets the "empty" message, and every other failure gets one shared
         * expiration error.
         */
        @Override
        public boolean validate() {
            boolean rc = false;
            Editable contents = expirationDateField.getText();
            if (contents == null) {
                showError(getResources().getString(R.string.edit_creditcard_empty_expiration));
                return false;
            }
            String text = contents.toString().trim();
            if (text.length() == 0) {
                showError(getResources().getString(R.string.edit_creditcard_empty_expiration));
                return false;
            }
            int expirationMonth = expirationDateField.getMonth();
            int expirationYear = expirationDateField.getYear();
            // Accepts only a nonzero month up to 12 with a nonzero year. Anything else leaves rc
            // false.
            if (expirationMonth != 0 && expirationMonth <= 12 && expirationYear != 0) {
                Calendar today = Calendar.getInstance();
                int thisYear = today.get(Calendar.YEAR);
                // Calendar.MONTH counts from 0, so 1 is added to compare with the card's 1-based
                // month.
                int thisMonth = today.get(Calendar.MONTH) + 1;
                if (expirationYear >= thisYear) {
                    rc = true;
                    // The year must not be in the past, and in the current year the month must be
                    // strictly later. For example, with thisMonth 3, month 3 of the current year
                    // fails and month 4 passes.
                    if (expirationYear == thisYear) {
                        rc = expirationMonth > thisMonth;
                    }
                }
            }

            if (!rc) {
                showError(getResources().getString(R.string.edit_creditcard_error_expiration));
            }

            return rc;
        }

        public ExpirationDateEditText getExpirationDateField() {
            return expirationDateField;
        }
    }

    /**
     * Holds the CVV row, its info button and the keyboard handling for the last input field.
     */
    public static class ViewHolderCvv extends ViewHolderInputGroup {
        private final WeakReference<PaymentEditCreditCardFragment> weakFragment;
        private CvvEditText fieldCvv;
        private ImageButton creditCardInfoButton;

        public ViewHolderCvv(@NonNull View itemView, PaymentEditCreditCardFragment fragment) {
            super(itemView);

            weakFragment = new WeakReference<>(fragment);

            // creditCardInfoButton and fieldCvv are only assigned in assignViews, so these
            // listener setups depend on that method having run during super(itemView).
            creditCardInfoButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showCreditCardCvvInfo();
                }
            });

            fieldCvv.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    // Done and Next both hide the keyboard when the row's context is an Activity.
                    // Returning true consumes every editor action, including any other action ids.
                    if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_NEXT) {
                        Context context = ViewHolderCvv.this.itemView.getContext();
                        if (context instanceof Activity) {
                            ViewHolderCvv.hideKeyboard((Activity) context);
                        }
                    }

                    return true;
                }
            });
        }

        private void showCreditCardCvvInfo() {
            String text = getResources().getString(R.string.cvv_info_text);
            // The info text is shown through the shared alert helper's showError dialog.
            Payment.provideAlertDialogHelper().showError(itemView.getContext(), text);
        }

        public CvvEditText getFieldCvv() {
            return fieldCvv;
        }

        @Override
        protected void assignViews(View v) {
            titleLabel = v.findViewById(R.id.label_cvv);
            fieldCvv = v.findViewById(R.id.field_cvv);
            errorLabel = v.findViewById(R.id.error_cvv);
            creditCardInfoButton = v.findViewById(R.id.creditCardInfoButton);
            textField = fieldCvv;
        }

        /**
         * Empty or null text fails with the "empty" message. After that, the length check depends
         * on the card brand from the number row at position 1.
         */
        @Override
        public boolean validate() {
            boolean rc = false;
            Editable contents = fieldCvv.getText();
            if (contents == null) {
                showError(getResources().getString(R.string.edit_creditcard_empty_cvv));
                return false;
            }

            String text = contents.toString().trim();
            int textLen = text.length();
            if (textLen == 0) {
                showError(getResources().getString(R.string.edit_creditcard_empty_cvv));
                return false;
            }

            ViewHolderPan viewHolderPan;
            CreditCardEditText fieldPan;
            CreditCardTypeDTO cardType = null;
            PaymentEditCreditCardFragment fragment = null;
            if (weakFragment != null) {
                fragment = weakFragment.get();
            }
            if (fragment != null) {
                viewHolderPan = (ViewHolderPan) fragment.getViewHolderMap().get(1);
                fieldPan = viewHolderPan.getFieldPan();
                if (fieldPan != null) {
                    cardType = fieldPan.getCardType();
                }
                // A known brand requires an exact length match. For example, an Amex (cvv length
                // 4) with "123" shows the CVV error. An unknown brand, or a fragment that is gone,
                // accepts any non-empty CVV.
                if (cardType != null) {
                    if (textLen == cardType.getCvvLength()) {
                        rc = true;
                    } else {
                        showError(getResources().getString(R.string.edit_creditcard_error_cvv));
                    }
                } else {
                    rc = true;
                }
            } else {
                rc = true;
            }

            return rc;
        }
    }

    /**
     * Rows 3 and 2 are the expiration and holder positions that onCreateView lays out.
     */
    public void showExpirationError(String message) {
        showError(message, 3);
    }

    public void showHolderError(String message) {
        showError(message, 2);
    }

    /**
     * Reads rows 1 to 4 from the map, so all four must have been bound. The number is passed
     * without formatting and the holder text untrimmed, while month and year come from the date
     * widget.
     */
    @Override
    protected void saveData() {
        ViewHolderPan viewHolderPan = (ViewHolderPan) viewHolderMap.get(1);
        String pan = viewHolderPan.getFieldPan().getUnformated();

        ViewHolderCardHolder viewHolderCardHolder = (ViewHolderCardHolder) viewHolderMap.get(2);
        String holder = viewHolderCardHolder.getFieldHolder().getText().toString();

        ViewHolderExpiration viewHolderExpiration = (ViewHolderExpiration) viewHolderMap.get(3);
        ExpirationDateEditText expirationDateWidget = viewHolderExpiration.getExpirationDateField();

        ViewHolderCvv viewHolderCvv = (ViewHolderCvv) viewHolderMap.get(4);
        String cvv = viewHolderCvv.getFieldCvv().getText().toString();

        presenter.saveCreditCard(pan, expirationDateWidget.getMonth(), expirationDateWidget.getYear(), cvv, holder);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // The session must be read before the presenter exists, because the presenter is built
        // with it.
        String session = readSessionParameter();
        presenter = new PaymentCreditCardPresenter(this, session);

        View rootView = inflater.inflate(R.layout.fragment_payment_edit_credit_card, container, false);

        // A fresh map for each created view, so holders from an earlier view are not reused. The
        // adapter fills it in onBindViewHolder.
        viewHolderMap = new HashMap<>();

        View screenView = rootView.findViewById(R.id.payment_edit_layout);
        screenView.setBackground(PaymentFragment.getGradientDrawable());

        List<TextRepository.ConsentText> consentTexts = TextRepository.getInstance().getConsentDataCreditCard();

        // The order here fixes the positions that getItemViewType, validate and the showError
        // helpers depend on. Strings mark the fixed rows, and ConsentEntry objects fill positions
        // 5 onward.
        tableViewCellEntries = new ArrayList<>();
        tableViewCellEntries.add("SecurityHeader");
        tableViewCellEntries.add("PAN");
        tableViewCellEntries.add("CARDHOLDER");
        tableViewCellEntries.add("EXPIRATION");
        tableViewCellEntries.add("CVV");
        // consentEntries must be set before the adapter runs, because getItemViewType reads its
        // size to find where the button row starts.
        this.consentEntries = ConsentEntry.consentEntries(consentTexts);
        for (ConsentEntry consentEntry : consentEntries) {
            tableViewCellEntries.add(consentEntry);
        }
        tableViewCellEntries.add("BUTTON");

        //RecyclerView
        tableView = rootView.findViewById(R.id.table);
        tableView.setHasFixedSize(false);
        tableView.setLayoutManager(new LinearLayoutManager(tableView.getContext()));
        CreditCardRecyclerViewAdapter adapter = new CreditCardRecyclerViewAdapter(tableViewCellEntries, this);
        tableView.setAdapter(adapter);

        return rootView;
    }

    /**
     * View type constants equal the adapter positions of the fixed rows. CONSENT and BUTTON are
     * picked from the consent count.
     */
    public static class CreditCardRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final int SECURITY = 0;
        private final int PAN = 1;
        private final int CARDHOLDER = 2;
        private final int EXPIRATION = 3;
        private final int CVV = 4;
        private final int CONSENT = 5;
        private final int BUTTON = 6;

        private final WeakReference<PaymentEditCreditCardFragment> weakFragment;
        private List<Object> items;

        public CreditCardRecyclerViewAdapter(List<Object> cellEntries, @NonNull PaymentEditCreditCardFragment listener) {
            items = cellEntries;
            weakFragment = new WeakReference<>(listener);
        }

        @Override
        public int getItemCount() {
            return this.items.size();
        }

        @Override
        public int getItemViewType(int position) {
            // Positions 0 to 4 map straight to their fixed types.
            switch (position) {
                case 0:
                    return SECURITY;

                case 1:
                    return PAN;

                case 2:
                    return CARDHOLDER;

                case 3:
                    return EXPIRATION;

                case 4:
                    return CVV;

                default:
                    break;
            }

            PaymentEditCreditCardFragment fragment = null;
            if (weakFragment != null) {
                fragment = weakFragment.get();
            }

            int consentRows = 0;
            if (fragment != null) {
                consentRows = fragment.consentEntries.size();
            }
            // Consents fill positions 5 up to 5 + count - 1, and the row after them is the button.
            // For example, with 2 consents, positions 5 and 6 are CONSENT and 7 is BUTTON. If the
            // fragment is gone, the count is 0 and every later position is BUTTON.
            if (position < 5 + consentRows) {
                return CONSENT;
            } else {
                return BUTTON;
            }
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            PaymentEditCreditCardFragment fragment = null;
            if (weakFragment != null) {
                fragment = weakFragment.get();
            }

            // Without the fragment nothing can be recorded or configured, so binding is skipped.
            if (fragment == null) {
                return;
            }

            switch (holder.getItemViewType()) {
                case SECURITY:
                case PAN:
                case CARDHOLDER:
                case EXPIRATION:
                case CVV:
                    // The fixed rows need no data from items. Binding only records each holder
                    // under its position for later lookup.
                    fragment.viewHolderMap.put(position, holder);
                    break;

                case CONSENT:
                    fragment.viewHolderMap.put(position, holder);
                    Object o = items.get(position);
                    // Only ConsentEntry items are configured. The holder is still recorded even if
                    // the item is something else.
                    if (o instanceof ConsentEntry) {
                        fragment.configureViewHolderConsentCell((ConsentViewHolder) holder, (ConsentEntry) o);
                    }
                    break;

                case BUTTON:
                    fragment.viewHolderMap.put(position, holder);
                    fragment.configureViewHolderButtonCell((ViewHolderButton) holder);
                    break;
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

            PaymentEditCreditCardFragment fragment = null;
            if (weakFragment != null) {
                fragment = weakFragment.get();
            }

            // Returns null when the fragment has been collected, so no cell can be built without
            // it.
            if (fragment == null) {
                return null;
            }

            RecyclerView.ViewHolder vh = null;

            View v;
            LayoutInflater vi = LayoutInflater.from(parent.getContext());
            switch (viewType) {
                case SECURITY:
                    v = vi.inflate(R.layout.header_cell, parent, false);
                    vh = new ViewHolderSecurity(v);
                    break;

                case PAN:
                    v = vi.inflate(R.layout.pan_cell, parent, false);
                    vh = new ViewHolderPan(v, fragment);
                    break;

                case CARDHOLDER:
                    v = vi.inflate(R.layout.card_holder_cell, parent, false);
                    vh = new ViewHolderCardHolder(v);
                    break;

                case EXPIRATION:
                    v = vi.inflate(R.layout.expiration_cell, parent, false);
                    vh = new ViewHolderExpiration(v);
                    break;

                case CVV:
                    v = vi.inflate(R.layout.cvv_cell, parent, false);
                    vh = new ViewHolderCvv(v, fragment);
                    break;

                case CONSENT:
                    v = vi.inflate(R.layout.consent_cell, parent, false);
                    vh = new ConsentViewHolder(v);
                    break;

                case BUTTON:
                    v = vi.inflate(R.layout.button_cell, parent, false);
                    vh = new ViewHolderButton(v);
                    break;
            }

            // New input cells start with a cleared error unless the fragment's anyValidationError
            // flag is set, in which case any error state the cell has is kept.
            if (vh instanceof ViewHolderInputGroup && !fragment.anyValidationError) {
                ((ViewHolderInputGroup) vh).clearError();
            }

            return vh;
        }
    }

    /**
     * Validates every row from the bottom up, so after all checks the focus and scroll target is
     * the topmost failing row. For example, if CVV and the number both fail, focus ends on the
     * number field and row 1 is scrolled to.
     */
    @Override
    protected boolean validate() {
        clearErrors();

        ViewHolderPan viewHolderPan = (ViewHolderPan) viewHolderMap.get(1);
        CreditCardEditText fieldPan = viewHolderPan.getFieldPan();

        ViewHolderCardHolder viewHolderHolder = (ViewHolderCardHolder) viewHolderMap.get(2);
        EditText fieldHolder = viewHolderHolder.getFieldHolder();

        ViewHolderExpiration viewHolderExpiration = (ViewHolderExpiration) viewHolderMap.get(3);

        ViewHolderCvv viewHolderCvv = (ViewHolderCvv) viewHolderMap.get(4);

        // Only the row at position 5, the first consent, is validated here. Further unchecked
        // boxes are caught below through indexOfFirstUncheckedBox.
        ConsentViewHolder consentViewHolder = (ConsentViewHolder) viewHolderMap.get(5);

        boolean rc = true;
        View focus = null;

        int row = -1;
        boolean b;

        // The consent result only changes rc and never sets the focus or row target.
        b = consentViewHolder.validate();
        if (!b) {
            rc = b;
        }

        b = viewHolderCvv.validate();
        if (!b) {
            rc = b;
            focus = viewHolderCvv.getTextField();
            row = 4;
        }

        b = viewHolderExpiration.validate();
        if (!b) {
            rc = b;
            focus = viewHolderExpiration.getTextField();
            row = 3;
        }

        b = viewHolderHolder.validate();
        if (!b) {
            rc = b;
            focus = fieldHolder;
            row = 2;
        }

        b = viewHolderPan.validate();
        if (!b) {
            rc = b;
            focus = fieldPan;
            row = 1;
        }

        if (focus != null) {
            // If the target field already has focus, focus first moves to the other of the number
            // and holder fields, so the final requestFocus is a real focus change.
            if (focus.hasFocus()) {
                if (focus == fieldPan) {
                    fieldHolder.requestFocus();
                }
                if (focus == fieldHolder) {
                    fieldPan.requestFocus();
                }
            }
            focus.requestFocus();

            tableView.scrollToPosition(row);
        }

        // Even after every field passes, an unchecked consent box blocks success. The index is
        // offset by 5, the first consent position, to scroll to that row.
        if (rc) {
            int i = indexOfFirstUncheckedBox();
            if (i >= 0) {
                tableView.scrollToPosition(i + 5);
                rc = false;
            }
        }

        return rc;
    }

    @Override
    public void onPause() {
        // The presenter is paused before the superclass pause runs.
        presenter.onPause();
        super.onPause();
    }

    @NonNull
    public static PaymentEditCreditCardFragment newInstance(@Nullable String sessionId) {
        PaymentEditCreditCardFragment fragment = new PaymentEditCreditCardFragment();
        FragmentUtil.addSessionArgument(fragment, sessionId);
        return fragment;
    }
}
