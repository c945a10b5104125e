/*
 * Consent screen for one chosen payment method, shown as a list with a security header, an info
 * row describing the method, one row per consent text and a button row. setMethod has to be called
 * before the view is created, because onCreateView picks the consent texts from the method's type
 * and the info row reads the method when it is bound. The inner ConsentRecyclerViewAdapter maps
 * list positions to the four row kinds, records each bound holder in the fragment's viewHolderMap
 * and lets the fragment configure consent and button rows. validate scrolls to the first unchecked
 * consent, and saveData hands the method to PaymentMethodPresenter to set the consent.
 */
package de.elnovel.pay.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import de.elnovel.pay.R;
import de.elnovel.pay.dto.ConsentEntry;
import de.elnovel.pay.model.CreditCardMethod;
import de.elnovel.pay.model.Method;
import de.elnovel.pay.model.MethodSpecificType;
import de.elnovel.pay.model.SepaMethod;
import de.elnovel.pay.repository.TextRepository;
import de.elnovel.pay.service.SessionService;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * {@link Fragment} für das Einholen des Endnutzereinverständnisses zur gewählten Zahlungsmethode.
 */
public class PaymentConsentFragment extends PaymentEditFragment {

    /**
     * Method the consents refer to; when null there are no consent rows and the info row is left
     * unfilled.
     */
    private Method method;
    /**
     * Created anew in each onCreateView with the session read at that moment.
     */
    private PaymentMethodPresenter presenter;

    /**
     * Deprecated way to supply the session directly; when set, it takes precedence over the
     * session argument.
     */
    @Deprecated
    public SessionService sessionService;

    static String TAG = PaymentConsentFragment.class.getSimpleName();

    @NonNull
    public static PaymentConsentFragment newInstance(@Nullable final String sessionId) {
        final PaymentConsentFragment fragment = new PaymentConsentFragment();
        FragmentUtil.addSessionArgument(fragment, sessionId);
        return fragment;
    }

    @Nullable
    private String readSessionParameter() {
        // A directly set service wins and logs a warning; otherwise the session comes from the
        // argument written by newInstance.
        if (sessionService != null) {
            Log.w(TAG, "Using deprecated directly set session: " + sessionService);
            return sessionService.getSession();
        }
        return FragmentUtil.readSessionArgument(this);
    }

    public Method getMethod() {
        return method;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final String sessionId = readSessionParameter();
        presenter = new PaymentMethodPresenter(this, sessionId);

        // A fresh holder map for each view, filled by the adapter as rows are bound.
        viewHolderMap = new HashMap<>();

        View view = inflater.inflate(R.layout.fragment_payment_consent, container, false);

        List<TextRepository.ConsentText> consents = new ArrayList<>();
        // Only SEPA methods, matched by specific type, and credit-card methods, matched by class,
        // get consent texts; any other method gets none.
        if(method != null) {
            TextRepository textRepository = TextRepository.getInstance();
            if(method.getMethodSpecificType() == MethodSpecificType.SEPA) {
                consents = textRepository.getConsentDataSEPA();
            }
            else if(method instanceof CreditCardMethod) {
                consents = textRepository.getConsentDataCreditCard();
            }
        }

        // Row order is fixed: header, info, consents, button; with three consents, position 0 is
        // the header, 1 the info row, 2 to 4 the consents and 5 the button, matching
        // getItemViewType.
        List<Object> cellEntries = new ArrayList<>();
        cellEntries.add("SecurityHeader");
        cellEntries.add("INFO");
        // consentEntries is kept on the fragment because the adapter reads its size to place the
        // button row.
        consentEntries = ConsentEntry.consentEntries(consents);
        for(ConsentEntry consentEntry: consentEntries) {
            cellEntries.add(consentEntry);
        }
        cellEntries.add("BUTTON");

        this.tableViewCellEntries = cellEntries;
        tableView = (RecyclerView) view.findViewById(R.id.table);
        tableView.setHasFixedSize(false);
        LinearLayoutManager layout = new LinearLayoutManager(tableView.getContext());
        tableView.setLayoutManager(layout);
        tableView.setAdapter(new ConsentRecyclerViewAdapter(tableViewCellEntries, this));
        view.findViewById(R.id.payment_edit_layout).setBackground(PaymentFragment.getGradientDrawable());
        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        presenter.onPause();
    }

    @Override
    protected boolean validate() {
        // Any negative index is taken to mean that every consent box is checked.
        int index = indexOfFirstUncheckedBox();
        if(index >= 0) {
            // consent rows start after the security header and the info row
            tableView.scrollToPosition(index + 2);
            return false;
        }
        return true;
    }

    @Override
    protected void saveData() {
        // Consent is set for the method held at the moment of saving.
        presenter.setConsent(method);
    }

    public void setMethod(Method method) {
        this.method = method;
    }

    /**
     * Holds the info row's icon, number, expiration and owner views.
     */
    public static class ViewHolderInfo extends RecyclerView.ViewHolder {
        private ImageView methodIcon;
        private TextView methodNumber;
        private TextView methodExpiration;
        private TextView methodOwner;

        public ViewHolderInfo(View v) {
            super(v);
            methodIcon = (ImageView) v.findViewById(R.id.method_icon);
            methodNumber = (TextView) v.findViewById(R.id.method_number);
            methodExpiration = (TextView) v.findViewById(R.id.method_expiration);
            methodOwner = (TextView) v.findViewById(R.id.method_owner);
        }

        public TextView getMethodExpiration() {
            return methodExpiration;
        }

        public ImageView getMethodIcon() {
            return methodIcon;
        }

        public TextView getMethodNumber() {
            return methodNumber;
        }

        public TextView getMethodOwner() {
            return methodOwner;
        }
    }

    public static class ConsentRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        /**
         * View-type ids returned by getItemViewType and switched on in onCreateViewHolder and
         * onBindViewHolder.
         */
        private final int SECURITY = 0;
        private final int INFO = 1;
        private final int CONSENT = 2;
        private final int BUTTON = 3;

        private List<Object> items;
        /**
         * The fragment is held weakly, so every use calls get() and does nothing, or returns an
         * empty value, once it is gone.
         */
        private final WeakReference<PaymentConsentFragment> weakFragment;

        public ConsentRecyclerViewAdapter(List<Object> items, PaymentConsentFragment fragment) {
            this.items = items;
            this.weakFragment = new WeakReference<>(fragment);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public int getItemViewType(int position) {
            // Positions 0 and 1 are fixed; later positions are consent rows up to 2 + count - 1,
            // then the button; for example, two consents give endIndex 3, so positions 2 and 3 are
            // CONSENT and 4 is BUTTON.
            final int consentInfo = 1;
            switch(position) {
                case 0:
                    return SECURITY;
                case consentInfo:
                    return INFO;
                default:
                    PaymentConsentFragment fragment;
                    int count = 0;
                    if(weakFragment != null) {
                        fragment = weakFragment.get();
                    }
                    else {
                        fragment = null;
                    }
                    // If the fragment is gone, count stays 0 and every position from 2 on is
                    // reported as BUTTON.
                    if(fragment != null) {
                        count = fragment.consentEntries.size();
                    }
                    int endIndex = 2 + count - 1;
                    if(position <= endIndex) {
                        return CONSENT;
                    }
                    return BUTTON;
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder viewHolder;
            View v;

            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            switch (viewType) {
                case SECURITY:
                    v = inflater.inflate(R.layout.header_cell, parent, false);
                    viewHolder = new ViewHolderSecurity(v);
                    break;
                case INFO:
                    v = inflater.inflate(R.layout.missing_consent_info_cell, parent, false);
                    viewHolder = new ViewHolderInfo(v);
                    break;
                case CONSENT:
                    v = inflater.inflate(R.layout.consent_cell, parent, false);
                    viewHolder = new PaymentEditFragment.ConsentViewHolder(v);
                    break;
                case BUTTON:
                    v = inflater.inflate(R.layout.button_cell, parent, false);
                    viewHolder = new ViewHolderButton(v);
                    break;
                // Unknown view types get no holder.
                default:
                    viewHolder = null;
            }

            return viewHolder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            Object o;
            PaymentConsentFragment fragment;
            if(weakFragment != null) {
                fragment = weakFragment.get();
            }
            else {
                fragment = null;
            }
            if(fragment == null) {
                return;
            }

            // Each bound holder is stored in the fragment's map under its adapter position,
            // replacing whatever was stored there before.
            switch(holder.getItemViewType()) {
                case SECURITY:
                    fragment.viewHolderMap.put(position, (ViewHolderSecurity) holder);
                    break;
                case INFO:
                    fragment.viewHolderMap.put(position, (ViewHolderInfo) holder);
                    configureViewHolderInfoCell((ViewHolderInfo) holder, position);
                    break;
                case CONSENT:
                    PaymentEditFragment.ConsentViewHolder consentViewHolder = (PaymentEditFragment.ConsentViewHolder) holder;
                    fragment.viewHolderMap.put(position, consentViewHolder);
                    o = items.get(position);
                    // Only a ConsentEntry item configures the row; the holder is recorded either
                    // way.
                    if(o instanceof ConsentEntry) {
                        fragment.configureViewHolderConsentCell(consentViewHolder, (ConsentEntry) o);
                    }
                    break;
                case BUTTON:
                    ViewHolderButton viewHolder = (ViewHolderButton) holder;
                    fragment.viewHolderMap.put(position, viewHolder);
                    fragment.configureViewHolderButtonCell(viewHolder);
                    break;
                default:
                    break;
            }
        }

        private void configureViewHolderInfoCell(ViewHolderInfo vh, int position) {
            PaymentConsentFragment fragment;
            if(weakFragment != null) {
                fragment = weakFragment.get();
            }
            else {
                fragment = null;
            }
            if(fragment == null) {
                return;
            }
            Method method = fragment.method;
            if(method == null) {
                return;
            }

            // The icon comes from the method's specific type, whatever the method.
            vh.getMethodIcon().setImageResource(method.getMethodSpecificType().getIcon());

            String numberString = "";
            String expirationString = "";
            String ownerString = "";
            // SEPA rows show the last four digits and the account owner but no expiration;
            // credit-card rows also show the formatted expiration, and other methods leave all
            // three texts empty.
            if(method.getMethodSpecificType() == MethodSpecificType.SEPA) {
                SepaMethod sepaMethod = (SepaMethod) method;
                numberString = paymentMethodFormattedNumber(sepaMethod.last4());
                ownerString = sepaMethod.getAccountOwnerName();
            }
            else if(method instanceof CreditCardMethod) {
                CreditCardMethod creditCardMethod = (CreditCardMethod) method;
                numberString = paymentMethodFormattedNumber(creditCardMethod.last4());
                expirationString = paymentMethodFormattedExpiration(creditCardMethod.formattedExpiration());
                ownerString = creditCardMethod.getOwnerName();
            }
            vh.getMethodNumber().setText(numberString);
            TextView expiration = vh.getMethodExpiration();
            // An empty expiration, as for SEPA, hides the expiration view instead of showing blank
            // text.
            if(expirationString.isEmpty() == false) {
                expiration.setText(expirationString);
            }
            else {
                expiration.setVisibility(View.GONE);
            }
            vh.getMethodOwner().setText(ownerString);
        }

        private String paymentMethodFormattedNumber(String number) {
            return paymentMethodFormattedString(number, R.string.payment_method_number_format);
        }

        private String paymentMethodFormattedExpiration(String expiration) {
            return paymentMethodFormattedString(expiration, R.string.payment_method_expiration_format);
        }

        /**
         * Fills the value into the string resource's format; it returns an empty string when the
         * fragment is gone or the value is null or empty, so a missing value never yields a
         * half-filled format.
         */
        private String paymentMethodFormattedString(String value, int id) {
            PaymentConsentFragment fragment;
            if(weakFragment != null) {
                fragment = weakFragment.get();
            }
            else {
                fragment = null;
            }
            if(fragment == null) {
                return "";
            }
            if(value == null || value.isEmpty() == true) {
                return "";
            }
            String format = fragment.getResources().getString(id);
            return String.format(format, value);
        }
    }

}
