/*
 * Shows the active payment methods in a list so the user can pick one, and reports the pick to the
 * hosting activity. onCreateView builds the list and a PaymentOverviewPresenter tied to the parent
 * fragment and the session argument. The presenter later pushes methods into
 * setCurrentListOfPaymentMethods, which filters them to active ones, switches between the list and
 * an empty hint, and installs an adapter whose item clicks go through sendMethodChoice to the
 * listener captured in onAttach. The content layout stays invisible until the first list arrives,
 * and tapping the underlined edit link asks the presenter to show the payment overview.
 */
package de.elnovel.pay.fragment;

import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import de.elnovel.pay.R;
import de.elnovel.pay.adapter.MethodAdapter;
import de.elnovel.pay.commons.ClickListener;
import de.elnovel.pay.model.Method;
import de.elnovel.pay.model.MethodChoice;
import de.elnovel.pay.model.PaymentMethodDescription;

import java.util.List;

/**
 * A fragment for selecting a payment method.
 * Activities that present this fragment must implement the
 * {@link PaymentPickMethodFragment.OnPaymentPickMethodFragmentInteractionListener} interface
 * to handle interaction events.
 * Use the {@link PaymentPickMethodFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class PaymentPickMethodFragment extends PaymentOverviewFragment {
    
    /** TAG for logging purposes */
    private static String TAG = PaymentPickMethodFragment.class.getSimpleName();
    /**
     * Underlined in onCreateView so it reads as a link; assigned there, so it is null before the
     * view exists.
     */
    protected TextView linkToEditTitle;
    
    /** The hosting activity handles interaction events */
    private OnPaymentPickMethodFragmentInteractionListener mListener;
    /**
     * Tapping this view calls presenter.showPaymentOverview.
     */
    protected View linkToEditView;


    public PaymentPickMethodFragment() {
        // Required empty public constructor
    }

    /**
     * The session may be null; it is stored as a fragment argument and read back by
     * readSessionParameter in onCreateView.
     */
    public static @NonNull PaymentPickMethodFragment newInstance(@Nullable String session) {
        PaymentPickMethodFragment fragment = new PaymentPickMethodFragment();
        FragmentUtil.addSessionArgument(fragment, session);
        return fragment;
    }

    /**
     * A null method gives error code 17 ("No PaymentMethodRef"), and any other method gives code 0
     * with an empty message. The description is built in both cases and passed together with the
     * error. Nothing is sent while no listener is attached, that is, before onAttach or after
     * onDetach.
     */
    private void sendMethodChoice(Method chosenMethod) {
        Log.v(TAG, "#sendMethodChoice method : " + chosenMethod);
        PaymentFragment.SWMError error;
        if (chosenMethod == null) {
            error = new PaymentFragment.SWMError(17, "No PaymentMethodRef");
        } else {
            error = new PaymentFragment.SWMError(0, "");
        }
        if (mListener != null) {
            PaymentMethodDescription method = PaymentMethodDescription.makeDescription(chosenMethod);
            mListener.onPaymentMethodChosen(method, error);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement the listener, otherwise attaching throws a
        // RuntimeException.
        if (context instanceof OnPaymentPickMethodFragmentInteractionListener) {
            mListener = (OnPaymentPickMethodFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnPaymentChoiceFragmentInteractionListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.payment_pick_fragment, container, false);

        emptyListHintView = view.findViewById(R.id.empty_list_hint_view);
        linkToEditView = view.findViewById(R.id.payment_link_to_edit_view);
        linkToEditTitle = view.findViewById(R.id.payment_link_to_edit_title);

        Log.v(TAG, "#onCreateView  linkToEditView : " + linkToEditView);
        Log.v(TAG, "#onCreateView linkToEditTitle : " + linkToEditTitle);

        paymentSelected = view.findViewById(R.id.payment_selected);
        paymentSelected.setHasFixedSize(false);
        // use a linear layout manager
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        paymentSelected.setLayoutManager(mLayoutManager);


        // Add divider (line) between recycler view rows
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(
                paymentSelected.getContext(),
                DividerItemDecoration.VERTICAL);
        paymentSelected.addItemDecoration(dividerItemDecoration);                
        
        // The parent fragment is cast to PaymentFragment, so this fragment must be nested in one
        // or the cast throws; a null parent passes the cast.
        String session = readSessionParameter();
        presenter = new PaymentOverviewPresenter(
                this, (PaymentFragment) getParentFragment(), session);

        // The hint stays hidden until a list has been reported.
        emptyListHintView.setVisibility(View.GONE);
        View gradientLayout = view.findViewById(R.id.payment_overview_layout);
        gradientLayout.setBackground(PaymentFragment.getGradientDrawable());
        contentLayout = view.findViewById(R.id.payment_overview_content);
        if (contentLayout != null) {
            // INVISIBLE keeps the layout's space while hiding it until
            // setCurrentListOfPaymentMethods makes it visible.
            contentLayout.setVisibility(View.INVISIBLE);
        }

        // OR-ing in the flag adds the underline and keeps any paint flags already set.
        linkToEditTitle.setPaintFlags(
                linkToEditTitle.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        linkToEditView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.showPaymentOverview();
            }
        });

        return view;
    }

    @Override
    public void onDetach() {
        // Cleared first so that clicks arriving after detach are dropped by the null check in
        // sendMethodChoice.
        mListener = null;
        super.onDetach();
    }
    
    /**
     * The content layout is made visible before the null checks, so it shows even when the method
     * returns early because the list views are missing.
     */
    @Override
    public void setCurrentListOfPaymentMethods(List<Method> methodsList) {
        // Null check: views may not have been created yet.
        if (contentLayout != null) {
            contentLayout.setVisibility(View.VISIBLE);
        }
        if (paymentSelected == null) {
            Log.v(TAG, "#setCurrentListOfPaymentMethods but member 'paymentSelected' is NULL!");
            return;
        }

        if (emptyListHintView == null) {
            Log.v(TAG, "#setCurrentListOfPaymentMethods but member 'emptyListHintView' is NULL!");
            return;
        }

        // Only show active methods (not inactive methods)
        List<Method> activeMethods = presenter.activeMethodsOnly(methodsList);
        // A null or empty result shows only the hint. For example, three methods that are all
        // inactive filter to an empty list, which hides the list and shows the hint.
        if (activeMethods == null || activeMethods.size() == 0){
            paymentSelected.setVisibility(View.GONE);
            emptyListHintView.setVisibility(View.VISIBLE);
        } else {
            paymentSelected.setVisibility(View.VISIBLE);
            emptyListHintView.setVisibility(View.GONE);

            // Each call builds a new adapter that replaces the previous one, so the clicks always
            // act on the latest list.
            MethodAdapter adapter = new MethodAdapter(activeMethods, false);
            Log.v(TAG, "#setCurrentListOfPaymentMethods adapter.setOnItemClick \u2026");
            adapter.setOnItemClick(new ClickListener<Method>() {
                @Override
                public void onClick(Method method) {
                    sendMethodChoice(method);

                }
            });
            paymentSelected.setAdapter(adapter);
        }
    }

    /**
     * Available choices play no part in picking a method here.
     */
    @Override
    public void setAvailable(List<MethodChoice> availableList) {
        // nop
    }

    /**
     * This interface must be implemented by activities that
     * use the PaymentPickMethodFragment component.
     */
    public interface OnPaymentPickMethodFragmentInteractionListener {
        /**
         * Receives error code 0 with an empty message on a normal pick, or code 17 when the
         * clicked method was null.
         */
        void onPaymentMethodChosen(PaymentMethodDescription method,
                                   PaymentFragment.SWMError error);
    }
}
