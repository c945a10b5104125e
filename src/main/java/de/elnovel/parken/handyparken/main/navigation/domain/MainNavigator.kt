/*
 * Opens the main area's screens from one place: each render method builds a fragment, dialog or
 * start intent and hands it to the activity that ActivityGateway currently holds. Dialogs go
 * through showDialog, full-screen fragments go through showFragment into the main_content
 * container, and activities are started directly. When there is no activity, every render call
 * does nothing. Several methods first look a fragment up by tag so that a screen already present
 * is not opened again, so the lookup tags and the tags assigned when showing must stay equal.
 */
package de.elnovel.parken.handyparken.main.navigation.domain

import androidx.annotation.IdRes
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import de.elnovel.parken.handyparken.R
import de.elnovel.parken.handyparken.common.ui.BaseFragment
import de.elnovel.parken.handyparken.main.main.data.ActivityGateway
import de.elnovel.parken.handyparken.main.startup.ui.AppUpdateDialogFragment
import de.elnovel.parken.handyparken.modules.agb.ui.ConfirmAgbFragment
import de.elnovel.parken.handyparken.modules.history.ui.HistoryDetailFragment
import de.elnovel.parken.handyparken.modules.history.ui.HistoryFragment
import de.elnovel.parken.handyparken.modules.history.ui.HistoryVetoFragment
import de.elnovel.parken.handyparken.modules.legal.ui.LegalFragment
import de.elnovel.parken.handyparken.modules.map.ui.addresspsasearch.AddressPsaSearchFragment
import de.elnovel.parken.handyparken.modules.map.ui.chooselocation.ChooseLocationActivity
import de.elnovel.parken.handyparken.modules.map.ui.infomap.InfoMapFragment
import de.elnovel.parken.handyparken.modules.map.ui.mapsettings.MapSettingsFragment
import de.elnovel.parken.handyparken.modules.mlogin.ui.MLoginActivity
import de.elnovel.parken.handyparken.modules.parking.ui.CustomerSurveyDialogFragment
import de.elnovel.parken.handyparken.modules.parking.ui.LocationWarningDialogFragment
import de.elnovel.parken.handyparken.modules.parking.ui.ParkingFragment
import de.elnovel.parken.handyparken.modules.parking.ui.ParkingTicketCheckoutFragment
import de.elnovel.parken.handyparken.modules.parking.ui.SelectEndTimeDialogFragment
import de.elnovel.parken.handyparken.modules.privacy.ui.PrivacyFragment
import de.elnovel.parken.handyparken.modules.profil.ui.ProfileFragment
import de.elnovel.parken.handyparken.modules.profil.ui.SessionExpiredDialogFragment
import de.elnovel.parken.handyparken.modules.rating.ui.RatingDialogPlayStoreFragment
import de.elnovel.parken.handyparken.modules.rating.ui.RatingEmailDialogFragment
import de.elnovel.parken.handyparken.modules.reminder.ui.ReminderFragment
import de.elnovel.parken.handyparken.modules.vehicle.ui.ChooseVehicleDialogFragment
import de.elnovel.parken.handyparken.modules.vehicle.ui.VehicleProfileEditFragment
import de.elnovel.parken.handyparken.modules.vehicle.ui.VehiclesProfileFragment
import timber.log.Timber
import java.util.Date

class MainNavigator(private val activityGateway: ActivityGateway) {

    /**
     * May return null, and every method below reaches the fragment manager or a context through
     * this call and stops quietly on null.
     */
    fun getActivity(): AppCompatActivity? = activityGateway.activity

    fun getFragmentManager(): FragmentManager? {
        return getActivity()?.supportFragmentManager
    }

    /**
     * The default tag is the fragment's simple class name, which renderSessionExpiredDialog relies
     * on when it looks its dialog up. Exceptions from show, such as one thrown once the fragment
     * manager has saved its state, are logged and swallowed, so callers get no sign that nothing
     * appeared.
     */
    private fun showDialog(fragment: DialogFragment, tag: String = fragment.javaClass.simpleName) {
        val fm = getFragmentManager() ?: return
        try {
            fragment.show(fm, tag)
        } catch (e: Exception) {
            Timber.e(e, "error show dialog")
        }
    }

    /**
     * Replaces whatever the target container holds and tags the new fragment with its class name
     * unless told otherwise. With addToBackStack true, back brings the previous fragment back; the
     * parking methods pass false, so swapping between the two parking screens leaves no back
     * entry. commit is asynchronous, so a tag lookup made right after this call may not find the
     * new fragment yet.
     */
    private fun showFragment(fragment: BaseFragment, @IdRes target: Int, tag: String = fragment.javaClass.simpleName, addToBackStack: Boolean = true) {
        getFragmentManager()
            ?.beginTransaction()
            ?.replace(target, fragment, tag)
            ?.apply { if (addToBackStack) addToBackStack(null) }
            ?.commit()
    }

    fun renderAddressPsaSearchScreen(focusAddress: Boolean) {
        showDialog(AddressPsaSearchFragment.newInstance(focusAddress))
    }

    fun renderAppUpdateDialog(daysToForceUpdate: Int, hasActiveParkingTicket: Boolean) {
        showDialog(AppUpdateDialogFragment.newInstance(daysToForceUpdate, hasActiveParkingTicket))
    }


    /**
     * Starting an activity needs the current activity as the intent's Context, so with none
     * available this does nothing; the same holds for the other activity-based render methods.
     */
    fun renderChooseLocation() {
        getActivity()?.let {
            it.startActivity(ChooseLocationActivity.startIntent(it))
        }
    }

    fun renderChooseVehicleDialog() {
        showDialog(ChooseVehicleDialogFragment.newInstance())
    }

    fun renderConfirmAgbs() {
        showDialog(ConfirmAgbFragment.newInstance())
    }

    fun renderCustomerSurveyPrompt(message: String, link: String) {
        showDialog(CustomerSurveyDialogFragment(message, link))
    }

    fun renderFeedbackDialog(email: String, message: String) {
        showDialog(RatingEmailDialogFragment.newInstance(email, message))

    }

    /**
     * Opens the detail dialog only when the fragment manager knows no fragment under this tag, so
     * repeated calls do not stack copies; the literal passed to showDialog must equal the lookup
     * string.
     */
    fun renderHistoryDetailScreen(receipt: Boolean = false) {
        // check ob schon HistoryDetailFragment auf dem Bildschirm
        val fragment = getFragmentManager()?.findFragmentByTag("HistoryDetailFragment")
        if (fragment == null) {
            showDialog(HistoryDetailFragment.newInstance(receipt), "HistoryDetailFragment")
        }
    }

    fun renderHistoryScreen() {
        showFragment(HistoryFragment.newInstance(), R.id.main_content)
    }

    fun renderHistoryVetoScreen() {
        showDialog(HistoryVetoFragment.newInstance())
    }

    fun renderInfoScreen() {
        showFragment(LegalFragment.newInstance(), R.id.main_content)
    }

    fun renderLocationWarningDialog(showNeighbouringWarning: Boolean, showAnwohnerparkenWarning: Boolean) {
        showDialog(LocationWarningDialogFragment.newInstance(showNeighbouringWarning, showAnwohnerparkenWarning))
    }

    fun renderMLoginLogin() {
        getActivity()?.run {
            startActivity(MLoginActivity.loginIntent(this))
        }

    }


    fun renderMLoginLoginDialog() {
        getActivity()?.let { activity ->
            activity.startActivity(MLoginActivity.mLoginPopup(activity))
        }

    }

    fun renderMap() {
        showFragment(InfoMapFragment.newInstance(), R.id.main_content)
    }

    fun renderMapSettingsScreen() {
        showDialog(MapSettingsFragment.newInstance())
    }

    /**
     * Keeps a flex fragment that is on show, otherwise shows one. The tag strings must match those
     * in renderParking.
     */
    fun renderOpenEndParking() {
        // check ob schon ParkingFragmentFlex auf dem Bildschirm (eine Kopie im Back Stack zählt nicht)
        if (getFragmentManager()?.findFragmentByTag("ParkingFragmentFlex")?.isAdded == true) return
        // Unlike the isAdded check above, any fixed-time fragment the manager still knows counts
        // here, whether it is added or not. The result goes to the new flex fragment as its second
        // argument.
        val fix = getFragmentManager()?.findFragmentByTag("ParkingFragmentFix") != null
        showFragment(ParkingFragment.newInstance(true, fix), R.id.main_content, "ParkingFragmentFlex", false)
    }

    /**
     * Unless forceReload is true, returns early when a fragment tagged ParkingFragmentFix is
     * already added; with forceReload true the check is skipped and a new instance is shown. For
     * example, renderParking() while the flex screen fills main_content finds no added fix
     * fragment, sets flex to true and replaces the flex screen.
     */
    fun renderParking(forceReload: Boolean = false) {
        // check ob schon ParkingFragmentFix auf dem Bildschirm
        if (!forceReload && getFragmentManager()?.findFragmentByTag("ParkingFragmentFix")?.isAdded == true) return

        val flex = getFragmentManager()?.findFragmentByTag("ParkingFragmentFlex") != null
        showFragment(ParkingFragment.newInstance(false, flex), R.id.main_content, "ParkingFragmentFix", false)
    }

    fun renderParkingDurationDialog(startTariffDate: Date, maxTariffDate: Date, selectedDate: Date?) {
        showDialog(SelectEndTimeDialogFragment.newInstance(startTariffDate, maxTariffDate, selectedDate))
    }

    fun renderParkingTicketCheckout() {
        showDialog(ParkingTicketCheckoutFragment.newInstance())
    }

    fun renderPersonalDataScreen() {
        getActivity()?.let {
            it.startActivity(MLoginActivity.personalDataIntent(it))
        }
    }

    fun renderPrivacy() {
        showDialog(PrivacyFragment.newInstance())
    }

    fun renderProfile() {
        showFragment(ProfileFragment.newInstance(), R.id.main_content)
    }

    fun renderRatingDialog() {
        showDialog(RatingDialogPlayStoreFragment.newInstance())
    }

    fun renderReminderScreen() {
        showDialog(ReminderFragment.newInstance())
    }

    /**
     * The empty let yields Unit, which is non-null, so the elvis branch runs only when no fragment
     * with the dialog's simple-name tag is found. A session-expired dialog the manager already
     * knows is therefore not shown again.
     */
    fun renderSessionExpiredDialog() {
        getFragmentManager()?.findFragmentByTag("SessionExpiredDialogFragment")?.let {
        } ?: run {
            showDialog(SessionExpiredDialogFragment.newInstance())
        }
    }

    fun renderVehicleProfileEditScreen(vehicleIndex: Int) {
        showDialog(VehicleProfileEditFragment.newInstance(vehicleIndex))
    }

    fun renderVehiclesProfileScreen() {
        showDialog(VehiclesProfileFragment.newInstance())
    }
}
