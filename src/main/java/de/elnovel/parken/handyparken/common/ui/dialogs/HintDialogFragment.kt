/*
 * Shows a hint in an AlertDialog whose OK button only closes it. The title and hint arrive in the
 * arguments either as string resource ids or as plain strings, depending on which newInstance
 * overload built them. onCreateDialog resolves either form and can render the hint as HTML.
 * onStart then sets the message font once the dialog's views exist, and show adds the fragment
 * through a plain transaction commit.
 */
package de.elnovel.parken.handyparken.common.ui.dialogs

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import de.elnovel.parken.handyparken.R
import de.elnovel.parken.handyparken.common.extensions.toHtml
import de.elnovel.parken.handyparken.common.extensions.vialog

class HintDialogFragment : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = AlertDialog.Builder(activity, R.style.HandyParkenAlertDialog)
            .setPositiveButton(R.string.ok, null)

        // set hint title
        if (arguments != null && arguments!!.containsKey(TAG_TITLE)) {
            // A title stored by an Int overload is a resource id and is looked up with getString,
            // while a String is used as it is; the hint below is resolved the same way.
            val title = when (val title = arguments?.get(TAG_TITLE)) {
                is String -> title
                else -> getString(title as Int)
            }
            builder.setTitle(title.vialog(context!!))
        }

        // resolve hint message
        val message = when (val message = arguments?.get(TAG_HINT)) {
            is String -> message
            else -> getString(message as Int)
        }

        // set hint message
        if (arguments != null && arguments!!.getBoolean(TAG_HTML, false)) {
            // Only the overload taking title, hint and html can set this flag, and when it is set
            // the message goes through toHtml instead of vialog.
            builder.setMessage(message.toHtml())
        } else {
            builder.setMessage(message.vialog(context!!))
        }

        return builder.create()
    }

    override fun onStart() {
        super.onStart()
        // apply the vialog font to the message text
        val dialog = requireDialog()
        // android.R.id.message is the AlertDialog's standard message view, and it exists only
        // after super.onStart has shown the dialog, which is why the font is applied here and not
        // in onCreateDialog.
        val textView = dialog.findViewById<TextView>(android.R.id.message)
        textView?.let {
            val typeface = ResourcesCompat.getFont(context!!, R.font.vialog_font_family)!!
            it.typeface = typeface
        }
    }

    override fun show(manager: FragmentManager, tag: String?) {
        val transaction = manager.beginTransaction()
        // Adds the fragment under the given tag and commits; commit runs asynchronously, so the
        // dialog appears once the transaction is executed.
        transaction.add(this, tag)
        transaction.commit()
    }

    companion object {
        private const val TAG_TITLE = "title"
        private const val TAG_HINT = "hint"
        private const val TAG_HTML = "html"

        fun newInstance(title: Int, hint: Int): HintDialogFragment {
            val args = Bundle()
            args.putInt(TAG_TITLE, title)
            args.putInt(TAG_HINT, hint)

            val fragment = HintDialogFragment()
            fragment.arguments = args
            return fragment
        }

        fun newInstance(hint: Int): HintDialogFragment {
            val args = Bundle()
            args.putInt(TAG_HINT, hint)

            val fragment = HintDialogFragment()
            fragment.arguments = args
            return fragment
        }

        // flat strings
        fun newInstance(hint: String): HintDialogFragment {
            val args = Bundle()
            args.putString(TAG_HINT, hint)

            val fragment = HintDialogFragment()
            fragment.arguments = args
            return fragment
        }

        // flat strings
        fun newInstance(title: String, hint: String, html: Boolean = false): HintDialogFragment {
            // html defaults to false, so callers that pass only a title and a hint get vialog
            // styling.
            val args = Bundle()
            args.putString(TAG_HINT, hint)
            args.putString(TAG_TITLE, title)
            args.putBoolean(TAG_HTML, html)

            val fragment = HintDialogFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
