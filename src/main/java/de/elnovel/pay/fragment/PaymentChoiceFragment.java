/*
 * Payment fragment whose view, once inflated, immediately shows the method-picking fragment for
 * the same session. newInstance stores the session id in the arguments through FragmentUtil, and
 * showPaymentPickMethodFragment passes getSession() on to the new pick-method fragment it shows
 * through showFragment.
 */
package de.elnovel.pay.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import de.elnovel.pay.R;

/**
 * {@link PaymentFragment} that starts with the {@link PaymentPickMethodFragment}.
 */
public class PaymentChoiceFragment extends PaymentFragment {

    @NonNull
    public static PaymentChoiceFragment newInstance(@Nullable String sessionId) {
        final PaymentChoiceFragment fragment = new PaymentChoiceFragment();
        FragmentUtil.addSessionArgument(fragment, sessionId);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.payment_fragment, container, false);
        // Runs every time the view is created, so each recreation of the view builds and shows a
        // new pick-method fragment.
        showPaymentPickMethodFragment();
        return view;
    }

    /**
     * Shows the {@link PaymentPickMethodFragment}.
     */
    public void showPaymentPickMethodFragment() {
        final PaymentPickMethodFragment paymentPickMethodFragment =
                PaymentPickMethodFragment.newInstance(getSession());
        showFragment(paymentPickMethodFragment);
    }

}
