/*
 * Builds and shows an alert dialog with the given message and one close button that dismisses it;
 * each call makes a new dialog, and the helper keeps no state.
 */
package de.elnovel.pay.commons;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

import de.elnovel.pay.R;

public class AlertDialogHelper {

    public void showError(Context context, String message) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(context);
        dialog.setMessage(message);
        dialog.setPositiveButton(R.string.close, (closeDialog, which) -> closeDialog.dismiss());

        AlertDialog alertDialog = dialog.create();
        alertDialog.show();
    }
}
