/*
 * Shows the customer's stored payment methods in a list, with actions to make one the default,
 * give consent or delete it. It also shows two fixed entries for adding a SEPA mandate or a credit
 * card. onCreateView binds the views, reads the session and builds a PaymentOverviewPresenter,
 * which then calls back into setAvailable and setCurrentListOfPaymentMethods with fresh data.
 * Every resume reloads the list. While any method has status CREATED, a one-shot Handler callback
 * requests the list again every three seconds until none does.
 */
package de.elnovel.pay.fragment;

import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import de.elnovel.pay.R;
import de.elnovel.pay.adapter.MethodAdapter;
import de.elnovel.pay.commons.ClickListener;
import de.elnovel.pay.model.Method;
import de.elnovel.pay.model.MethodChoice;
import de.elnovel.pay.model.MethodStatus;
import de.elnovel.pay.service.SessionService;

import java.util.List;

/**
 * Ansicht, die einem Benutzer anzeigt, welche Zahlungsmethoden er bereits hinter legt hat.
 * Der Benutzer kann eine Standard Methode aus suchen und Löschen.
 */
public class PaymentOverviewFragment extends Fragment {

    // internal static fields --------------------------------------------------------------------
    private static String TAG = PaymentOverviewFragment.class.getSimpleName();

    // internal fields    --------------------------------------------------------------------------
    protected View emptyListHintView;


    /**
     * The SEPA entry views, filled from the first MethodChoice in setAvailable.
     */
    protected View sepaView;
    protected TextView sepaTitle;
    protected ImageView sepaIcon;

    /**
     * The credit card entry views, filled from the second MethodChoice. The three icons are set
     * only when that choice supplies at least three icon resources.
     */
    protected View creditcardView;
    protected TextView creditcardTitle;
    protected ImageView creditcardIcon1,creditcardIcon2,creditcardIcon3;

    /**
     * Holds the entered payment methods. It is hidden in favour of emptyListHintView when that
     * list is null or empty.
     */
    protected RecyclerView paymentSelected;
    protected PaymentOverviewPresenter presenter;
    protected View contentLayout;

    /**
     * When this is assigned, its session takes precedence over the session stored in the fragment
     * arguments.
     */
    @Deprecated
    public SessionService sessionService;

    // interval for auto refresh of payment items --------------------------------------------------
    protected Handler refreshHandler = null;
    private static int AutoRefreshIntervalSeconds = 3;
    /**
     * Each run triggers one silent refresh with no busy indicator. It repeats only if the result
     * again contains a CREATED method.
     */
    private Runnable autoRefresh = new Runnable() {
        @Override
        public void run() {
            presenter.refreshPayments(false);
            // the next refresh is scheduled again by setCurrentListOfPaymentMethods()
        }
    };


    // ---------------------------------------------------------------------------------------------
    @NonNull
    public static PaymentOverviewFragment newInstance(@Nullable String session) {
        // The session travels in the fragment arguments, so readSessionParameter reads it back
        // when the view is created.
        PaymentOverviewFragment fragment = new PaymentOverviewFragment();
        FragmentUtil.addSessionArgument(fragment, session);
        return fragment;
    }

    /**
     * Any payment method has a status "CREATED".
     * In this case, the view is periodically refreshed to display the new status.
     *
     * @param paymentMethods all currently available payment methods of customer
     * @return true if any payment method listed has status "CREATED"
     */
    private boolean anyPaymentMethodWithStatePendingActive(List<Method> paymentMethods) {
        // Stops at the first CREATED method. An empty list yields false, which ends the
        // auto-refresh loop.
        for (Method method : paymentMethods) {
            if (MethodStatus.CREATED == method.getStatus()) {
                return true;
            }
        }
        return false;
    }

    private void startRefreshHandler() {
        // Any pending callback is cancelled first, so at most one auto refresh is queued at a
        // time.
        stopRefreshHandler();
        refreshHandler = new Handler();
        // 3 * 1000 gives a single callback after 3000 ms, because postDelayed does not repeat on
        // its own.
        refreshHandler.postDelayed(autoRefresh, AutoRefreshIntervalSeconds * 1000);
    }

    private void stopRefreshHandler() {
        if (refreshHandler != null) {
            refreshHandler.removeCallbacks(autoRefresh);
            refreshHandler = null;
        }
    }

    // override base class methods ---------------------------------------------------------------

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.payment_overview_fragment, container, false);
        emptyListHintView = view.findViewById(R.id.empty_list_hint_view);


        sepaView = view.findViewById(R.id.payment_method_sepa_view);
        sepaTitle = (TextView) view.findViewById(R.id.payment_method_sepa_title);
        sepaIcon = (ImageView) view.findViewById(R.id.payment_method_sepa_icon);


        creditcardView = view.findViewById(R.id.payment_method_creditcard_view);
        creditcardTitle = (TextView) view.findViewById(R.id.payment_method_creditcard_title);
        creditcardIcon1 = (ImageView) view.findViewById(R.id.payment_method_creditcard_icon_1);
        creditcardIcon2 = (ImageView) view.findViewById(R.id.payment_method_creditcard_icon_2);
        creditcardIcon3 = (ImageView) view.findViewById(R.id.payment_method_creditcard_icon_3);

        paymentSelected = (RecyclerView) view.findViewById(R.id.payment_selected);
        paymentSelected.setHasFixedSize(false);
        paymentSelected.setLayoutManager(new LinearLayoutManager(getContext()));
        paymentSelected.addItemDecoration(new DividerItemDecoration(paymentSelected.getContext(), DividerItemDecoration.VERTICAL));
        String session = readSessionParameter();
        // The parent fragment is cast to PaymentFragment, so a parent of another type makes this
        // cast throw. The presenter uses the parent for navigation and string lookups.
        presenter = new PaymentOverviewPresenter(this, (PaymentFragment) getParentFragment(), session);

        // The hint stays hidden until setCurrentListOfPaymentMethods decides between showing the
        // list and showing the hint.
        emptyListHintView.setVisibility(View.GONE);
        view.findViewById(R.id.payment_overview_layout).setBackground(PaymentFragment.getGradientDrawable());

        contentLayout = view.findViewById(R.id.payment_overview_content);
        if (contentLayout != null) {
            contentLayout.setVisibility(View.INVISIBLE); // hidden until the payment methods are set
        }

        return view;
    }


    @Override
    public void onPause() {
        // The pending refresh is removed before the presenter pauses, so no new request starts
        // while the fragment is paused.
        stopRefreshHandler();
        presenter.onPause();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads the list with the busy indicator on every resume. This also restarts auto
        // refresh if a method is still CREATED.
        presenter.refreshPayments(true);
    }

    @Nullable
    protected String readSessionParameter() {
        // check for deprecated service instance ---------------------------------------------------
        if (this.sessionService != null) {
            Log.w(TAG, "Using deprecated directly set session: " + sessionService);
            return sessionService.getSession();
        }

        // lookup session from fragment arguments ---------------- ---------------------------------
        return FragmentUtil.readSessionArgument(this);
    }

    public void setAvailable(List<MethodChoice> methods ) {


        // An empty list leaves both entries untouched, and elements beyond the second are ignored.
        if(methods.size()>0){
            final MethodChoice methodChoice = methods.get(0);
            sepaTitle.setText(methodChoice.getTitle());
            int paintFlags = sepaTitle.getPaintFlags();
            // OR-ing the flag keeps the text's existing paint flags and adds an underline.
            sepaTitle.setPaintFlags(paintFlags | Paint.UNDERLINE_TEXT_FLAG);

            // The click handler captures this particular choice, so a later call replaces it with
            // the new one.
            sepaView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    presenter.showAddMethod(methodChoice);
                }
            });
        }

        if(methods.size()>1){
            final MethodChoice methodChoice = methods.get(1);
            creditcardTitle.setText(methodChoice.getTitle());
            int paintFlags = creditcardTitle.getPaintFlags();
            creditcardTitle.setPaintFlags(paintFlags | Paint.UNDERLINE_TEXT_FLAG);
            List<Integer> iconList = methodChoice.getIconList();
            // With fewer than three icons, the three image views keep whatever they showed before.
            if(iconList.size()>=3){
                creditcardIcon1.setImageResource(iconList.get(0));
                creditcardIcon2.setImageResource(iconList.get(1));
                creditcardIcon3.setImageResource(iconList.get(2));
            }

            creditcardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    presenter.showAddMethod(methodChoice);
                }
            });
        }


    }



    public void setCurrentListOfPaymentMethods(List<Method> allApplicablePayments) {

        // The content is made visible before the checks below, so it shows even when the method
        // returns early.
        if (contentLayout != null) {
            contentLayout.setVisibility(View.VISIBLE);
        }

        // Both views are assigned only in onCreateView. Without them the list cannot be shown, so
        // the call only logs and returns.
        if (paymentSelected == null) {
            Log.v(TAG, "#setCurrentListOfPaymentMethods but member 'paymentSelected' is NULL!");
            return;
        }

        if (emptyListHintView == null) {
            Log.v(TAG, "#setCurrentListOfPaymentMethods but member 'emptyListHintView' is NULL!");
            return;
        }

        // Example: a null or empty list shows only the hint and schedules no refresh.
        if (allApplicablePayments == null || allApplicablePayments.size() == 0) {
            paymentSelected.setVisibility(View.GONE);
            emptyListHintView.setVisibility(View.VISIBLE);
            return;
        }

        paymentSelected.setVisibility(View.VISIBLE);
        emptyListHintView.setVisibility(View.GONE);

        // A new adapter is built on each call, so each refresh replaces the whole list.
        MethodAdapter methodAdapter = new MethodAdapter(allApplicablePayments, true);
        methodAdapter.setOnItemClick(null); // item clicks are disabled
        methodAdapter.setOnPromoteClick(method -> presenter.saveDefaultMethod(method));
        // Consent is handled by the parent PaymentFragment, which opens the consent screen for the
        // chosen method.
        methodAdapter.setOnConsentClick(method -> ((PaymentFragment) getParentFragment()).showPaymentConsentFragment(method));
        methodAdapter.setOnDeleteClick(method -> presenter.deleteMethod(method));
        paymentSelected.setAdapter(methodAdapter);

        // any payment method has a status "CREATED":
        // in this case, we periodically refresh the view to display the new status
        if (anyPaymentMethodWithStatePendingActive(allApplicablePayments)) {
            // Example: one CREATED method queues a refresh 3 s later. If that refresh returns the
            // method as ACTIVE, nothing is queued and polling stops. A failed refresh never
            // reaches this point, so it also stops polling.
            startRefreshHandler();
        }
    }
}
