/*
 * Base class for payment edit screens that show their form as a RecyclerView list. Subclasses fill
 * tableViewCellEntries and consentEntries, and their adapter puts each bound holder into
 * viewHolderMap under its row position. A save click runs the subclass's validate() and calls
 * saveData() only if it passes; a failure sets anyValidationError, which stays set until
 * clearErrors(). Consent switches write their state back into the ConsentEntry objects, and
 * indexOfFirstUncheckedBox() later reads those objects. Cancel hides the keyboard and pops the
 * parent fragment's child back stack.
 */
package de.elnovel.pay.fragment;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import de.elnovel.pay.R;
import de.elnovel.pay.dto.ConsentEntry;

import java.util.List;
import java.util.Map;

public abstract class PaymentEditFragment extends Fragment {
    private static String TAG = PaymentEditFragment.class.getName();



    /**
     * Keyed by adapter row position and filled by the subclass adapter on bind; onDestroy empties
     * it and sets it to null.
     */
    protected Map<Integer, RecyclerView.ViewHolder> viewHolderMap;

    protected List<Object> tableViewCellEntries;
    protected List<ConsentEntry> consentEntries;

    protected RecyclerView tableView;

    /**
     * Set by onSaveClick when validate() fails and reset by clearErrors(); the SEPA adapter reads
     * it to decide whether a newly created input holder starts with its error cleared.
     */
    protected boolean anyValidationError = false;


    /**
     * True when no consent entry is null or false; an empty consentEntries list gives -1 and so
     * counts as all checked.
     */
    protected boolean allButtonsChecked() {
        return indexOfFirstUncheckedBox() < 0;
    }

    protected abstract void saveData();
    protected abstract boolean validate();

    /**
     * Pops only while the parent's child back stack holds more than one entry, so the first page
     * pushed there is never popped from here; without a parent fragment only the keyboard is
     * hidden.
     */
    protected void backPressed(){
        hideKeyboard();
        Fragment parentFragment = getParentFragment();
        if(parentFragment != null){
            FragmentManager fm = parentFragment.getChildFragmentManager();
            if (fm.getBackStackEntryCount() > 1) {
                fm.popBackStack();
            }
        }
    }
    protected void clearErrors() {
        anyValidationError = false;
    }

    /**
     * A button layout may lack either button; each missing one is skipped instead of getting a
     * listener.
     */
    protected void configureViewHolderButtonCell(ViewHolderButton holder) {
        Button cancelButton = holder.getCancelButton();
        if(cancelButton != null){
            cancelButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    backPressed();
                }
            });
        }

        Button saveButton = holder.getSaveButton();
        if(saveButton != null){
            saveButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    onSaveClick();
                }

            });
        }
    }

    /**
     * A null or empty title hides the title, description and switch, so such an entry takes up a
     * row with no visible content.
     */
    protected void configureViewHolderConsentCell(ConsentViewHolder holder, ConsentEntry entry) {
        String title = entry.getTitle();
        if ((title != null) && !title.isEmpty()) {
            holder.titleView.setVisibility(View.VISIBLE);
            holder.descriptionView.setVisibility(View.VISIBLE);
            holder.consentSwitch.setVisibility(View.VISIBLE);
            holder.titleView.setText(title);
            holder.descriptionView.setText(entry.getDescription());
            // The listener for this entry is attached before setChecked, so if a recycled switch
            // changes state, the change is written into the current entry and the thumb is tinted,
            // rather than going to the entry bound before.
            holder.consentSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    switchChanged(holder.consentSwitch, isChecked, entry);
                }
            });
            // A null state is shown as unchecked, because setChecked takes a primitive boolean.
            Boolean isChecked = entry.isChecked();
            holder.consentSwitch.setChecked(Boolean.TRUE.equals(isChecked));
        } else {
            holder.titleView.setVisibility(View.GONE);
            holder.descriptionView.setVisibility(View.GONE);
            holder.consentSwitch.setVisibility(View.GONE);
        }
    }

    protected void activateSaveButton(){
    }

    public Map<Integer, RecyclerView.ViewHolder> getViewHolderMap() {
        return viewHolderMap;
    }

    protected void hideKeyboard() {
        ViewHolderInputGroup.hideKeyboard(getActivity());
    }

    /**
     * Linear scan of consentEntries that treats null as unchecked; for [true, null, false] it
     * stops at the null and returns 1, and it returns -1 when every entry is TRUE or the list is
     * empty.
     */
    protected int indexOfFirstUncheckedBox() {
        int result = -1;
        int index = 0;
        for (ConsentEntry entry : consentEntries) {
            Boolean checked = entry.isChecked();
            if (checked == null || Boolean.FALSE.equals(checked)) {
                result = index;
                break;
            }
            index++;
        }
        return result;
    }


    @Override
    public void onDestroy() {
        // Drops the references to bound holders; showError reads this map and must not run after
        // this point.
        if (viewHolderMap != null) {
            viewHolderMap.clear();
            viewHolderMap = null;
        }
        super.onDestroy();
    }

    /**
     * Validation runs first; on failure only the flag is set and the keyboard stays open, on
     * success the keyboard is hidden before saveData starts.
     */
    public void onSaveClick() {
        if (!validate()) {
            anyValidationError = true;
            return;
        }
        hideKeyboard();
        saveData();
    }

    /**
     * Called when error messages have to be shown.
     *
     * @param message  the message to be shown below the corresponding input
     * @param position the position of the cell the error belong to.
     */
    protected void showError(String message, int position) {
        // A position with no bound holder returns null, and instanceof rejects both null and
        // holders that are not input groups, so those errors are silently dropped.
        RecyclerView.ViewHolder vh = viewHolderMap.get(position);
        if (vh instanceof ViewHolderInputGroup) {
            ((ViewHolderInputGroup) vh).showError(message);
        }
    }

    /**
     * A null entry is ignored entirely, with no tint change; otherwise the entry is updated first
     * and the thumb is tinted red when off and light gray when on.
     */
    public void switchChanged(Switch consentSwitch, boolean isChecked, ConsentEntry entry) {
        if (entry == null) {
            return;
        }
        entry.setChecked(isChecked);

        if (!isChecked) {
            consentSwitch.getThumbDrawable().setColorFilter(Color.RED, PorterDuff.Mode.MULTIPLY);
        } else {
            consentSwitch.getThumbDrawable().setColorFilter(Color.LTGRAY, PorterDuff.Mode.MULTIPLY);

        }
    }

    // -----------------------------------------------
    // Static view holder
    // -----------------------------------------------

    public static class ConsentViewHolder extends RecyclerView.ViewHolder {
        /**
         * Package-private so configureViewHolderConsentCell can set visibility, text and listener
         * on these views directly.
         */
        Switch consentSwitch;
        TextView titleView;
        TextView descriptionView;

        public ConsentViewHolder(View itemView) {
            super(itemView);
            consentSwitch = itemView.findViewById(R.id.consentSwitch);
            titleView = itemView.findViewById(R.id.consent_title);
            descriptionView = itemView.findViewById(R.id.consent_description);
        }

        public Switch getConsentSwitch() {
            return consentSwitch;
        }

        /**
         * Checks the switch itself, not the ConsentEntry; it tints the thumb red when off but
         * leaves an existing tint in place when on.
         */
        public boolean validate() {
            if (!consentSwitch.isChecked()) {
                consentSwitch.getThumbDrawable().setColorFilter(Color.RED, PorterDuff.Mode.MULTIPLY);
            }
            return consentSwitch.isChecked();
        }

    }

    public static class ViewHolderButton extends RecyclerView.ViewHolder {
        Button cancelButton;
        Button saveButton;

        public ViewHolderButton(View itemView) {
            super(itemView);
            cancelButton = itemView.findViewById(R.id.buttonCancel);
            saveButton = itemView.findViewById(R.id.buttonSave);
            // The save button is enabled when the holder is created, and nothing in this class
            // disables it.
            saveButton.setEnabled(true);
        }

        public Button getCancelButton() {
            return cancelButton;
        }
        public Button getSaveButton() {
            return saveButton;
        }
    }

    /**
     * Holds the header row; the SEPA adapter only puts it into viewHolderMap and binds no data to
     * it.
     */
    public static class ViewHolderSecurity extends RecyclerView.ViewHolder {

        public ViewHolderSecurity(View itemView) {
            super(itemView);
        }

    }
}
