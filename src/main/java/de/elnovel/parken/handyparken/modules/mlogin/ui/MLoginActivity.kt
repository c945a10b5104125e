/*
 * Runs the M-Login flows: the action extra set by the companion's intent factories picks login,
 * register, personal data or a popup when the activity first starts. Login and personal data go
 * out as events on subjects that the presenter subscribes to in attachView, and the presenter
 * answers through render, which starts the library's login or portal screen, shows progress or an
 * error, or finishes. Results of the library screens come back in onActivityResult and feed
 * further subjects. Each path ends in finish(), either directly or through an error dialog.
 */
package de.elnovel.parken.handyparken.modules.mlogin.ui

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.widget.FrameLayout

import androidx.core.content.ContextCompat

import de.elnovel.mlogin.commons.MAuthException
import de.elnovel.mlogin.commons.MAuthResponse
import de.elnovel.mlogin.commons.MOAuthPageConfig
import de.elnovel.mlogin.native_.MLoginDialogFragment
import de.elnovel.parken.handyparken.R
import de.elnovel.parken.handyparken.common.error.data.ExceptionHelper
import de.elnovel.parken.handyparken.common.extensions.vialog
import de.elnovel.parken.handyparken.common.ui.BaseActivity
import de.elnovel.parken.handyparken.common.ui.renderer.ProgressErrorRenderer
import de.elnovel.parken.handyparken.modules.mlogin.domain.MLoginServiceHelper
import de.elnovel.parken.handyparken.modules.mlogin.model.GenericLoginError
import de.elnovel.parken.handyparken.modules.mlogin.model.LoginError
import de.elnovel.parken.handyparken.modules.mlogin.model.MLoginAuthState
import de.elnovel.parken.handyparken.modules.mlogin.model.MLoginBusyState
import de.elnovel.parken.handyparken.modules.mlogin.model.MLoginError
import de.elnovel.parken.handyparken.modules.mlogin.model.MLoginErrorState
import de.elnovel.parken.handyparken.modules.mlogin.model.MLoginFinishedState
import de.elnovel.parken.handyparken.modules.mlogin.model.MLoginLoginResult
import de.elnovel.parken.handyparken.modules.mlogin.model.MLoginLoginState
import de.elnovel.parken.handyparken.modules.mlogin.model.MLoginPersonalDataState

import io.reactivex.rxjava3.subjects.PublishSubject

import org.koin.android.ext.android.inject

import timber.log.Timber

class MLoginActivity : BaseActivity(), MLoginView, MLoginDialogFragment.Listener {

    /**
     * ACTION is the extra key. The other four constants are its possible values, which onCreate
     * compares against.
     */
    companion object {
        val ACTION = "ACTION"
        val ACTION_POPUP = "ACTION_POPUP"
        val ACTION_LOGIN = "ACTION_LOGIN"
        val ACTION_REGISTER = "ACTION_REGISTER"
        val ACTION_PERSONAL_DATA = "ACTION_PERSONAL_DATA"

        /**
         * Each factory builds an explicit intent for this activity with a single ACTION extra.
         * onCreate reads that extra on the first start only.
         */
        fun loginIntent(context: Context) = Intent(context, MLoginActivity::class.java).apply {
            putExtra(ACTION, ACTION_LOGIN)
        }

        fun personalDataIntent(context: Context) = Intent(context, MLoginActivity::class.java).apply {
            putExtra(ACTION, ACTION_PERSONAL_DATA)
        }

        fun registerIntent(context: Context) = Intent(context, MLoginActivity::class.java).apply {
            putExtra(ACTION, ACTION_REGISTER)
        }

        fun mLoginPopup(context: Context) = Intent(context, MLoginActivity::class.java).apply {
            putExtra(ACTION, ACTION_POPUP)
        }
    }


    /**
     * Stays null until onCreate creates it, which is why loading and render call it with safe
     * calls.
     */
    private var progressErrorRenderer: ProgressErrorRenderer? = null

    /**
     * Koin resolves this lazily on first access, which is the attachView call in onCreate.
     */
    val presenter: MLoginPresenter by inject()

    /**
     * A PublishSubject delivers only to observers that are already subscribed. Events emitted
     * before presenter.attachView would therefore be lost.
     */
    private val loggedinSubject: PublishSubject<MLoginLoginResult> = PublishSubject.create()
    override fun onLoggedin(): PublishSubject<MLoginLoginResult> = loggedinSubject

    private val loginSubject: PublishSubject<Any> = PublishSubject.create()
    override fun onLogin(): PublishSubject<Any> = loginSubject

    private val personalDataSubject: PublishSubject<Any> = PublishSubject.create()
    override fun onPersonalData(): PublishSubject<Any> = personalDataSubject

    /**
     * Carries the action extra the activity was launched with, together with the library's
     * exception. The presenter reads only the exception.
     */
    private val errorSubject: PublishSubject<Pair<String, MAuthException>> = PublishSubject.create()
    override fun onError(): PublishSubject<Pair<String, MAuthException>> = errorSubject

    /**
     * Login and register both use this config, so the two auth pages look the same.
     */
    private fun authPageConfig(): MOAuthPageConfig {
        return MOAuthPageConfig.Builder()
                .withToolbarColor(ContextCompat.getColor(this, R.color.white))
                .withSecondaryToolbarColor(ContextCompat.getColor(this, R.color.grau2))
                .withTitle(true)
                .withExitButton(R.drawable.ic_close)
                .build()
    }

    /**
     * A null throwable is replaced by a bare Exception, so ExceptionHelper always gets a value and
     * can fall back to the unknown-login-error string.
     */
    private fun createLoginError(throwable: Throwable?) {
        displayErrorDialog(ExceptionHelper.error(this,
                throwable ?: Exception(),
                R.string.login_error_unknown).msg)
    }



    /**
     * The exception's toString() is shown as is. The unknown-error text is used only when the
     * exception is null.
     */
    private fun createMAuthError(mAuthException: MAuthException?) {
        val message = mAuthException?.toString() ?:
        ExceptionHelper.error(this, Exception(),
                R.string.login_error_unknown).msg

        displayErrorDialog(message)
    }

    /**
     * Both the OK button and cancelling the dialog call finish(), so every error shown here ends
     * the activity.
     */
    private fun displayErrorDialog(message: String) {
        AlertDialog.Builder(this, R.style.HandyParkenAlertDialog)
                .setTitle(getString(R.string.error_generic_title).vialog(this))
                .setMessage(message.vialog(this))
                .setPositiveButton(R.string.ok) { _: DialogInterface, _: Int ->
                    finish()
                }
                .setOnCancelListener {
                    finish()
                }
                .create().show()
    }



    private fun loading() {
        progressErrorRenderer?.showProgress()
    }

    /**
     * Uses the same request code as register, so onActivityResult handles both results in the same
     * way.
     */
    private fun login() {
        startActivityForResult(MLoginServiceHelper.mLoginService().makeLoginIntent(this,
                MLoginServiceHelper.request(), authPageConfig()), INTENT_REQUEST)
    }

    /**
     * Gets its own request code because any result from the portal screen just closes this
     * activity.
     */
    private fun personalData() {
        startActivityForResult(MLoginServiceHelper.mLoginService().makePortalOverviewIntent(this), INTENT_OVERVIEW_REQUEST)
    }

    private fun register() {
        startActivityForResult(MLoginServiceHelper.mLoginService().makeRegisterIntent(this,
                MLoginServiceHelper.request(), authPageConfig()), INTENT_REQUEST)
    }

    /**
     * The dialog's choices arrive through the MLoginDialogFragment.Listener callbacks implemented
     * below.
     */
    private fun renderPopup() {
        MLoginServiceHelper.mLoginService().makeLoginDialog().show(supportFragmentManager, "Dialog")
    }

    /**
     * A LoginError that is neither subtype shows nothing, and the activity stays open.
     */
    private fun showError(loginError: LoginError) {
        if (loginError is MLoginError) {
            createMAuthError(loginError.mAuthException)
        } else if (loginError is GenericLoginError) {
            createLoginError(loginError.throwable)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == INTENT_REQUEST) {
            // Without result data nothing is emitted, so the activity stays open. Result codes
            // other than OK and CANCELED are ignored as well.
            if (data == null) {
                return
            }
            if (resultCode == Activity.RESULT_OK) {
                // On success, the auth code and code verifier go to the presenter, which runs the
                // login use case.
                val res = MAuthResponse.fromIntent(data)
                loggedinSubject.onNext(MLoginLoginResult(res.authCode, res.codeVerifier))
            } else if (resultCode == Activity.RESULT_CANCELED) {
                // A cancelled result is decoded as an exception, which the presenter turns either
                // into a silent finish or into an error dialog.
                val res = MAuthException.fromIntent(data)
                errorSubject.onNext(Pair(intent.getStringExtra(ACTION), res))
            }
        }
        if (requestCode == INTENT_OVERVIEW_REQUEST) {
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.mlogin_activity)
        progressErrorRenderer = ProgressErrorRenderer(this, findViewById<FrameLayout>(R.id.progress_screen))
        // Must run before the emissions below, so the presenter's subscriptions already exist when
        // the subjects fire.
        presenter.attachView(this)
        // The savedInstanceState check stops a recreated activity from starting the flow again.
        // Register is started directly, while login and personal data go through the presenter. An
        // unknown action value starts nothing.
        if (savedInstanceState == null && intent.hasExtra(ACTION)) {
            if (intent.getStringExtra(ACTION) == ACTION_LOGIN) {
                loginSubject.onNext(true)
            } else if (intent.getStringExtra(ACTION) == ACTION_REGISTER) {
                register()
            } else if (intent.getStringExtra(ACTION) == ACTION_PERSONAL_DATA) {
                personalDataSubject.onNext(true)
            } else if (intent.getStringExtra(ACTION) == ACTION_POPUP) {
                renderPopup()
            }
        }
    }

    override fun onLoginDialogClose() {
        Timber.i("M-Login popup closed")
        finish()
    }

    override fun onLoginDialogLogin() {
        Timber.i("M-Login popup login")
        login()
    }

    override fun onLoginDialogRegister() {
        Timber.i("M-Login popup register")
        register()
    }

    /**
     * Progress and error are cleared before every state, and only the busy state shows progress
     * again.
     */
    override fun render(state: MLoginAuthState) {
        Timber.d("render=%s", state)
        progressErrorRenderer?.hideProgressAndError()
        when(state) {
            is MLoginPersonalDataState -> {
                personalData()
            }
            is MLoginLoginState -> {
                login()
            }
            is MLoginFinishedState -> {
                finish()
            }
            is MLoginBusyState -> {
                loading()
            }
            is MLoginErrorState -> {
                // An error state without a loginError displays nothing.
                state.loginError?.let { showError(it) }
            }
        }
    }
}

/**
 * These two request codes tell the auth results (login and register) apart from the portal
 * overview result in onActivityResult.
 */
private const val INTENT_REQUEST = 291
private const val INTENT_OVERVIEW_REQUEST = 292
