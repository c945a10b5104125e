/*
 * Drives the app's vehicle screens end to end under Robolectric: tests seed or change the user's
 * vehicles on the test backend, launch the app into the main screen, work the drawer, dialogs,
 * forms and the vehicle widget by view ids, and then check both the backend's records and what the
 * screens show. The helpers build on each other in order. mainScreen must come first,
 * vehiclesScreen, editScreen and dialog need its activity, and listed, texts and widget read views
 * back. Because the screens update asynchronously, most checks after a click go through
 * AppDriver.waitFor with a description of what is awaited, rather than asserting straight away.
 */
package de.elnovel.parken.handyparken

import android.app.Dialog
import android.view.View
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.view.menu.MenuBuilder
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.textfield.TextInputLayout
import de.elnovel.parken.handyparken.main.tour.data.TourGateway
import de.elnovel.parken.handyparken.modules.mlogin.ui.MLoginActivity
import de.elnovel.parken.handyparken.modules.vehicle.data.VehiclesLocalGateway
import de.elnovel.parking.backend.dtos.v2.kfz.KfzDTO
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * The qualifiers fix a 360×640dp mdpi screen, so the layout and the number of attached list rows
 * are the same on every run.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-mdpi")
class VehiclesTest {

    /**
     * Gives access to standIns, the test backend whose vehicle records the tests seed and read
     * back.
     */
    @get:Rule val theApp = TheApp()
    private val standIns get() = theApp.standIns

    /**
     * A mutable list held by the test backend. Tests add to it or change it before launch and read
     * it after saves to see what the app sent.
     */
    private fun backendVehicles() = standIns.backend.vehicles("anna")

    /** Signed in (unless user is null), the tour seen: the launcher opens the main screen. */
    private fun mainScreen(user: String? = "anna"): AppCompatActivity {
        koin<TourGateway>().markTourAsSeen().test().finish()
        // A null user skips the sign-in; the signed-out test relies on this.
        user?.let { SignIn.signIn(it) }
        AppDriver.launch()
        val main = AppDriver.followNextActivity()
        // The activity counts as ready only once a fragment sits in R.id.main_content, because the
        // drawer and the vehicle widget are looked up in that screen.
        AppDriver.waitFor("the parking screen") { main.supportFragmentManager.findFragmentById(R.id.main_content) != null }
        return main
    }

    /**
     * Returns a dialog only once it is showing, so a fragment that is added before its dialog
     * appears keeps the wait going; it allows a longer limit of 30_000.
     */
    private fun dialog(main: AppCompatActivity, tag: String): Dialog {
        var dialog: Dialog? = null
        AppDriver.waitFor("the dialog $tag", 30_000) {
            // The var is written inside the poll, so the dialog seen by the last check is the one
            // returned.
            dialog = (main.supportFragmentManager.findFragmentByTag(tag) as? DialogFragment)?.dialog
            dialog?.isShowing == true
        }
        return dialog!!
    }

    /**
     * Waits until no fragment with that tag is left. The tests use this as the sign that a save or
     * a choice has finished.
     */
    private fun gone(main: AppCompatActivity, tag: String) =
        AppDriver.waitFor("$tag to close") { main.supportFragmentManager.findFragmentByTag(tag) == null }

    /**
     * The dialog is already showing when this is called, so it has a window whose decor view holds
     * every visible text.
     */
    private fun texts(dialog: Dialog) = AppDriver.visibleTexts(dialog.window!!.decorView)

    /** Drawer entry "profile", then "my vehicles". */
    private fun vehiclesScreen(main: AppCompatActivity): Dialog {
        val drawer = main.findViewById<ListView>(R.id.listView)
        // A missing adapter counts as 0 entries. More than one entry is needed because position 1
        // is clicked next.
        AppDriver.waitFor("the drawer entries") { drawer.adapter?.count ?: 0 > 1 }
        drawer.performItemClick(drawer, 1, 1)
        // A filled e-mail field shows the profile has loaded before the vehicles button is
        // clicked.
        AppDriver.waitFor("the signed-in profile") { main.findViewById<TextView>(R.id.profile_personal_email_mlogin)?.text?.isNotEmpty() == true }
        main.findViewById<View>(R.id.profile_my_vehicles).performClick()
        val screen = dialog(main, "VehiclesProfileFragment")
        // Returns only once at least one vehicle row is bound.
        AppDriver.waitFor("the vehicles list") { listed(screen).isNotEmpty() }
        return screen
    }

    private fun listed(screen: Dialog): List<String> {
        val list = screen.findViewById<RecyclerView>(R.id.vehicles_profile_list)
        // Reads plates only from attached child rows, in layout order, so it relies on every row
        // fitting the fixed screen.
        return (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.vehicle_view_license_plate).text.toString() }
    }

    /**
     * The form counts as ready once its progress screen is no longer visible.
     */
    private fun editScreen(main: AppCompatActivity) = dialog(main, "VehicleProfileEditFragment").also { edit ->
        AppDriver.waitFor("the edit form") { edit.findViewById<View>(R.id.progress_screen).visibility != View.VISIBLE }
    }

    private fun type(edit: Dialog, id: Int, text: String) {
        edit.findViewById<TextView>(id).text = text
        // The condition holds at once, so this only passes through AppDriver.waitFor after the
        // text change and before the next step.
        AppDriver.waitFor("the input taken") { true }
    }

    /**
     * Null while the plate field shows no error, which is what the clearing check relies on.
     */
    private fun plateError(edit: Dialog) = edit.findViewById<TextInputLayout>(R.id.vehicle_edit_view_license_plate_layout).error?.toString()

    @Test
    fun vehiclesScreenListsTheUsersVehicles() {
        val main = mainScreen()
        val screen = vehiclesScreen(main)
        // The seeded backend holds exactly one vehicle for this user.
        assertEquals(listOf("M-AA 1234"), listed(screen))
        assertTrue(texts(screen).contains("Familienauto"))
    }

    @Test
    fun addVehicleValidatesThePlateAndSavesIt() {
        val main = mainScreen()
        val screen = vehiclesScreen(main)
        val toolbar = screen.findViewById<Toolbar>(R.id.toolbar)
        (toolbar.menu as MenuBuilder).performItemAction(toolbar.menu.getItem(0), 0)
        val edit = editScreen(main)

        type(edit, R.id.vehicle_edit_view_name, "Zweitwagen")
        edit.findViewById<View>(R.id.profile_send_button).performClick()
        // Sending with only a name set gives the blank-field error on the plate.
        AppDriver.waitFor("the empty plate's error") { plateError(edit) == "Dieses Feld darf nicht leer sein." }
        type(edit, R.id.vehicle_edit_view_license_plate, "M")
        edit.findViewById<View>(R.id.profile_send_button).performClick()
        // "M" is one character below the minimum of 2.
        AppDriver.waitFor("the short plate's error") { plateError(edit) == "Bitte geben Sie 2 bis 30 Zeichen ein." }
        // Neither refused attempt reached the backend, so only the seeded vehicle is there.
        assertEquals(1, backendVehicles().size)

        type(edit, R.id.vehicle_edit_view_license_plate, "M-ZW 42")
        // Typing a valid plate clears the error before anything is sent.
        AppDriver.waitFor("the error cleared") { plateError(edit) == null }
        edit.findViewById<View>(R.id.profile_send_button).performClick()
        gone(main, "VehicleProfileEditFragment")
        // The new vehicle is appended after the existing one, and its name is stored with it.
        assertEquals(listOf("M-AA 1234", "M-ZW 42"), backendVehicles().map { it.kennzeichen })
        assertEquals("Zweitwagen", backendVehicles()[1].name)
        AppDriver.waitFor("the new vehicle listed") { listed(screen) == listOf("M-AA 1234", "M-ZW 42") }
    }

    @Test
    fun editVehicleSavesTheChange() {
        val main = mainScreen()
        val screen = vehiclesScreen(main)
        // Tapping the row itself opens the edit form for that vehicle.
        screen.findViewById<RecyclerView>(R.id.vehicles_profile_list).getChildAt(0).performClick()
        val edit = editScreen(main)
        // Waits until the form shows the stored plate, so the typed values come after the form has
        // been filled.
        AppDriver.waitFor("the vehicle's plate") { edit.findViewById<TextView>(R.id.vehicle_edit_view_license_plate).text.toString() == "M-AA 1234" }

        type(edit, R.id.vehicle_edit_view_name, "Stadtauto")
        type(edit, R.id.vehicle_edit_view_license_plate, "M-AB 12")
        edit.findViewById<View>(R.id.profile_send_button).performClick()
        gone(main, "VehicleProfileEditFragment")
        // The id stays 1 with the new plate, so the edit updated the record in place rather than
        // adding a second one.
        assertEquals(listOf(1L to "M-AB 12"), backendVehicles().map { it.id to it.kennzeichen })
        assertEquals("Stadtauto", backendVehicles()[0].name)
        AppDriver.waitFor("the changed vehicle listed") { listed(screen) == listOf("M-AB 12") && texts(screen).contains("Stadtauto") }
    }

    @Test
    fun deleteVehicleRemovesIt() {
        // Seeded before mainScreen, so the app's first load already sees two vehicles.
        backendVehicles().add(KfzDTO(2, "Zweitwagen", "M-ZW 42", false, false))
        val main = mainScreen()
        val screen = vehiclesScreen(main)
        AppDriver.waitFor("both vehicles listed") { listed(screen).size == 2 }
        // The delete view in the second row targets the added vehicle.
        screen.findViewById<RecyclerView>(R.id.vehicles_profile_list).getChildAt(1).findViewById<View>(R.id.vehicle_view_delete).performClick()
        // Waits on the backend because the delete completes asynchronously after the click.
        AppDriver.waitFor("the vehicle deleted") { backendVehicles().size == 1 }
        assertEquals("M-AA 1234", backendVehicles()[0].kennzeichen)
        AppDriver.waitFor("the remaining vehicle listed") { listed(screen) == listOf("M-AA 1234") }
    }

    @Test
    fun chosenVehicleBecomesTheDefault() {
        // A second vehicle is added before launch. The widget's first check shows that the seeded
        // vehicle is still the one shown as default.
        backendVehicles().add(KfzDTO(2, "Zweitwagen", "M-ZW 42", false, true))
        val main = mainScreen()
        AppDriver.waitFor("the default vehicle in the widget") { widget(main) == "Familienauto / M-AA 1234" }
        main.findViewById<View>(R.id.choose_vehicle_selected).performClick()
        val chooser = dialog(main, "ChooseVehicleDialogFragment")
        val list = chooser.findViewById<RecyclerView>(R.id.vehicles_list)
        // Two rows mean both of the user's vehicles are offered.
        AppDriver.waitFor("the user's vehicles offered") { list.childCount == 2 }
        list.getChildAt(1).performClick()
        gone(main, "ChooseVehicleDialogFragment")
        // After the choice only the chosen vehicle carries the standard flag on the backend.
        AppDriver.waitFor("the default set") { backendVehicles().map { it.standard } == listOf(false, true) }
        AppDriver.waitFor("the chosen vehicle in the widget") { widget(main) == "Zweitwagen / M-ZW 42" }
        // the vehicle the checkout's preauthorisation sends as the ticket's kfz
        assertEquals("M-ZW 42", koin<VehiclesLocalGateway>().selectedVehicle().blockingFirst().licensePlate)
    }

    @Test
    fun firstVehicleBecomesTheDefaultWhenNoneIs() {
        // Clears the seeded vehicle's flag so the user starts with no default.
        backendVehicles()[0].standard = false
        val main = mainScreen()
        AppDriver.waitFor("the first vehicle in the widget") { widget(main) == "Familienauto / M-AA 1234" }
        // The app writes the first vehicle back to the backend as the default.
        AppDriver.waitFor("the default set") { backendVehicles()[0].standard }
    }

    @Test
    fun signedOutTheWidgetOffersTheLogin() {
        val main = mainScreen(null)
        val login = main.findViewById<TextView>(R.id.choose_vehicle_login)
        // This login entry is shown only when no user is signed in.
        AppDriver.waitFor("the login offered") { login.isShown }
        login.performClick()
        val next = AppDriver.followNextActivity()
        assertEquals(MLoginActivity::class.java, next.javaClass)
        // The login activity is opened with the popup action in its ACTION extra.
        assertEquals(MLoginActivity.ACTION_POPUP, next.intent.getStringExtra(MLoginActivity.ACTION))
    }

    private fun widget(main: AppCompatActivity): String? {
        // Null until the selected-vehicle view is shown, so waits comparing against a text keep
        // polling until then.
        if (main.findViewById<View>(R.id.choose_vehicle_selected)?.isShown != true) return null
        return main.findViewById<TextView>(R.id.choose_vehicle_selected_title).text.toString() + " / " +
            main.findViewById<TextView>(R.id.choose_vehicle_selected_description).text
    }
}
