/*
 * Shows a progress dialog with the wait message from resources, not cancelable by default, and
 * hides it later; the helper tracks only the latest dialog it opened.
 */
package de.elnovel.pay.commons;

import android.app.ProgressDialog;
import android.content.Context;

import de.elnovel.pay.R;

public class ProgressDialogHelper {

    private ProgressDialog loading;

    public void hide() {
        if (loading != null && loading.isShowing()) {
            loading.dismiss();
        }
    }

    public void show(Context context) {
        show(context, false);
    }

    public void show(Context context, boolean cancelable) {
        // Dismisses any dialog this helper already shows, so at most one of its dialogs is on
        // screen.
        hide();
        loading = new ProgressDialog(context);
        loading.setMessage(context.getString(R.string.wait));
        loading.setCancelable(cancelable);
        loading.show();
    }
}
