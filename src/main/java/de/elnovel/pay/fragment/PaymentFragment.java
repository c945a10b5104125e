package de.elnovel.pay.fragment;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import de.elnovel.pay.R;
import de.elnovel.pay.model.Method;
import de.elnovel.pay.payment.Payment;

/**
 * Basic fragment to anchor overview and payment method editing.
 *
 */
public class PaymentFragment extends Fragment {

    private static String TAG = PaymentFragment.class.getSimpleName();

    // -----------------------------------------------
    // Listener interface
    // -----------------------------------------------
    @Nullable
    private String session;

    /**
     * The host activity must implement this interface, or onAttach throws.
     */
    public interface OnPaymentFragmentInteractionListener {
        // is called in case of session expired fault
        void onSessionExpiredFragmentInteraction(String tag);

        // in case of input data is invalid
        void onInvalidUserDataFragmentInteraction(PaymentFragment.SWMError error);
    }

    /**
     * Helper class describes the data of an internal error.
     */
    public static class SWMError {
        private int errorCode;
        private String errorMessage;

        /**
         * Constructor with parameters.
         */
        public SWMError(int errorCode, String errorMessage) {
            super();
            this.errorCode = errorCode;
            this.errorMessage = errorMessage;
        }

        /**
         * @return the error code
         */
        public int getErrorCode() {
            return errorCode;
        }

        /**
         * @return the error message to display.
         */
        public String getErrorMessage() {
            return errorMessage;
        }
    }


    public static GradientDrawable getGradientDrawable() {
        // retrieve the corresponding background colors from payment
        String startColor = Payment.getBackgoundColorBottom();
        String endColor = Payment.getBackgoundColorTop();

        // Both values must be non-null. A missing '#' is added, so "1A2B3C" becomes "#1A2B3C".
        // With the prefix, parseColor accepts #RRGGBB or #AARRGGBB and throws
        // IllegalArgumentException for other forms.
        if (!startColor.startsWith("#")) {
            startColor = "#" + startColor;
        }
        if (!endColor.startsWith("#")) {
            endColor = "#" + endColor;
        }
        int endIndex = Color.parseColor(startColor);
        int startIndex = Color.parseColor(endColor);
        // The bottom colour is listed first, and BOTTOM_TOP draws the first colour at the bottom
        // edge.
        GradientDrawable dr = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, new int[]{endIndex, startIndex});
        dr.setShape(GradientDrawable.RECTANGLE);
        dr.setCornerRadius(0);

        return dr;
    }

    /**
     * Factory method.
     */
    @NonNull
    public static PaymentFragment newInstance(@Nullable String session) {
        PaymentFragment frag = new PaymentFragment();
        FragmentUtil.addSessionArgument(frag, session);
        return frag;
    }

    /** Read arguments of this fragment. */
    private void readArguments() {
        // A non-empty session set through setSession wins over the fragment argument.
        if (!TextUtils.isEmpty(this.session)) {
            Log.w(TAG, "Using manually set session " + this.session + ". Deprecated.");
        } else {
            this.session = FragmentUtil.readSessionArgument(this);
        }
    }

    @Nullable
    protected String getSession() {
        return this.session;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Make sure that container activity implement the callback interface
        if (context instanceof OnPaymentFragmentInteractionListener) {
            // everything ok for cast
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnPaymentFragmentInteractionListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // inflate the layout for this fragment
        View result = inflater.inflate(R.layout.payment_fragment, container, false);

        // replace virtual content with current overview page, unless a child page is already there
        if (this.getChildFragmentManager().findFragmentById(R.id.payment_content_frame) == null) {
            this.showPaymentOverviewFragment();
        }
        return result;
    }


    /**
     * Setter for the session information.
     * <p>
     * {@link #newInstance(String)} should be used instead
     *
     * @deprecated
     */
    @Deprecated
    public void setSession(@Nullable String session) {
        this.session = session;
        // If the argument cannot be stored, the session lives only in the field and is lost when
        // the fragment is recreated.
        try{
            FragmentUtil.addSessionArgument(this, session);
        } catch (IllegalArgumentException ex){
            Log.w(TAG, "Could not store session argument in bundle: " + ex + ". Config changes WILL cause errors");
        }
    }

    /**
     * Shows the given fragment in the payment content frame.
     */
    public void showFragment(Fragment fragment) {
        FragmentManager fm = this.getChildFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();

        // The four animations are enter, exit, pop enter and pop exit, so going back slides the
        // other way.
        ft.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right);
        // The fragment's own tag is reused, but a fragment that has not been added yet has none.
        ft.replace(R.id.payment_content_frame, fragment, fragment.getTag());
        ft.addToBackStack(null);
        ft.commit();
    }

    public void showPaymentConsentFragment(Method method) {
        // Every child screen receives the same session this fragment holds.
        PaymentConsentFragment frag = PaymentConsentFragment.newInstance(this.session);
        frag.setMethod(method);
        showFragment(frag);
    }

    public void showPaymentCreditCardFragment() {
        PaymentEditCreditCardFragment frag = PaymentEditCreditCardFragment.newInstance(this.session);
        showFragment(frag);
    }

    /**
     * Shows the payment overview.
     */
    public void showPaymentOverviewFragment() {
        PaymentOverviewFragment frag = PaymentOverviewFragment.newInstance(this.session);
        showFragment(frag);
    }

    public void showPaymentSepaFragment() {
        PaymentEditSepaFragment frag = PaymentEditSepaFragment.newInstance(this.session);
        showFragment(frag);
    }
}
