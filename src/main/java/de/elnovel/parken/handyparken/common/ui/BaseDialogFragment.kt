package de.elnovel.parken.handyparken.common.ui

import androidx.fragment.app.DialogFragment

/**
 * Base of the app's dialogs, as BaseBottomSheetDialog is of its bottom sheets.
 */
open class BaseDialogFragment : DialogFragment() {

    protected val baseActivity: BaseActivity
        get() = this.activity as BaseActivity
}
