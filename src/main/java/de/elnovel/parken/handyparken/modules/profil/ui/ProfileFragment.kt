/*
 * Shows the profile screen and hands its taps and rendering to ProfilePresenter. The presenter is
 * attached in onStart and detached in onStop, so it drives the views only while the fragment is
 * started. Each menu view is exposed as a clicks() stream that the presenter subscribes to, and
 * the presenter pushes ProfileState values back through render. Depending on the state, render
 * toggles the logged-in layout, opens the payment methods activity or asks the navigator for the
 * login flow.
 */
package de.elnovel.parken.handyparken.modules.profil.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.jakewharton.rxbinding4.view.clicks

import de.elnovel.mlogin.public_ui_elements.MLoginButton
import de.elnovel.parken.handyparken.R
import de.elnovel.parken.handyparken.common.ui.BaseFragment
import de.elnovel.parken.handyparken.main.navigation.domain.MainNavigator
import de.elnovel.parken.handyparken.main.navigation.model.AppScreen
import de.elnovel.parken.handyparken.main.navigation.model.ToolbarData
import de.elnovel.parken.handyparken.modules.profil.model.ProfileState
import de.elnovel.parken.handyparken.modules.profil.model.ProfileStateLogin
import de.elnovel.parken.handyparken.modules.profil.model.ProfileStateLoginStateChanged
import de.elnovel.parken.handyparken.modules.profil.model.ProfileStatePaymentMethodsRequested

import io.reactivex.rxjava3.core.Observable

import kotlin.Unit

import kotlinx.android.synthetic.main.profile_fragment.*

import org.koin.android.ext.android.inject

import timber.log.Timber

class ProfileFragment : BaseFragment(), ProfileView {

    companion object {

        fun newInstance(): BaseFragment {
            return ProfileFragment()
        }

    }

    /**
     * Both are resolved lazily through Koin on first use.
     */
    private val presenter: ProfilePresenter by inject()

    private val mainNavigator: MainNavigator by inject()


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.profile_fragment, container, false)
    }

    /**
     * By onStart the views inflated in onCreateView already exist, so the presenter can subscribe
     * to their click streams when it is attached.
     */
    override fun onStart() {
        super.onStart()
        presenter.attachView(this)
    }

    override fun onStop() {
        presenter.detachView()
        super.onStop()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        baseActivity.setupToolbar(ToolbarData(title = R.string.profile_title))
    }

    override fun screenIdentifier(): AppScreen {
        return AppScreen.PROFILE
    }


    /**
     * When logged in, the three account entries become usable, logout replaces login and the
     * user's email is shown. When logged out, the reverse happens and the email is cleared so no
     * earlier address stays on screen.
     */
    private fun renderLoggedinState(loggedin: Boolean, userEmail: String?) {
        if (loggedin) {
            enableMenuItems(profile_personal_data,
                    profile_my_vehicles,
                    profile_my_payment_methods)
            profile_logout.visibility = View.VISIBLE
            profile_login.visibility = View.GONE
            profile_personal_email_mlogin.text = userEmail ?: ""
        } else {
            disableMenuItems(profile_personal_data,
                    profile_my_vehicles,
                    profile_my_payment_methods)
            profile_logout.visibility = View.GONE
            // The login button's style is set again each time the logged-out layout is drawn.
            profile_login.setButtonStyle(MLoginButton.MLoginButtonStyle.WHITE_BORDERED)
            profile_login.visibility = View.VISIBLE
            profile_personal_email_mlogin.text = ""
        }
    }

    override fun clicksPersonalData(): Observable<Unit> {
        return profile_personal_data.clicks()
    }

    override fun clicksMyVehicles(): Observable<Unit> {
        return profile_my_vehicles.clicks()
    }

    override fun clicksMyPaymentMethods(): Observable<Unit> {
        return profile_my_payment_methods.clicks()
    }

    override fun clicksPrivacy(): Observable<Unit> {
        return profile_privacy.clicks()
    }

    override fun clicksLogout(): Observable<Unit> {
        return profile_logout.clicks()
    }

    override fun clicksLogin(): Observable<Unit> {
        return profile_login.clicks()
    }

    override fun render(state: ProfileState) {
        Timber.d("render=%s", state)
        // Each state maps to one action: a payment-methods request starts an activity, a
        // login-state change redraws the menu, and a login request goes to the navigator.
        when (state) {
            is ProfileStatePaymentMethodsRequested -> renderPaymentMethodsScreen()
            is ProfileStateLoginStateChanged -> renderLoggedinState(state.loggedin, state.userName)
            is ProfileStateLogin -> mainNavigator.renderMLoginLogin()
        }
    }

    /**
     * Dims the given items to 30% opacity and disables them, so they look and act unavailable.
     */
    private fun disableMenuItems(vararg textViews: TextView) {
        for (view in textViews) {
            view.isEnabled = false
            view.alpha = 0.3f
        }
    }

    /**
     * Undoes disableMenuItems by restoring full opacity and enabling the items.
     */
    private fun enableMenuItems(vararg textViews: TextView) {
        for (view in textViews){
            view.isEnabled = true
            view.alpha = 1.0f
        }
    }

    private fun renderPaymentMethodsScreen() {
        startActivity(PaymentMethodsActivity.startIntent(context!!))
    }

}
