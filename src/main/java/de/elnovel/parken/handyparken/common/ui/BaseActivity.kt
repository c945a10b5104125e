/*
 * Base activity that writes itself into the shared ActivityGateway on create, start and resume, so
 * the gateway points at whichever BaseActivity most recently reached one of those states. It sets
 * up the toolbar from ToolbarData and manages one error dialog under the tag "BaseErrorDialog".
 * showErrorDialog first calls hideErrorDialog, so an earlier dialog with that tag is removed
 * before a new one is shown.
 */
package de.elnovel.parken.handyparken.common.ui

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import de.elnovel.parken.handyparken.R
import de.elnovel.parken.handyparken.common.error.model.ErrorViewModel
import de.elnovel.parken.handyparken.common.ui.dialogs.ErrorDialogFragment
import de.elnovel.parken.handyparken.main.main.data.ActivityGateway
import de.elnovel.parken.handyparken.main.navigation.model.ToolbarData
import org.koin.android.ext.android.inject
import timber.log.Timber

@SuppressLint("Registered")
open class BaseActivity : AppCompatActivity() {

    /**
     * Injected through Koin and shared, so another activity's lifecycle callbacks can overwrite
     * the reference set here.
     */
    private val activityGateway: ActivityGateway by inject()

    /**
     * Finds the dialog by the same tag that showErrorDialog uses. It does nothing if no fragment
     * has that tag or the fragment is of another type. Allowing state loss lets this run even
     * after the activity state has been saved.
     */
    fun hideErrorDialog() {
        (supportFragmentManager.findFragmentByTag("BaseErrorDialog") as? ErrorDialogFragment)?.dismissAllowingStateLoss()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        activityGateway.activity = this
    }

    override fun onResume() {
        super.onResume()
        // Setting the reference again in onStart and onResume points the gateway back here when
        // the user returns from another BaseActivity.
        activityGateway.activity = this
    }

    override fun onStart() {
        super.onStart()
        activityGateway.activity = this
    }

    fun setupToolbar(data: ToolbarData) {
        // A toolbar passed in the data takes precedence over the activity's own toolbar
        val toolbar: Toolbar? = data.toolbar ?: findViewById(R.id.toolbar)
        toolbar?.let {
            it.visibility = View.VISIBLE
            // A title of -1 or lower keeps the current toolbar_title text, and only values of 0
            // and above are applied as a string resource.
            if (data.title > -1) {
                toolbar.findViewById<TextView>(R.id.toolbar_title).setText(data.title)
            }
            setSupportActionBar(toolbar)
            // Back navigation is only turned on, never off, so a toolbar that already shows the up
            // arrow keeps it.
            if (data.backNavigationEnabled) {
                supportActionBar?.setDisplayHomeAsUpEnabled(true)
                supportActionBar?.setDisplayShowHomeEnabled(true)
                toolbar.setNavigationOnClickListener { onBackPressed() }
            }
        } ?: run {
            Timber.w("No toolbar to work with!")
        }
    }

    fun showErrorDialog(error: ErrorViewModel) {
        hideErrorDialog()
        try {
            ErrorDialogFragment.newInstance(
                error
            ).show(supportFragmentManager, "BaseErrorDialog")
        } catch (e: Exception) {
            Timber.e(e, "failed show error")
        }
    }

    /**
     * Checks fragments from the most recently added backwards and returns the first one whose
     * userVisibleHint is true, or null if there is none.
     */
    protected fun visibleFragment(): Fragment? =
        supportFragmentManager.fragments.reversed().firstOrNull { it?.userVisibleHint ?: false }
}
