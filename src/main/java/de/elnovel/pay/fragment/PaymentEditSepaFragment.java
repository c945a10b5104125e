/*
 * Edit screen for a SEPA payment method: an IBAN field, an account owner field, one switch per
 * SEPA consent text, and cancel and save buttons, all shown as rows of one RecyclerView.
 * onCreateView creates the presenter from the session, builds the row list and sets up
 * SepaRecyclerViewAdapter, which derives each row's view type from its position and records bound
 * holders in viewHolderMap. validate() and saveData() find the IBAN and owner holders at fixed
 * positions 1 and 2, so the row order built in onCreateView is a contract between the fragment and
 * its adapter. After a successful check, saveData passes a SepaMethodDTO to the presenter, and
 * onPause is forwarded to the same presenter.
 */
package de.elnovel.pay.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import de.elnovel.pay.R;
import de.elnovel.pay.dto.ConsentEntry;
import de.elnovel.pay.dto.SepaMethodDTO;
import de.elnovel.pay.repository.PaymentRepository;
import de.elnovel.pay.repository.TextRepository;
import de.elnovel.pay.service.SessionService;
import de.elnovel.pay.view.IbanEditText;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.iban4j.IbanUtil;

public class PaymentEditSepaFragment extends PaymentEditFragment {
    private static String TAG = PaymentEditSepaFragment.class.getName();
    /** stores a directly set session */
    @Deprecated
    public SessionService sessionService;


    /**
     * Created anew in each onCreateView call with the session read at that time; onPause assumes
     * onCreateView has already run.
     */
    private PaymentSepaPresenter presenter;

    @NonNull
    public static PaymentEditSepaFragment newInstance(@androidx.annotation.Nullable String session) {
        // The session travels in the fragment arguments via FragmentUtil and is read back by
        // readSessionParameter.
        PaymentEditSepaFragment frag = new PaymentEditSepaFragment();
        FragmentUtil.addSessionArgument(frag, session);
        return frag;
    }

    /** Use a session from deprecated sessionService or from arguments */
    @Nullable
    private String readSessionParameter() {
        // A directly set sessionService takes precedence over the argument and logs a warning; the
        // argument is read only when that field is null.
        String session = null;
        if (this.sessionService != null) {
            Log.w(TAG, "Using deprecated directly set session: " + sessionService);
            session = sessionService.getSession();
        } else {
            session = FragmentUtil.readSessionArgument(this);
        }
        return session;
    }

    @Override
    protected void clearErrors() {
        super.clearErrors();
        // Positions 1 and 2 are the IBAN and owner rows; only their error labels are reset here,
        // and red tints on consent switches stay until their switch is turned on.
        for (int i = 1; i <= 2; i++) {
            RecyclerView.ViewHolder vh = viewHolderMap.get(i);
            if (vh instanceof ViewHolderInputGroup) {
                ((ViewHolderInputGroup) vh).clearError();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reading the session here, and not in onCreate, means every recreation of the view builds
        // a new presenter.
        String session = readSessionParameter();
        presenter = new PaymentSepaPresenter(this, session);

        View view = inflater.inflate(R.layout.fragment_payment_edit_sepa, container, false);
        // A fresh map for each new view, so holders recorded for a previous view are not looked
        // up.
        viewHolderMap = new HashMap<>();
        view.findViewById(R.id.payment_edit_layout).setBackground(PaymentFragment.getGradientDrawable());

        TextRepository textRepo = TextRepository.getInstance();
        List<TextRepository.ConsentText> textDataList = textRepo.getConsentDataSEPA();
        //build view List
        List<Object> localList = new ArrayList<>();
        // The string values are placeholders only: the adapter derives the row type from the
        // index, so these three must stay at indices 0 to 2, and the consent entries must start at
        // index 3, which validate() relies on.
        localList.add("SecurityHeader");
        localList.add("SEPA");
        localList.add("OWNER");
        consentEntries = ConsentEntry.consentEntries(textDataList);
        for (ConsentEntry entry : consentEntries) {
            localList.add(entry);
        }
        // The button row is always last; for N consent entries it sits at index N + 3.
        localList.add("BUTTON");


        tableViewCellEntries = localList;

        tableView = view.findViewById(R.id.table);
        tableView.setHasFixedSize(false);
        // use a linear layout manager
        tableView.setLayoutManager(new LinearLayoutManager(tableView.getContext()));
        // The adapter keeps this same list instance and reads consentEntries from the fragment, so
        // both lists must stay in step.
        SepaRecyclerViewAdapter adapter = new SepaRecyclerViewAdapter(tableViewCellEntries, this);
        tableView.setAdapter(adapter);

        return view;
    }

    @Override
    public void onPause() {
        presenter.onPause();
        super.onPause();
    }

    protected void saveData() {
        // Runs only after validate() has passed through onSaveClick, which used the same casts;
        // the IBAN is sent without its display formatting.
        PaymentEditSepaFragment.ViewHolderSEPA viewHolderSepa = (PaymentEditSepaFragment.ViewHolderSEPA) viewHolderMap.get(1);
        IbanEditText fieldIban = viewHolderSepa.getFieldIban();
        String unformattedIban = fieldIban.getUnformattedIban();

        PaymentEditSepaFragment.ViewHolderOwner viewHolderOwner = (PaymentEditSepaFragment.ViewHolderOwner) viewHolderMap.get(2);
        EditText fieldOwner = viewHolderOwner.getFieldOwner();

        SepaMethodDTO sepaDto = new SepaMethodDTO();
        sepaDto.setIban(unformattedIban);
        sepaDto.setAccountOwnerName(fieldOwner.getText().toString());

        presenter.addSepaPayment(sepaDto);
    }

    public void showIbanError(String message) {
        // Row 1 holds the IBAN input group, so the message appears under that field.
        showError(message, 1);
    }

    public void showOwnerError(String message) {
        // Row 2 holds the owner input group.
        showError(message, 2);
    }

    private static boolean validateConsent(RecyclerView.ViewHolder vh) {
        // A missing holder (null) or any non-consent holder counts as valid, so consent rows that
        // were never bound pass this check and are caught later by the entry check.
        return !(vh instanceof ConsentViewHolder) || ((ConsentViewHolder) vh).validate();
    }

    protected boolean validate() {
        // Clears old error labels first, so only the errors found by this run remain visible.
        clearErrors();

        PaymentEditSepaFragment.ViewHolderSEPA viewHolderSepa = (PaymentEditSepaFragment.ViewHolderSEPA) viewHolderMap.get(1);
        IbanEditText fieldIban = viewHolderSepa.getFieldIban();

        PaymentEditSepaFragment.ViewHolderOwner viewHolderOwner = (PaymentEditSepaFragment.ViewHolderOwner) viewHolderMap.get(2);
        EditText fieldOwner = viewHolderOwner.getFieldOwner();

        // Rows 3 to 6 are checked only where a consent holder is bound; the entry check below
        // covers the rest.
        RecyclerView.ViewHolder vhMandate = viewHolderMap.get(3);
        RecyclerView.ViewHolder vhWaiver = viewHolderMap.get(4);
        RecyclerView.ViewHolder vhDataTransfer = viewHolderMap.get(5);
        RecyclerView.ViewHolder vhCreditworthiness = viewHolderMap.get(6);

        // Despite its name, this also becomes false on an owner or IBAN error, so it ends up as
        // the overall result.
        boolean allSwitchesActive = true;

        if (!validateConsent(vhMandate)) {
            allSwitchesActive = false;
        }
        if (!validateConsent(vhWaiver)) {
            allSwitchesActive = false;
        }
        if (!validateConsent(vhDataTransfer)) {
            allSwitchesActive = false;
        }
        if (!validateConsent(vhCreditworthiness)) {
            allSwitchesActive = false;
        }

        // Both fields are validated even when one fails, so both error labels can show at once;
        // the owner is checked first, so if both fail the IBAN's later assignment wins and focus
        // and scroll go to row 1.
        boolean ownerValid = viewHolderOwner.validate();

        View focusView = null;
        int scrollTo = -1;

        if (!ownerValid) {
            scrollTo = 2;
            allSwitchesActive = false;
            focusView = fieldOwner;
        }
        boolean ibanValid = viewHolderSepa.validate();
        if (!ibanValid) {
            scrollTo = 1;
            allSwitchesActive = false;
            focusView = fieldIban;
        }
        boolean allFieldsValid = allSwitchesActive;
        // When the target field already has focus, focus is first moved to the other field and
        // then requested back on the target.
        if (focusView != null) {
            if (focusView.hasFocus()) {
                if (focusView == fieldOwner) {
                    fieldIban.requestFocus();
                }
                if (focusView == fieldIban) {
                    fieldOwner.requestFocus();
                }
            }
            focusView.requestFocus();
            tableView.scrollToPosition(scrollTo);
        }

        // make sure every consent entry is checked
        if (allFieldsValid) {
            int indexOfFirstUncheckedBox = indexOfFirstUncheckedBox();

            if (indexOfFirstUncheckedBox >= 0) {
                allFieldsValid = false;
                tableView.scrollToPosition(indexOfFirstUncheckedBox + 3);
            }
        }

        return allFieldsValid;
    }

    // -----------------------------------------------
    // View Holder
    // -----------------------------------------------
    public static class ViewHolderSEPA extends ViewHolderInputGroup {
        /**
         * Also stored in the inherited textField by assignViews.
         */
        private IbanEditText fieldIban;

        public ViewHolderSEPA(View view) {
            super(view);
        }

        protected void assignViews(View view) {
            titleLabel = view.findViewById(R.id.label_iban);
            fieldIban = view.findViewById(R.id.field_iban);
            errorLabel = view.findViewById(R.id.error_iban);

            textField = fieldIban;
        }

        public IbanEditText getFieldIban() {
            return fieldIban;
        }

        /**
         * Validates this input group. Should show all errors at once.
         *
         * @return true if inputs are valid.
         */
        @Override
        public boolean validate() {
            // An empty or null IBAN gets the empty message; otherwise any exception thrown by
            // IbanUtil.validate gives the general IBAN error message.
            String iban = fieldIban.getUnformattedIban();
            int errorMessageResourceId = 0;
            if ((iban == null) || iban.isEmpty()) {
                errorMessageResourceId = R.string.payment_method_sepa_iban_empty;
            } else {
                try {
                    IbanUtil.validate(iban);
                } catch (Exception localException) {
                    // there was an error in iban, deliver message
                    errorMessageResourceId = R.string.payment_method_sepa_iban_error;
                }
            }
            // Zero here means that neither error case was hit.
            if (errorMessageResourceId > 0) {
                showError(getResources().getString(errorMessageResourceId));
                return false;
            }
            return true;
        }
    }

    public static class ViewHolderOwner extends ViewHolderInputGroup {
        private EditText fieldOwner;

        public ViewHolderOwner(View view) {
            super(view);
            // initial contents
            String fullCustomerName = PaymentRepository.getInstance().customerName();
            if ((fullCustomerName != null) && !fullCustomerName.isEmpty()) {
                fieldOwner.setText(fullCustomerName);
            }

            // add editor action listener to input field for keyboard close
            fieldOwner.setOnEditorActionListener(new TextView.OnEditorActionListener(){
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    // Both Done and Next only hide the keyboard, and returning true consumes every
                    // editor action, so the IME's default action never runs.
                    if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_NEXT) {
                        hideKeyboard();
                    }
                    return true;
                }

                /** Hide the keyboard. */
                protected void hideKeyboard() {

                    // Uses the row's own context, so the keyboard is hidden only when that context
                    // is an Activity.
                    View view = itemView;
                    Context context = view.getContext();
                    if (context instanceof Activity) {
                        Activity activeActivity = (Activity) context;
                        ViewHolderInputGroup.hideKeyboard(activeActivity);
                    }
                }
            });
        }

        protected void assignViews(View view) {
            titleLabel = view.findViewById(R.id.label_owner);
            fieldOwner = (EditText) view.findViewById(R.id.field_owner);
            errorLabel = view.findViewById(R.id.error_owner);

            textField = fieldOwner;
        }

        public EditText getFieldOwner() {
            return fieldOwner;
        }

        /**
         * Validates this input group. Should show all errors at once.
         *
         * @return true if inputs are valid.
         */
        @Override
        public boolean validate() {
            String owner = fieldOwner.getText().toString();
            owner = owner.trim();
            // Whitespace-only input counts as empty; saveData still sends the untrimmed text.
            boolean result = owner.length() != 0;
            if (!result) {
                showError(getResources().getString(R.string.payment_method_sepa_owner_empty));
            }
            return result;
        }
    }

    public static class SepaRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        // declare types for different view rows
        private final int SECURITY = 0;
        private final int SEPA = 1;
        private final int OWNER = 2;
        private final int CONSENT_MANDATE_APPROVAL = 3;
        private final int CONSENT_WAIVER = 4;
        private final int CONSENT_DATATRANSFER = 5;
        private final int CONSENT_CREDITWORTHINESS = 6;
        private final int BUTTON = 7;

        private List<Object> items;
        /**
         * A weak reference so the adapter does not keep the fragment alive; every callback checks
         * for null first.
         */
        private final WeakReference<PaymentEditSepaFragment> weakFragment;

        public SepaRecyclerViewAdapter(List<Object> items, PaymentEditSepaFragment fragment) {
            this.items = items;
            this.weakFragment = new WeakReference<>(fragment);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public int getItemViewType(int itemRow) {
            // Rows 0 to 2 are fixed; for example, with four consent entries the limit is 7, so
            // rows 3 to 6 are consent rows and row 7 is the button row; if the fragment is gone
            // the limit is 3 and every later row is reported as the button row.
            int type = 0;
            switch (itemRow) {
                case 0:
                    type = SECURITY;
                    break;
                case 1:
                    type = SEPA;
                    break;
                case 2:
                    type = OWNER;
                    break;
                default:
                    PaymentEditSepaFragment fragment = weakFragment != null ? weakFragment.get() : null;
                    int limitOfTextModels = 3 + (fragment != null ? fragment.consentEntries.size() : 0); // count text models
                    if (itemRow < limitOfTextModels) {
                        type = CONSENT_MANDATE_APPROVAL;
                    } else {
                        type = BUTTON;
                    }
                    break;
            }
            return type;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            PaymentEditSepaFragment fragment = weakFragment != null ? weakFragment.get() : null;
            // Without the fragment there is nowhere to record or configure the holder, so binding
            // is skipped.
            if (fragment == null) {
                return;
            }
            switch (holder.getItemViewType()) {
                case SECURITY:
                case SEPA:
                case OWNER:
                    // The map entry for a position is overwritten on each bind, so it holds
                    // whichever holder was last bound there.
                    fragment.viewHolderMap.put(position, holder);
                    break;
                case CONSENT_MANDATE_APPROVAL:
                case CONSENT_WAIVER:
                case CONSENT_DATATRANSFER:
                case CONSENT_CREDITWORTHINESS:
                    ConsentViewHolder cvh = (ConsentViewHolder) holder;
                    // remember the original holder object in the map
                    fragment.viewHolderMap.put(position, cvh);
                    Object entry = items.get(position);
                    // Only ConsentEntry items are configured; any other object at a consent
                    // position leaves the holder unconfigured.
                    if (entry instanceof ConsentEntry) {
                        ConsentEntry consentEntry = (ConsentEntry) entry;
                        fragment.configureViewHolderConsentCell(cvh, consentEntry);
                    }
                    break;
                case BUTTON:
                    ViewHolderButton vhb = (ViewHolderButton) holder;
                    // remember
                    fragment.viewHolderMap.put(position, vhb);
                    // cancel button goes back, save calls save method from fragment
                    fragment.configureViewHolderButtonCell(vhb);
                    break;
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            PaymentEditSepaFragment fragment = weakFragment != null ? weakFragment.get() : null;
            if (fragment == null) {
                // With the fragment gone no holder is created and null is returned.
                return null;
            }
            // get inflater to attach
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());

            RecyclerView.ViewHolder vh = null;
            // select the visualisation type with parameter viewType
            switch (viewType) {
                case SECURITY: {
                    View view = inflater.inflate(R.layout.header_cell, parent, false);
                    vh = new PaymentEditFragment.ViewHolderSecurity(view);
                    break;
                }
                case SEPA: {
                    View view = inflater.inflate(R.layout.sepa_cell, parent, false);
                    vh = new PaymentEditSepaFragment.ViewHolderSEPA(view);
                    break;
                }
                case OWNER: {
                    View view = inflater.inflate(R.layout.owner_cell, parent, false);
                    vh = new PaymentEditSepaFragment.ViewHolderOwner(view);
                    break;
                }
                case CONSENT_MANDATE_APPROVAL:
                case CONSENT_WAIVER:
                case CONSENT_DATATRANSFER:
                case CONSENT_CREDITWORTHINESS: {
                    View view = inflater.inflate(R.layout.consent_cell, parent, false);
                    vh = new PaymentEditFragment.ConsentViewHolder(view);
                    break;
                }

                case BUTTON:
                    View view = inflater.inflate(R.layout.button_cell, parent, false);
                    vh = new PaymentEditFragment.ViewHolderButton(view);
                    break;
            }
            // After a failed validation, a newly created input holder is left uncleared, so
            // clearErrors and the next validate() decide what its error label shows.
            if((vh instanceof ViewHolderInputGroup) && !fragment.anyValidationError){
                // reset the error display unless a validation has failed
                ((ViewHolderInputGroup) vh).clearError();

            }

            return vh;
        }
    }
}
