/*
 * Hosts the payment fragment and shows whatever states the injected presenter pushes through
 * render. onCreate builds the toolbar and the progress renderer before it attaches the presenter,
 * because attaching starts the session load and its states are drawn through that renderer.
 * onDestroy detaches the presenter again. Busy shows progress, Session swaps in a fresh fragment
 * keyed by the session string, and Error shows a dialog whose dismissal finishes the activity. The
 * fragment's invalid-data and session-expired callbacks also finish it.
 */
package de.elnovel.parken.handyparken.modules.profil.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.FrameLayout
import androidx.appcompat.app.AlertDialog
import de.elnovel.parken.handyparken.R
import de.elnovel.parken.handyparken.common.error.data.ExceptionHelper
import de.elnovel.parken.handyparken.common.ui.BaseActivity
import de.elnovel.parken.handyparken.common.ui.renderer.ProgressErrorRenderer
import de.elnovel.parken.handyparken.main.navigation.model.ToolbarData
import de.elnovel.parken.handyparken.modules.profil.model.PaymentMethodsState
import de.elnovel.parken.handyparken.modules.profil.model.PaymentMethodsStateBusy
import de.elnovel.parken.handyparken.modules.profil.model.PaymentMethodsStateError
import de.elnovel.parken.handyparken.modules.profil.model.PaymentMethodsStateSession
import de.elnovel.pay.fragment.PaymentFragment
import org.koin.android.ext.android.inject
import timber.log.Timber
import java.util.Locale

class PaymentMethodsActivity : BaseActivity(), PaymentMethodsView, PaymentFragment.OnPaymentFragmentInteractionListener {

    private val presenter by inject<PaymentMethodsPresenter>()
    lateinit var progressErrorRenderer: ProgressErrorRenderer

    override fun onBackPressed() {
        try {
            val fragmentMgr = fragment?.childFragmentManager
            // The child stack is popped only while it holds more than one entry, so its first
            // entry stays and the next press leaves the activity. A null fragment counts as zero.
            if ((fragmentMgr?.backStackEntryCount ?: 0) > 1) {
                fragment?.childFragmentManager?.popBackStack()
            } else {
                super.onBackPressed()
            }
        } catch (ignored: Exception) {
        }
    }

    var fragment: PaymentFragment? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.payment_methods_activity)
        Locale.setDefault(Locale.GERMAN)
        setupToolbar(ToolbarData(backNavigationEnabled = true, title = R.string.my_payment_methods))

        progressErrorRenderer = ProgressErrorRenderer(this, findViewById<FrameLayout>(R.id.progress_screen))

        presenter.attachView(this)
    }

    override fun onDestroy() {
        presenter.detachView()
        super.onDestroy()
    }

    override fun onInvalidUserDataFragmentInteraction(error: PaymentFragment.SWMError?) {
        Timber.d("invalid user data=$error")
        finish()
    }

    override fun onSessionExpiredFragmentInteraction(session: String?) {
        Timber.d("session expired=$session")
        finish()
    }

    override fun render(state: PaymentMethodsState) {
        when (state) {
            is PaymentMethodsStateBusy -> {
                renderBusy()
            }
            is PaymentMethodsStateSession -> {
                renderPayment(state)
            }
            is PaymentMethodsStateError -> {
                renderError(state)
            }
        }
    }

    fun renderError(state: PaymentMethodsStateError) {
        // Title and message come from ExceptionHelper for this throwable, with
        // R.string.pay_error_general passed in alongside it.
        val errorModel = ExceptionHelper.error(this, state.error, R.string.pay_error_general)
        AlertDialog.Builder(this, R.style.HandyParkenAlertDialog)
                .setTitle(errorModel.title)
                .setMessage(errorModel.msg)
                .setOnDismissListener {
                    finish()
                }
                .setNegativeButton(R.string.close) { _, _ -> }
                .show()
    }

    private fun renderBusy() {
        progressErrorRenderer.showProgress()
    }

    fun renderPayment(paymentMethodsStateSession: PaymentMethodsStateSession) {
        // Clears the progress shown by the busy state before the fragment appears.
        progressErrorRenderer.hideProgressAndError()
        // Each Session state replaces the fragment, also one restored after recreation; this field
        // keeps the current one for back handling.
        fragment = PaymentFragment().apply {
            val sessionKey = paymentMethodsStateSession.session
            setSession(sessionKey)
        }
        supportFragmentManager.beginTransaction().run {
            // replace removes any fragment already in the container, so at most one session
            // fragment is shown.
            replace(R.id.payment_methods_content, fragment!!)
            commit()
        }
    }

    companion object {
        /**
         * A plain explicit intent with no extras, because the activity loads its session itself
         * once the presenter attaches.
         */
        fun startIntent(context: Context): Intent {
            return Intent(context, PaymentMethodsActivity::class.java)
        }
    }
}
