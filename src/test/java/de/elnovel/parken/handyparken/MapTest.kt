/*
 * Drives the whole app under Robolectric, from the launcher through the tour to the main screen,
 * and checks the map, the way back to a parked car, the address of the user's place and the choice
 * of a place on a map or by search. Each test first sets a GPS place with standAt, because waitFor
 * keeps resending that fix while it polls and most screens here need a location. mainScreen stores
 * the main activity's controller, so chooseLocation and backToMain can only run after it. Those
 * two then move the main screen through pause, stop and restart around the choice activity.
 * lastTap spaces out drawer taps so that none is dropped.
 */
package de.elnovel.parken.handyparken

import android.Manifest
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.view.View
import android.widget.AutoCompleteTextView
import android.widget.Button
import android.widget.ListPopupWindow
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import androidx.viewpager.widget.ViewPager
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.model.LatLng
import com.google.android.material.textfield.TextInputLayout
import de.elnovel.parken.handyparken.main.main.ui.MainActivity
import de.elnovel.parken.handyparken.main.navigation.model.NavigationDrawerItem
import de.elnovel.parken.handyparken.modules.location.model.GeoLocation
import de.elnovel.parken.handyparken.modules.map.ui.chooselocation.ChooseLocationActivity
import de.elnovel.parken.handyparken.modules.map.ui.infomap.InfoMapFragment
import de.elnovel.parken.handyparken.modules.parking.data.ParkingTicketAPIGateway
import de.elnovel.parken.handyparken.modules.parking.data.PaymentGateway
import de.elnovel.parken.handyparken.modules.parking.data.PurchaseAPIGateway
import de.elnovel.parken.handyparken.modules.parking.data.TariffAPIGateway
import de.elnovel.parken.handyparken.modules.parking.model.ParkingTicket
import de.elnovel.parken.handyparken.modules.parking.model.Tariff
import de.elnovel.parken.handyparken.modules.vehicle.data.VehiclesAPIGateway
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowViewRootImpl
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter

/** The map, find my car, the current place, choosing a place and the address/machine search. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-mdpi")
class MapTest {

    /**
     * The rule starts the app's environment for each test; its standIns are where parkAt marks the
     * payment as paid.
     */
    @get:Rule val theApp = TheApp()
    private val standIns get() = theApp.standIns
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * LatLng compares by exact value, so these points must match to the last digit what the map
     * reports as camera target, marker position or polyline point.
     */
    private val marienplatz = LatLng(48.1372, 11.5765)
    private val tal = LatLng(48.1362, 11.5795)
    private val sendlinger = LatLng(48.1351, 11.5697)
    private val bahnhofplatz = LatLng(48.1401, 11.5601)

    /**
     * Stays null until standAt runs; while it is null, gps() and waitFor send no fix.
     */
    private var place: Location? = null
    /**
     * Wall-clock time in ms of the last gps() call, which waitFor reads to decide when to send the
     * next fix.
     */
    private var lastFix = 0L

    /** The user allows the location and stands at the place. */
    private fun standAt(at: LatLng) {
        // Both permissions are granted before the app starts, so the app's location requests run
        // without any permission dialog.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        // A fix that is 10 m accurate at the given point.
        place = Location(LocationManager.GPS_PROVIDER).apply { latitude = at.latitude; longitude = at.longitude; accuracy = 10f }
        gps()
    }

    /** A fix from the GPS, as a phone gets one every few seconds. */
    private fun gps() {
        place?.let { AppDriver.gps(it) }
        // Updated even when no fix was sent, so with place null waitFor does not try again until
        // another 500 ms have passed.
        lastFix = System.currentTimeMillis()
    }

    /** Waits on the main looper while the GPS keeps sending fixes. */
    private fun waitFor(what: String, condition: () -> Boolean) = AppDriver.waitFor(what) {
        // Sends at most one fix per 500 ms of wall time however often the condition is polled. A 2
        // s wait therefore sends about four fixes and keeps the app's location fresh.
        if (System.currentTimeMillis() - lastFix > 500) gps()
        condition()
    }

    /**
     * Set by mainScreen; chooseLocation and backToMain drive this controller's lifecycle, so they
     * fail if mainScreen has not run.
     */
    private lateinit var mainController: ActivityController<MainActivity>

    private fun nextIntent(): Intent {
        var next: Intent? = null
        // nextStartedActivity takes the intent off Robolectric's queue of started activities, so
        // each intent is returned only once.
        waitFor("the next activity") { next = shadowOf(app).nextStartedActivity; next != null }
        return next!!
    }

    /** From the launcher through the tour (where the first start has set up its storage) to the main screen. */
    private fun mainScreen(onTour: () -> Unit = {}): AppCompatActivity {
        // The launcher activity hands over to the tour; followNextActivity returns the activity it
        // started.
        AppDriver.launch()
        val tour = AppDriver.followNextActivity()
        // Runs while the tour is showing and before the main activity exists, so anything set up
        // here is already in place when the main screen first loads.
        onTour()
        tour.findViewById<Button>(R.id.skip).performClick()
        // Skip moves the pager forward; the next button hides once the pager reaches the last
        // page, and only that page has the start button.
        waitFor("the last tour page") { tour.findViewById<Button>(R.id.next).visibility != View.VISIBLE }
        val pager = tour.findViewById<ViewPager>(R.id.pager)
        pager.getChildAt(pager.childCount - 1).findViewById<Button>(R.id.start_app).performClick()
        // Builds the main activity from the intent that the start button fired; setup() takes it
        // through create, start and resume.
        mainController = AppDriver.build(MainActivity::class.java, nextIntent()).setup()
        val main = mainController.get()
        // The parking screen counts as shown once any fragment is in the main content container.
        waitFor("the parking screen") { main.supportFragmentManager.findFragmentById(R.id.main_content) != null }
        return main
    }

    private var lastTap = 0L

    /** Taps the drawer entry; the drawer takes taps at most every 100 ms, a user's pace is slower. */
    private fun drawerEntry(main: AppCompatActivity, label: Int) {
        // On the first call lastTap is 0 and the wait passes at once. After that, taps are at
        // least 300 ms apart.
        waitFor("a moment") { System.currentTimeMillis() - lastTap > 300 }
        lastTap = System.currentTimeMillis()
        val list = main.findViewById<View>(R.id.main_left_drawer).findViewById<ListView>(R.id.listView)
        val text = main.getString(label)
        // Finds the entry by its shown text; first() throws if no entry carries that label.
        val position = (0 until list.adapter.count).first { (list.adapter.getItem(it) as? NavigationDrawerItem)?.text == text }
        list.performItemClick(null, position, position.toLong())
    }

    private fun mapOf(root: View): GoogleMap {
        var map: GoogleMap? = null
        // The map comes through a callback on the main looper, so the test polls until it has
        // arrived.
        root.findViewById<MapView>(R.id.map).getMapAsync { map = it }
        waitFor("the map") { map != null }
        return map!!
    }

    private fun openMap(main: AppCompatActivity): GoogleMap {
        drawerEntry(main, R.string.navigation_drawer_map)
        waitFor("the map screen") { main.supportFragmentManager.findFragmentById(R.id.main_content) is InfoMapFragment }
        // requireView throws if the map fragment has no view yet. The wait above makes sure it is
        // the fragment on show.
        return mapOf(main.supportFragmentManager.findFragmentById(R.id.main_content)!!.requireView())
    }

    @Test
    fun mapShowsPlaceMachinesAndKeepsMapType() {
        standAt(marienplatz)
        val main = mainScreen()
        val map = openMap(main)
        // With no other input, the map opens centred exactly on the user's place.
        waitFor("the map on the user's place") { map.cameraPosition.target == marienplatz }
        // A marker at the place and exactly one circle on the map.
        waitFor("the user's place") { map.markers.any { it.position == marienplatz } && map.circles.size == 1 }

        main.findViewById<View>(R.id.map_button_location).performClick()
        // After the location button the map holds three markers in all, and the camera is zoomed
        // to at least 15.7.
        waitFor("the ticket machines") { map.markers.size == 3 }
        assertTrue(map.cameraPosition.zoom >= 15.7f)
        AppDriver.show(main, "10-map")

        main.findViewById<View>(R.id.map_settings).performClick()
        var settings: DialogFragment? = null
        waitFor("the map settings") {
            // The settings dialog is looked up by its fragment tag and counts only once its dialog
            // is showing.
            settings = main.supportFragmentManager.findFragmentByTag("MapSettingsFragment") as DialogFragment?
            settings?.dialog?.isShowing == true
        }
        settings!!.requireDialog().findViewById<View>(R.id.maptype_satellite).performClick()
        // Waits for both the map type change and the dialog to close, so the next drawer tap is
        // not taken while the dialog is open.
        waitFor("the satellite map") { map.mapType == GoogleMap.MAP_TYPE_SATELLITE && settings?.dialog == null }

        drawerEntry(main, R.string.profile)
        // Leaving the map and opening it again gives a new GoogleMap. Satellite must still be set
        // on it, so the map type persists beyond one map fragment.
        waitFor("the profile") { main.supportFragmentManager.findFragmentById(R.id.main_content) !is InfoMapFragment }
        val again = openMap(main)
        waitFor("the satellite map again") { again.mapType == GoogleMap.MAP_TYPE_SATELLITE }
    }

    /** Each parking entry of the drawer shows its screen after the map; a tap on the entry of the screen on show keeps it. */
    @Test
    fun parkingEntriesShowTheirScreenAfterTheMapAndKeepItOnShow() {
        standAt(marienplatz)
        val main = mainScreen()
        val content = { main.supportFragmentManager.findFragmentById(R.id.main_content) }
        // Checks each parking mode in turn, identified by the tag of the fragment it shows.
        for ((entry, tag) in listOf(R.string.flex_parking to "ParkingFragmentFlex", R.string.fix_parking to "ParkingFragmentFix")) {
            drawerEntry(main, entry)
            waitFor(tag) { content()?.tag == tag }
            val shown = content()
            drawerEntry(main, entry)
            // Idling the main looper runs every pending task, so assertSame proves that a second
            // tap on the same entry replaced nothing.
            shadowOf(Looper.getMainLooper()).idle()
            assertSame(shown, content())
            // After a visit to the map, the same entry must bring back the fragment with the same
            // tag.
            openMap(main)
            drawerEntry(main, entry)
            waitFor("$tag after the map") { content()?.tag == tag }
        }
    }

    /** Buys an open-end ticket there through the app's gateways, with the payment set to paid. */
    private fun parkAt(place: LatLng) {
        standIns.payment.paid = true
        val location = GeoLocation(place.latitude, place.longitude)
        // Uses the user's default vehicle; first() throws if the signed-in user has none.
        val vehicle = koin<VehiclesAPIGateway>().fetchVehicles().blockingFirst().first { it.default }
        // Asks for an open-end tariff at the given point, with the vehicle's electric flag.
        val tariff = koin<TariffAPIGateway>().fetchTariffInformation(Tariff(openTicket = true), location, vehicle.electricCar).blockingGet()
        // Pre-authorizes, authorizes the payment and then purchases, in that order. Each blocking
        // call waits on the test thread for the previous result.
        val preauthorized = koin<PurchaseAPIGateway>().preauthorize(ParkingTicket(tariff = tariff, vehicle = vehicle, userLocation = location)).blockingFirst()
        koin<PurchaseAPIGateway>().purchase(koin<PaymentGateway>().authorize(preauthorized).blockingFirst()).blockingFirst()
    }

    private fun findMyCar(main: AppCompatActivity, map: GoogleMap) {
        val button = main.findViewById<Button>(R.id.info_map_find_my_car)
        // The button is disabled until the app knows where the car is.
        waitFor("find my car to be offered") { button.isEnabled }
        button.performClick()
        waitFor("the line to the car") { map.polylines.size == 1 }
        // The line runs from the user's place (tal) to the car (marienplatz), in that order,
        // because the tests that call this stand at tal and park at marienplatz.
        assertEquals(listOf(tal, marienplatz), map.polylines.single().points)
        assertTrue(map.markers.any { it.position == marienplatz })
    }

    @Test
    fun findMyCarDrawsLineFromUserToParkedCar() {
        standAt(tal)
        // Signing in and parking happen while the tour shows, so the main screen opens with a
        // running ticket.
        val main = mainScreen {
            SignIn.signIn("anna")
            parkAt(marienplatz)
        }
        waitFor("the active ticket") { main.findViewById<View>(R.id.parking_ticket_map_button)?.isShown == true }
        main.findViewById<View>(R.id.parking_ticket_map_button).performClick()
        waitFor("the map screen") { main.supportFragmentManager.findFragmentById(R.id.main_content) is InfoMapFragment }
        // This screen's map sits in the view with id mapView, not the map id that openMap uses.
        findMyCar(main, mapOf(main.findViewById(R.id.mapView)))
        AppDriver.show(main, "10-find-my-car")

        // a ticket that ended a moment ago still leads to the car
        koin<ParkingTicketAPIGateway>().stopActiveParkingTicket().blockingFirst()
        drawerEntry(main, R.string.profile)
        waitFor("the profile") { main.supportFragmentManager.findFragmentById(R.id.main_content) !is InfoMapFragment }
        findMyCar(main, openMap(main))
    }

    @Test
    fun parkingScreenNamesTheAddressOfTheUsersPlace() {
        standAt(tal)
        val main = mainScreen()
        val street = main.findViewById<TextView>(R.id.current_location_street)
        // The street name alone, without a house number.
        waitFor("the address") { street.isShown && street.text.toString() == "Tal" }
    }

    /** The parking screen's location widget opens the choice of place over the main screen, as Android does. */
    private fun chooseLocation(main: AppCompatActivity): ActivityController<ChooseLocationActivity> {
        // The click starts the choice activity only as an intent; the test builds the activity
        // itself.
        main.findViewById<View>(R.id.current_location_map_button).performClick()
        val intent = nextIntent()
        assertEquals(ChooseLocationActivity::class.java.name, intent.component!!.className)
        // Pauses the main screen, creates the choice activity and then stops the main screen, the
        // same lifecycle order Android uses when one activity covers another.
        mainController.pause()
        val choose = AppDriver.build(ChooseLocationActivity::class.java, intent).setup()
        mainController.stop()
        return choose
    }

    /** The choice finishes and the main screen comes back. */
    private fun backToMain(choose: ActivityController<ChooseLocationActivity>) {
        // Confirming finishes the choice activity, but Robolectric does not move either activity
        // on, so the test does it by hand.
        waitFor("the choice to close") { choose.get().isFinishing }
        choose.pause()
        // Restarts and resumes the main screen before the choice is stopped and destroyed, the
        // same order Android uses when going back.
        mainController.restart().resume()
        choose.stop().destroy()
    }

    private fun texts(activity: AppCompatActivity) = AppDriver.visibleTexts(activity.window.decorView)

    @Test
    fun placeChosenOnTheMapBecomesTheParkingPlace() {
        standAt(bahnhofplatz)
        val main = mainScreen()
        // At this starting point the parking screen shows the no-tariff-area error.
        waitFor("no tariff here") { main.getString(R.string.error_response_exception_type_no_tariff_area) in texts(main) }

        val chooser = chooseLocation(main)
        val choose = chooser.get()
        val map = mapOf(choose.window.decorView)
        val confirm = choose.findViewById<Button>(R.id.choose_current_location_confirm)
        // At first the choice shows the user's place with its address and the no-machine text, and
        // confirm stays disabled.
        waitFor("the user's place without a machine") {
            choose.getString(R.string.choose_current_location_no_psa_found) in texts(choose) && "Bahnhofplatz 2" in texts(choose)
        }
        assertEquals(bahnhofplatz, map.cameraPosition.target)
        assertTrue(!confirm.isEnabled)

        // Once the map has been moved to another point, that point's address and machine appear,
        // along with a single zone polygon, and confirm is enabled.
        map.dragTo(sendlinger)
        waitFor("the place the map was moved to") { "Sendlinger Straße 12" in texts(choose) && confirm.isEnabled }
        assertTrue(choose.getString(R.string.choose_current_location_psa_lhm, "psa-1002") in texts(choose))
        waitFor("the parking zone") { map.polygons.size == 1 }
        AppDriver.show(choose, "10-choose-location")
        confirm.performClick()
        backToMain(chooser)

        val street = main.findViewById<TextView>(R.id.current_location_street)
        // The chosen place replaces the GPS place on the parking screen, and the tariff of that
        // place is loaded.
        waitFor("the chosen place on the parking screen") { street.isShown && street.text.toString() == "Sendlinger Straße" }
        waitFor("the tariff of the chosen place") { texts(main).any { it.startsWith("Altstadt rund um die Uhr") } }
    }

    @Test
    fun addressAndMachineSearchSetsThePlace() {
        standAt(bahnhofplatz)
        val main = mainScreen()
        val chooser = chooseLocation(main)
        val choose = chooser.get()
        choose.findViewById<View>(R.id.choose_parking_zone_address).performClick()
        var sheet: DialogFragment? = null
        waitFor("the search") {
            // The search sheet is looked up by its fragment tag and counts only once its dialog is
            // showing.
            sheet = choose.supportFragmentManager.findFragmentByTag("AddressPsaSearchFragment") as DialogFragment?
            sheet?.dialog?.isShowing == true
        }
        val dialog = sheet!!.requireDialog()
        // the shown sheet's window is visible and has the focus, as on a phone
        val root = dialog.window!!.decorView.parent
        ReflectionHelpers.callInstanceMethod<Any>(root, "handleAppVisibility", ClassParameter.from(Boolean::class.javaPrimitiveType, true))
        Shadow.extract<ShadowViewRootImpl>(root).callWindowFocusChanged(true)
        val psa = dialog.findViewById<AutoCompleteTextView>(R.id.psa)
        val address = dialog.findViewById<AutoCompleteTextView>(R.id.address)
        // Builds each adapter row as it would be shown and reads its text. The cast fails if a row
        // is not a TextView.
        fun suggestions(field: AutoCompleteTextView) = (0 until field.adapter.count).map { (field.adapter.getView(it, null, dialog.findViewById(android.R.id.content)) as TextView).text.toString() }
        fun type(field: AutoCompleteTextView, text: String) {
            // Focus comes first because filtering opens the drop-down only for a focused field.
            field.requestFocus()
            field.setText(text)
        }
        fun pick(field: AutoCompleteTextView, text: String) {
            // Waits until the row exists and the drop-down is open, so indexOf below cannot return
            // -1.
            waitFor("the suggestion $text") { text in suggestions(field) && field.isPopupShowing }
            // the tap on the row of the shown drop-down
            val list = ReflectionHelpers.getField<ListPopupWindow>(field, "mPopup").listView!!
            val row = suggestions(field).indexOf(text)
            list.performItemClick(list.adapter.getView(row, null, list), row, list.adapter.getItemId(row))
        }

        val confirm = dialog.findViewById<Button>(R.id.confirm)
        type(psa, "100")
        // Typing part of a machine number lists the matching machines, each with its address.
        waitFor("the machines") { suggestions(psa) == listOf("psa-1001 (Marienplatz 8)", "psa-1002 (Sendlinger Straße 20)") }
        pick(psa, "psa-1001 (Marienplatz 8)")
        // Choosing a machine fills in its address and enables confirm.
        waitFor("the machine's address") { address.text.toString() == "Marienplatz 8" && confirm.isEnabled }

        type(address, "Bahnhof")
        pick(address, "Bahnhofplatz 2")
        // An address with no machine sets an error on the address layout.
        waitFor("no machine for the address") {
            dialog.findViewById<TextInputLayout>(R.id.address_testinput_layout).error == choose.getString(R.string.address_psa_search_confirm_error_no_psa_found)
        }

        type(address, "Sendlinger")
        pick(address, "Sendlinger Straße 12")
        // An address that has a machine fills in that machine's number and enables confirm again.
        waitFor("the machine of the address") { psa.text.toString() == "psa-1002" && confirm.isEnabled }
        confirm.performClick()
        backToMain(chooser)

        val street = main.findViewById<TextView>(R.id.current_location_street)
        // The place found by search replaces the GPS place on the parking screen.
        waitFor("the found place on the parking screen") { street.isShown && street.text.toString() == "Sendlinger Straße" }
    }
}
