/*
 * A list row that shows one payment method: its icon, masked number, an optional expiry line, a
 * default marker and an irregular-status line, plus either an overflow menu or a click on the
 * whole row. setMethod fills every part and rebinds the listeners on each call, so the same view
 * can be reused for another method. The four ClickListener fields are read only when the user
 * acts, so callers may set them before or after setMethod, and an unset one does nothing. Deletion
 * goes through confirmDelete, which asks PaymentRepository whether a warning is needed. Status
 * details open a consent dialog for NOCONSENT and an error dialog for other statuses.
 */
package de.elnovel.pay.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;

import de.elnovel.pay.R;
import de.elnovel.pay.commons.ClickListener;
import de.elnovel.pay.model.CreditCardMethod;
import de.elnovel.pay.model.Method;
import de.elnovel.pay.model.MethodSpecificType;
import de.elnovel.pay.model.MethodStatus;
import de.elnovel.pay.model.SepaMethod;
import de.elnovel.pay.payment.Payment;
import de.elnovel.pay.repository.PaymentRepository;
import de.elnovel.pay.repository.TextRepository;

/**
 * A UI component intended to be part of lists showing an existing payment method of the current user
 * or providing methods to/from other components to take action on an underlying payment method.
 */

public class MethodView extends LinearLayout {
    /**
     * Child views looked up in init, so the method_view layout must contain each of these ids.
     */
    private ImageView icon;
    private TextView title;
    private TextView data;
    private TextView defaultMethodIndicator;
    private View defaultMethodIndicatorGroup;
    private View irregularStatusGroup;
    private TextView severeStatusText;
    private TextView lightStatusText;
    private IconFontTextView action;
    /**
     * Replaced on each setMethod call and kept so that onDetachedFromWindow can dismiss it.
     */
    private PopupMenu popup = null;

    /**
     * Callbacks supplied by the owner. Each use checks for null first.
     */
    private ClickListener<Method> onPromoteClick = null;
    private ClickListener<Method> onDeleteClick = null;
    private ClickListener<Method> onItemClick = null;
    private ClickListener<Method> onConsentClick = null;

    public MethodView(final Context context) {
        super(context);
        init(null);
    }

    public MethodView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public MethodView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    /**
     * Picks a warning in a fixed order of priority. An empty text means the method is deleted
     * without any dialog.
     */
    private void confirmDelete(final Context context, final Method method) {
        final PaymentRepository paymentRepository = PaymentRepository.getInstance();
        final String deleteConfirmation;

        // The order matters: a method that is both the last active one and the default gets the
        // last-method text.
        if (paymentRepository.isLastActivePaymentMethod(method)) {
            deleteConfirmation = context.getString(R.string.payment_last_method_delete_confirm);
        }
        else if (paymentRepository.isDefaultMethod(method)) {
            deleteConfirmation = context.getString(R.string.payment_default_method_delete_confirm);
        }
        else if (paymentRepository.maybeDeletedWithoutQuestion(method)) {
            // regular delete:
            // no hint about the consequences to the user
            deleteConfirmation = "";
        }
        else {
            // SEPA methods are recognised by their type, and credit cards by instanceof. A SEPA
            // method shows last4, while a credit card shows getFinalDigits with its expiry. Any
            // other type gets an empty text and is deleted without a dialog.
            if (MethodSpecificType.SEPA == method.getMethodSpecificType()) {
                final SepaMethod sepaMethod = (SepaMethod) method;

                deleteConfirmation = String.format(
                        context.getString(R.string.payment_method_sepa_delete_confirm),
                        sepaMethod.last4()
                );
            }
            else if (method instanceof CreditCardMethod) {
                final CreditCardMethod creditCardMethod = (CreditCardMethod) method;

                deleteConfirmation = String.format(
                        context.getString(R.string.payment_method_credit_card_delete_confirm),
                        creditCardMethod.getFinalDigits(), creditCardMethod.formattedExpiration()
                );
            }
            else {
                deleteConfirmation = "";
            }
        }

        // Without a warning, onDeleteClick runs at once. Otherwise it runs only from the OK
        // button.
        if (null == deleteConfirmation || deleteConfirmation.isEmpty()) {
            if (null != onDeleteClick) {
                onDeleteClick.onClick(method);
            }
        }
        else {
            // The dialog can be cancelled, and Cancel or back only closes it, so in those cases
            // onDeleteClick never runs.
            new AlertDialog.Builder(context).setCancelable(true)
                    .setMessage(deleteConfirmation)
                    .setPositiveButton(
                            context.getString(R.string.ok), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(
                                        final DialogInterface dialog, final int i
                                ) {
                                    if (null != onDeleteClick) {
                                        onDeleteClick.onClick(method);
                                    }
                                }
                            }
                    )
                    .setNegativeButton(
                            context.getString(R.string.cancel),
                            new DialogInterface.OnClickListener() {

                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.dismiss();
                                }
                            }
                    )
                    .create()
                    .show();
        }
    }

    /**
     * inflate with this as the root attaches the layout to this row and returns the row itself, so
     * the lookups below search its children.
     */
    private void init(final AttributeSet attrs) {
        final View view = inflate(getContext(), R.layout.method_view, this);
        this.icon = view.findViewById(R.id.icon);
        this.title = view.findViewById(R.id.title);
        this.data = view.findViewById(R.id.data);
        this.defaultMethodIndicator = view.findViewById(R.id.defaultMethodIndicator);
        this.defaultMethodIndicatorGroup = view.findViewById(R.id.defaultMethodIndicatorGroup);
        this.irregularStatusGroup = view.findViewById(R.id.irregularStatusGroup);
        this.severeStatusText = view.findViewById(R.id.severeStatusText);
        this.lightStatusText = view.findViewById(R.id.lightStatusText);
        this.action = view.findViewById(R.id.action);
    }

    private String paymentMethodFormattedExpiration(final String expiration) {
        return paymentMethodFormattedString(expiration, R.string.payment_method_expiration_format);
    }

    private String paymentMethodFormattedNumber(final String number) {
        return paymentMethodFormattedString(number, R.string.payment_method_number_format);
    }

    /**
     * A null or empty raw value gives "" rather than a formatted string, which lets setMethod hide
     * the data line. For example, a null expiry gives "" and the line is set to GONE.
     */
    private String paymentMethodFormattedString(final String raw, final int stringResId) {
        return null == raw || raw.isEmpty() ? ""
                : String.format(getResources().getString(stringResId), raw);
    }

    /**
     * setMethod wires this only for statuses other than ACTIVE. It maps the status to a string and
     * then picks the dialog.
     */
    private void showStatusInfo(final Method method, final MethodStatus status) {
        int stringId = 0;
        switch (status) {
        case CREATED:
            stringId = R.string.status_explanation_created;
            break;
        case NOCONSENT:
            stringId = R.string.status_explanation_noconsent;
            break;
        case EXPIRED:
            stringId = R.string.status_explanation_expired;
            break;
        case REJECTED:
            stringId = R.string.status_explanation_rejected;
            break;
        case UNKNOWN:
            stringId = R.string.status_explanation_unknown;
            break;
        }
        String explanation = getResources().getString(stringId);
        // For REJECTED, text from TextRepository replaces the resource string whenever it is not
        // null.
        if (status == MethodStatus.REJECTED) {
            String rejectedText = TextRepository.getInstance().getPaymentMethodStatusRejectedText();
            if (null != rejectedText) {
                explanation = rejectedText;
            }
        }

        // Only NOCONSENT offers an action: OK hands the method to onConsentClick. All other
        // statuses get a plain error dialog from Payment's helper.
        if (MethodStatus.NOCONSENT == status) {
            new AlertDialog.Builder(getContext()).setCancelable(true)
                    .setMessage(explanation)
                    .setPositiveButton(
                            getContext().getString(R.string.ok), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(
                                        final DialogInterface dialog, final int i
                                ) {
                                    if (null != onConsentClick) {
                                        onConsentClick.onClick(method);
                                    }
                                }
                            }
                    )
                    .setNegativeButton(
                            getContext().getString(R.string.cancel),
                            new DialogInterface.OnClickListener() {

                                public void onClick(
                                        final DialogInterface dialogInterface, final int i
                                ) {
                                    dialogInterface.dismiss();
                                }
                            }
                    )
                    .create()
                    .show();
        }
        else {
            Payment.provideAlertDialogHelper().showError(getContext(), explanation);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Closes a menu that may still be showing, so it does not outlive the row it belongs to.
        super.onDetachedFromWindow();

        // the popup only exists after setMethod was called
        if (null != popup) {
            popup.dismiss();
        }
    }

    /**
     * Can be called again on the same view with a different method, so every visible part is
     * either set or hidden here. showAction chooses between the overflow menu and a click on the
     * whole row.
     */
    public void setMethod(final Method method, final boolean showAction) {
        this.icon.setImageResource(method.getMethodSpecificType().getIcon());

        // fill content

        String titleText = "";
        String dataText = "";

        // SEPA methods fill only the title. Credit cards also fill the expiry line.
        if (MethodSpecificType.SEPA == method.getMethodSpecificType()) {
            final SepaMethod sepaMethod = (SepaMethod) method;

            titleText = paymentMethodFormattedNumber(sepaMethod.last4());
        }
        else if (method instanceof CreditCardMethod) {
            final CreditCardMethod creditCardMethod = (CreditCardMethod) method;

            titleText = paymentMethodFormattedNumber(creditCardMethod.last4());
            dataText
                    = paymentMethodFormattedExpiration(creditCardMethod.formattedExpiration());
        }

        this.title.setText(titleText);

        // An empty data text, from SEPA, from another type or from a missing expiry, hides the
        // line entirely.
        if (!dataText.isEmpty()) {
            this.data.setText(dataText);
            this.data.setVisibility(VISIBLE);
        }
        else {
            this.data.setVisibility(GONE);
        }

        // mark as default if applicable

        if (PaymentRepository.getInstance().isDefaultMethod(method)) {
            final int defaultMethodIndicatorStringId;

            // Devices below API 21 get a separate string resource.
            if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                defaultMethodIndicatorStringId = R.string.default_method_indicator_api_19;
            }
            else {
                defaultMethodIndicatorStringId = R.string.default_method_indicator;
            }

            this.defaultMethodIndicator.setText(defaultMethodIndicatorStringId);
            this.defaultMethodIndicatorGroup.setVisibility(VISIBLE);
        }
        else {
            // hide the clutter when not needed
            this.defaultMethodIndicatorGroup.setVisibility(GONE);
        }

        // indicate irregular method state like "created" or "expired"

        final MethodStatus status
                = null == method.getStatus() ? MethodStatus.UNKNOWN : method.getStatus();

        // A null status is shown as UNKNOWN, so it gets the severe styling.
        if (MethodStatus.ACTIVE != status) {
            // reset in case this view was previously showing another payment method and is
            // now reassigned to show a payment method which has a different status.
            this.lightStatusText.setVisibility(GONE);
            // Both status texts are hidden before one is shown again, so text left over from an
            // earlier method never stays visible.
            this.severeStatusText.setVisibility(GONE);
            // The group is null-checked, so a layout without it still shows the status texts.
            if (null != this.irregularStatusGroup) {
                this.irregularStatusGroup.setVisibility(VISIBLE);
            }

            final TextView relevantText;
            final int statusIndicatorTextStringId;

            // CREATED and NOCONSENT use the light text. EXPIRED, REJECTED and UNKNOWN use the
            // severe one.
            switch (status) {
            case CREATED:
                relevantText = lightStatusText;
                statusIndicatorTextStringId = R.string.status_text_created;
                break;
            case NOCONSENT:
                relevantText = lightStatusText;
                statusIndicatorTextStringId = R.string.status_text_noconsent;
                break;
            case EXPIRED:
                relevantText = severeStatusText;
                statusIndicatorTextStringId = R.string.status_text_expired;
                break;
            case REJECTED:
                relevantText = severeStatusText;
                statusIndicatorTextStringId = R.string.status_text_rejected;
                break;
            case UNKNOWN:
                relevantText = severeStatusText;
                statusIndicatorTextStringId = R.string.status_text_unknown;
                break;
            default:
                relevantText = null;
                statusIndicatorTextStringId = 0;
                break;
            }

            relevantText.setVisibility(VISIBLE);
            relevantText.setText(statusIndicatorTextStringId);

            // The listener is replaced on each call and captures this call's method and status, so
            // a reused row reports the current method.
            final ImageButton infoIcon = findViewById(R.id.infoIcon);
            infoIcon.setOnClickListener(
                    new OnClickListener() {
                        @Override
                        public void onClick(final View v) {
                            showStatusInfo(method, status);
                        }
                    }
            );
        }
        else {
            // reset old content in case this view was previously showing another payment method
            if (null != this.irregularStatusGroup) {
                this.irregularStatusGroup.setVisibility(GONE);
            }
        }

        // A fresh menu per call, so its item listener refers to the current method.
        popup = new PopupMenu(getContext(), action);
        final MenuInflater menuInflater = popup.getMenuInflater();

        popup.setOnMenuItemClickListener(
                new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(final MenuItem item) {
                        // Returning true marks make_default and delete as handled. Any other item
                        // returns false.
                        if (item.getItemId() == R.id.make_default) {
                            if (null != onPromoteClick) {
                                onPromoteClick.onClick(method);
                            }

                            return true;
                        }
                        else if (item.getItemId() == R.id.delete) {
                            confirmDelete(getContext(), method);

                            return true;
                        }

                        return false;
                    }
                }
        );
        menuInflater.inflate(R.menu.payment_actions, popup.getMenu());

        // Promotion is offered only for an ACTIVE method that is not already the default. This
        // reads getStatus directly, so a null status also hides the item.
        final boolean enablePromoteAction = !PaymentRepository.getInstance().isDefaultMethod(method)
                && MethodStatus.ACTIVE == method.getStatus();
        popup.getMenu().findItem(R.id.make_default).setVisible(enablePromoteAction);

        // When true, taps on the action view open the menu.
        if (showAction) {
            this.action.setVisibility(VISIBLE);
            action.setOnClickListener(
                    new OnClickListener() {
                        @Override
                        public void onClick(final View v) {
                            popup.show();
                        }
                    }
            );
        }
        else {
            this.action.setVisibility(GONE);
            final OnClickListener onClick = new OnClickListener() {
                @Override
                public void onClick(final View v) {
                    if (null != onItemClick) {
                        onItemClick.onClick(method);
                    }
                }
            };

            // The same listener goes on the row and on the icon, title and data views, so a tap on
            // any of them hands the method to onItemClick.
            setOnClickListener(onClick);
            this.icon.setOnClickListener(onClick);
            this.title.setOnClickListener(onClick);
            this.data.setOnClickListener(onClick);

            // Resolves the theme's selectableItemBackground to a resource id for touch feedback,
            // using 0 if the attribute is missing. The TypedArray is recycled as soon as the id
            // has been read.
            final int[] attribute = new int[]{R.attr.selectableItemBackground};
            final TypedArray typedArray = getContext().obtainStyledAttributes(attribute);
            final int backgroundResourceId = typedArray.getResourceId(0, 0);
            typedArray.recycle();

            setBackgroundResource(backgroundResourceId);
        }
    }

    /**
     * Called with the method when OK is pressed in the NOCONSENT dialog.
     */
    public void setOnConsentClick(final ClickListener<Method> onConsentClick) {
        this.onConsentClick = onConsentClick;
    }

    /**
     * Called with the method once a deletion is confirmed, or at once when no warning applies.
     */
    public void setOnDeleteClick(final ClickListener<Method> onDeleteClick) {
        this.onDeleteClick = onDeleteClick;
    }

    /**
     * Used only by rows built with showAction false.
     */
    public void setOnItemClick(final ClickListener<Method> onItemClick) {
        this.onItemClick = onItemClick;
    }

    /**
     * Called from the make_default menu item.
     */
    public void setOnPromoteClick(final ClickListener<Method> onPromoteClick) {
        this.onPromoteClick = onPromoteClick;
    }
}
