package de.elnovel.pay.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.IBinder;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import de.elnovel.pay.R;

import java.util.Date;

// View holding grouped information on a SEPA payment method
// The group consists of a Title (eg. "IBAN"), erroneous input (text field) and
// an error message (eg. "Required field missing")

// Abstract base class for input fields with Validation behaviour
public abstract class ViewHolderInputGroup extends RecyclerView.ViewHolder {

    private static String TAG = "ViewHolderInputGroup";

    protected TextView titleLabel;
    protected TextView errorLabel;
    protected EditText textField;

    // Timestamp when the text field gained focus (see below)
    private Date timestamp = null;

    /**
     * assignViews runs inside the base constructor, before subclass field initializers. A subclass
     * field declared with an initializer, even "= null", would overwrite what assignViews stored.
     */
    public ViewHolderInputGroup(View view) {
        super(view);
        assignViews(view);

        // Without all three views no focus listener is installed, and clearError or showError
        // would throw NullPointerException.
        if (titleLabel == null ||
            textField  == null ||
            errorLabel == null) {
            Log.w(TAG, "ViewHolderInputGroup has missing view assignments!");
            // We really need all views assigned by derived class initializer
            return;
        }

        // Behaviour on text field focus transitions
        textField.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // Store timestamp with focus in
                    timestamp = new Date();
                } else {
                    // Only react to focus loss if substantial time has passed between
                    // focus in and focus out transitions.
                    long interval = 0;
                    // A focus loss with no recorded focus gain leaves the interval at 0, so
                    // nothing is cleared.
                    if (timestamp != null) {
                        Date now = new Date();
                        interval = now.getTime() - timestamp.getTime();
                    }

                    // A focus loss within 100 ms of the gain is ignored; for example, losing focus
                    // 80 ms after gaining it changes nothing. A failed validation leaves the error
                    // label as it is here.
                    boolean substantialTimePassed = interval > 100; // ms

                    // On focus lost: Clear error status if contents are valid.
                    if (substantialTimePassed && validate()) {
                        // Field valid -> Clear error label
                        clearError();
                    }
                }
            }
        });
    }

    // Check field contents of derived classes.
    // If return is true: Clear text field error label.
    // If return is false: Assign exact error message to error label.
    public abstract boolean validate();

    // Assign inflated layout views to local members.
    // Must be implemented by derived classes; called from the base constructor.
    protected abstract void assignViews(View view);

    // Hide the virtual keyboard
    public static void hideKeyboard(Activity activity) {
        // Each missing piece (activity, focused view or window token) ends the call silently.
        if (activity != null) {
            View currentFocus = activity.getCurrentFocus();
            if (currentFocus != null) {
                IBinder windowToken = currentFocus.getWindowToken();
                if (windowToken != null) {
                    InputMethodManager imm = (InputMethodManager) activity.
                            getSystemService(Context.INPUT_METHOD_SERVICE);
                    // With HIDE_NOT_ALWAYS, a keyboard the user opened explicitly stays open.
                    imm.hideSoftInputFromWindow(windowToken,
                            InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        }
    }


    public void clearError() {
        // Reset title to unchecked state
        errorLabel.setText("");
        errorLabel.setVisibility(View.INVISIBLE);
        int titleBlack =
                getResources().getColor(R.color.grey_text);
        titleLabel.setTextColor(titleBlack);

        // Reset text field border to unchecked state
        Drawable ebg = textField.getBackground();
        // Removing the filter undoes the error tint that showError applies.
        ebg.setColorFilter(null);
    }

    protected Resources getResources() {
        return this.itemView.getContext().getResources();
    }

    public EditText getTextField() {
        return this.textField;
    }

    public void showError(String errorText) {
        int titleErrorColor =
            getResources().getColor(R.color.error);

        // Mark group's title as containing an invalid field (red)
        errorLabel.setText(errorText);
        errorLabel.setVisibility(View.VISIBLE);
        titleLabel.setTextColor(titleErrorColor);

        // Place red border around text field
        textField.getBackground().setColorFilter(
                getResources().getColor(R.color.error), PorterDuff.Mode.SRC_IN);
    }

}
