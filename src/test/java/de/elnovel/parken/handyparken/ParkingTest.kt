/*
 * Drives ticket purchase end to end under Robolectric: start launches the app from the launcher or
 * from a deep link, skips the tour if it is shown, and signs in the given user at a given GPS
 * place. Tests set standIns.payment.paid or the backend clock before start, then work through the
 * tariff screen, the checkout dialog and the ticket screen, checking prices, recorded payment
 * amounts, geofences, receipts and refusal dialogs. waitFor resends the current place on every
 * 50th poll, and a test may swap place during a wait to simulate movement. dialog<T> finds the
 * most recent showing dialog of a type, and most later helpers go through it.
 */
package de.elnovel.parken.handyparken

import android.Manifest
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.ImageButton
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import com.google.android.gms.location.LocationServices
import de.elnovel.parken.handyparken.common.ui.dialogs.ErrorDialogFragment
import de.elnovel.parken.handyparken.common.ui.widget.DateTimePicker
import de.elnovel.parken.handyparken.main.tour.ui.TourActivity
import de.elnovel.parken.handyparken.main.navigation.model.NavigationDrawerItem
import de.elnovel.parken.handyparken.modules.agb.ui.ConfirmAgbFragment
import de.elnovel.parken.handyparken.modules.history.ui.HistoryDetailFragment
import de.elnovel.parken.handyparken.modules.mlogin.ui.MLoginActivity
import de.elnovel.parken.handyparken.modules.parking.data.ParkingTicketAPIGateway
import de.elnovel.parken.handyparken.modules.parking.data.ParkingTicketGateway
import de.elnovel.parken.handyparken.modules.parking.model.ParkingTicketStateStopped
import de.elnovel.parken.handyparken.modules.parking.ui.CustomerSurveyDialogFragment
import de.elnovel.parken.handyparken.modules.parking.ui.FixParkingTariffFragment
import de.elnovel.parken.handyparken.modules.parking.ui.FlexParkingTariffFragment
import de.elnovel.parken.handyparken.modules.parking.ui.LocationWarningDialogFragment
import de.elnovel.parken.handyparken.modules.parking.ui.NoVehicleErrorDialogFragment
import de.elnovel.parken.handyparken.modules.parking.ui.ParkingTicketCheckoutFragment
import de.elnovel.parken.handyparken.modules.parking.ui.ParkingTicketFragment
import de.elnovel.parken.handyparken.modules.parking.ui.SelectEndTimeDialogFragment
import de.elnovel.parken.handyparken.modules.profil.ui.MissingPersonalDataErrorDialogFragment
import de.elnovel.parken.handyparken.modules.profil.ui.UnconfirmedAgbErrorDialogFragment
import de.elnovel.parken.handyparken.modules.profil.ui.UserNot18ErrorDialogFragment
import de.elnovel.parken.handyparken.modules.reminder.ui.TeaseReminderFragment
import de.elnovel.parken.handyparken.modules.vehicle.ui.VehiclesProfileFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.math.BigDecimal
import java.text.SimpleDateFormat
import java.time.Clock
import java.time.Duration
import java.time.Instant
import java.time.ZoneOffset
import java.util.Date

/** Buying a fixed or open-end ticket from the parking screens, its refusals, and the parking deep links. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-mdpi")
class ParkingTest {

    @get:Rule val theApp = TheApp()
    private val standIns get() = theApp.standIns
    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * Read again on every 50th poll in waitFor. A test can replace it mid-test to move the user.
     */
    private var place: Location? = null
    /** Waits while the place comes as a fresh fix about every second, as a phone's GPS sends it. */
    private fun waitFor(what: String, condition: () -> Boolean) {
        // Each wait has its own counter, so no fix is sent by a wait that takes fewer than 50
        // polls. A wait of 120 polls sends two fixes.
        var n = 0
        AppDriver.waitFor(what) {
            if (++n % 50 == 0) place?.let { AppDriver.gps(it) }
            condition()
        }
    }

    /** Launches the app (from the launcher or a link) through the tour to the main screen, at the place, signed in. */
    private fun start(user: String?, lat: Double = 48.1372, lng: Double = 11.5765, link: String? = null, accuracy: Float = 5f): AppCompatActivity {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        // The fix carries the current time, so it is not older than the moment the app starts.
        place = Location(LocationManager.GPS_PROVIDER).apply { latitude = lat; longitude = lng; this.accuracy = accuracy; time = System.currentTimeMillis() }
        // Also set as the last known GPS location, so a request for the last location gets this
        // place without waiting for a fix.
        shadowOf(app.getSystemService(LocationManager::class.java)).setLastKnownLocation(LocationManager.GPS_PROVIDER, place)
        if (link == null) AppDriver.launch() else {
            // The link is resolved only within this app's package; !! throws if no activity in the
            // app handles it.
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(link)).setPackage(app.packageName)
            val target = app.packageManager.resolveActivity(intent, 0)!!.activityInfo
            AppDriver.start(intent.setClassName(target.packageName, target.name))
        }
        var main = AppDriver.followNextActivity()
        // The tour appears only when the activity that follows is the tour; otherwise it is
        // already the main screen.
        if (main is TourActivity) {
            main.findViewById<Button>(R.id.skip).performClick()
            waitFor("the last tour page") { main.findViewById<Button>(R.id.next).visibility != View.VISIBLE }
            val pager = main.findViewById<androidx.viewpager.widget.ViewPager>(R.id.pager)
            pager.getChildAt(pager.childCount - 1).findViewById<Button>(R.id.start_app).performClick()
            main = AppDriver.followNextActivity()
        }
        waitFor("the first parking screen") { main.supportFragmentManager.findFragmentById(R.id.main_content) != null }
        // Signs in after the main screen has loaded. A null user stays signed out.
        user?.let { SignIn.signIn(it) }
        return main
    }

    private fun drawer(main: AppCompatActivity, label: Int) {
        val list = main.findViewById<ListView>(R.id.listView)
        // first() throws if no drawer entry carries the label. Unlike MapTest, taps here are not
        // spaced out.
        val position = (0 until list.adapter.count).first { (list.adapter.getItem(it) as? NavigationDrawerItem)?.text == main.getString(label) }
        list.performItemClick(null, position, list.adapter.getItemId(position))
    }

    /** The view of the parking screen's current part (tariff or ticket). */
    private fun screen(main: AppCompatActivity): View? = main.supportFragmentManager.findFragmentById(R.id.main_content)
        ?.childFragmentManager?.findFragmentById(R.id.parking_container)?.view

    private inline fun <reified T : DialogFragment> dialog(main: AppCompatActivity): DialogFragment {
        var found: DialogFragment? = null
        waitFor("the ${T::class.java.simpleName}") {
            // Only dialogs that are showing count, and of those lastOrNull takes the one added
            // most recently. So after a rotation or a second dialog of the same type, the newest
            // one is returned.
            found = main.supportFragmentManager.fragments.lastOrNull { it is T && it.dialog?.isShowing == true } as DialogFragment?
            found != null
        }
        return found!!
    }

    private fun texts(d: DialogFragment) = AppDriver.visibleTexts(d.requireDialog().window!!.decorView)

    private fun waitForText(what: String, d: DialogFragment, text: String) = waitFor(what) { text in texts(d) }

    /**
     * The cast fails for a dialog that is not an AlertDialog.
     */
    private fun button(d: DialogFragment, which: Int) = (d.requireDialog() as AlertDialog).getButton(which).performClick()

    /** The tariff screen's checkout button, once it shows a price (flex: once enabled). */
    private fun checkoutButton(main: AppCompatActivity, price: String? = null): Button {
        val button = { screen(main)?.findViewById<Button>(R.id.tariff_view_start_checkout) }
        // The button's text ends with a line break and the price, as in "Stopp\n0,50 €". When no
        // price is given, being enabled is enough.
        waitFor("the tariff") { button()?.isEnabled == true && (price == null || button()!!.text.endsWith("\n$price")) }
        return button()!!
    }

    /** Opens the checkout from the tariff screen and waits for the pre-authorized price or start button. */
    private fun checkout(main: AppCompatActivity, text: String): DialogFragment {
        checkoutButton(main).performClick()
        // The dialog counts only once the given text appears, that is, once pre-authorization has
        // answered.
        return dialog<ParkingTicketCheckoutFragment>(main).also { waitForText("the pre-authorized ticket", it, text) }
    }

    private fun purchase(checkout: DialogFragment) =
        checkout.requireDialog().findViewById<Button>(R.id.parking_ticket_checkout_purchase).performClick()

    /**
     * An empty list means there is no active ticket.
     */
    private fun activeTicket() = koin<ParkingTicketAPIGateway>().fetchActiveParkingTicket().test().finish().values()

    /**
     * Formatted in the JVM's default time zone, the same way for expected and shown times.
     */
    private fun hhmm(date: Date) = SimpleDateFormat("HH:mm").format(date)

    @Test
    fun fixDurationStepsToTheMaximumAndAnEndTimeGivesTheBackendsPrice() {
        val now = Instant.now()
        // With a fixed clock, each price and end time counts from the same now, so the expected
        // one-hour price does not drift while the test runs.
        standIns.backend.clock = Clock.fixed(now, ZoneOffset.UTC) // every step counts from the same start
        val main = start("anna")
        drawer(main, R.string.fix_parking)
        checkoutButton(main, "0,50 €")
        val tariff = screen(main)!!
        val plus = tariff.findViewById<Button>(R.id.parking_tariff_plus_10)
        val duration = tariff.findViewById<TextView>(R.id.parking_tariff_duration_time)
        waitFor("the street") { tariff.findViewById<TextView>(R.id.current_location_street).text == "Marienplatz" }
        // The end label with "bis " in front, to compare it with the duration text, which then
        // shows the same thing.
        val end = { "bis " + tariff.findViewById<TextView>(R.id.tariff_view_end_time).text }

        // +10 moves the end to the next quarter hour, up to the tariff's maximum (180 min, 8,00 €)
        while (duration.text != end()) {
            val before = duration.text
            plus.performClick()
            waitFor("the next step") { duration.text != before }
            assertTrue(duration.text.toString(), duration.text == end() || duration.text.matches(Regex("bis \\d\\d:(00|15|30|45) Uhr")))
        }
        // At the maximum duration the button shows the maximum price.
        checkoutButton(main, "8,00 €")

        tariff.findViewById<View>(R.id.parking_tariff_duration_group).performClick()
        val picker = dialog<SelectEndTimeDialogFragment>(main)
        // One hour after the fixed now, set on the picker and confirmed with the positive button.
        val endTime = Date.from(now.plus(Duration.ofHours(1)))
        picker.requireDialog().findViewById<DateTimePicker>(R.id.select_end_time_picker).setDateTime(endTime)
        button(picker, AlertDialog.BUTTON_POSITIVE)

        val checkout = dialog<ParkingTicketCheckoutFragment>(main)
        // The backend prices the chosen end, and the checkout shows that price, the end time, the
        // plate, the machine and the buy text.
        waitForText("the price for one hour", checkout, "Preis: 2,00 €")
        assertTrue(texts(checkout).toString(), texts(checkout).any { it.startsWith("Ende: ") && it.endsWith("${hhmm(endTime)} Uhr") })
        assertTrue(texts(checkout).containsAll(listOf("M-AA 1234", "Automat: Marienplatz Ost", "Kostenpflichtig kaufen")))
    }

    @Test
    fun unpaidCheckoutShowsThePaymentErrorAndBuysNothing() {
        val main = start("anna")
        // The default checkout here is open-end, and it shows the start button rather than a
        // price.
        val checkout = checkout(main, "Parken starten")
        purchase(checkout)
        val error = dialog<ErrorDialogFragment>(main)
        assertTrue(texts(error).contains("Die Zahlung wurde nicht autorisiert."))
        // Payment is left unpaid, so the error appears. One pre-authorization of 8.0 is still
        // recorded, and no ticket becomes active.
        assertEquals(listOf(BigDecimal("8.0")), standIns.payment.amounts)
        assertTrue(activeTicket().isEmpty())
    }

    @Test
    fun paidFixCheckoutShowsTheActiveTicketAndSetsGeofences() {
        standIns.payment.paid = true
        val main = start("anna")
        drawer(main, R.string.fix_parking)
        checkoutButton(main, "0,50 €")
        val checkout = checkout(main, "Preis: 0,50 €")
        purchase(checkout)

        // After the purchase, the parking container holds the ticket fragment in place of the
        // tariff.
        waitFor("the active ticket") { main.supportFragmentManager.findFragmentById(R.id.main_content)
            ?.childFragmentManager?.findFragmentById(R.id.parking_container) is ParkingTicketFragment }
        val ticket = activeTicket().single()
        // Waits until the ticket's own back-office id is shown, so the later text checks read this
        // ticket's details.
        waitFor("the ticket's details") { screen(main)?.findViewById<TextView>(R.id.backofficeid)?.text?.endsWith(ticket.backofficeid!!) == true }
        val shown = AppDriver.visibleTexts(screen(main)!!)
        assertTrue(shown.toString(), shown.containsAll(listOf("Marienplatz", "Kennzeichen: M-AA 1234", "Automat: Marienplatz Ost",
            "${hhmm(ticket.tariff!!.end!!)} Uhr", "0,50 €")))
        // Only the fixed price of 0.5 is charged.
        assertEquals(listOf(BigDecimal("0.5")), standIns.payment.amounts)
        val fences = LocationServices.getGeofencingClient(main).geofences
        // Two geofences, of 30 m and 1000 m, both centred on start's default coordinates where the
        // ticket was bought.
        assertEquals(listOf(30f, 1000f), fences.map { it.radius })
        assertTrue(fences.all { it.latitude == 48.1372 && it.longitude == 11.5765 })
    }

    @Test
    fun openEndTicketStartsRunsAndStopsWithAReceiptOfTheTimeUsed() {
        standIns.payment.paid = true
        val main = start("anna")
        purchase(checkout(main, "Parken starten"))
        // Closes the reminder offer, which otherwise stays over the ticket screen.
        dialog<TeaseReminderFragment>(main).requireView().findViewById<View>(R.id.tease_reminder_cancel).performClick()
        val stop = { screen(main)?.findViewById<Button>(R.id.tariff_view_start_checkout) }
        // While running, the checkout button turns into a stop button that shows the price so far.
        waitFor("the running ticket") { stop()?.isShown == true && stop()!!.text == "Stopp\n0,50 €" }
        assertEquals("1 min", screen(main)!!.findViewById<TextView>(R.id.parking_tariff_duration_time).text)

        // Moves the backend clock 70 minutes ahead, so the stop is priced for 70 minutes: 2,75 €.
        standIns.backend.clock = Clock.offset(Clock.systemUTC(), Duration.ofMinutes(70))
        stop()!!.performClick()
        val receipt = dialog<HistoryDetailFragment>(main)
        waitForText("the price of 70 minutes", receipt, "2,75 €")
        assertTrue(texts(receipt).contains("Quittung"))
        // The receipt closed, the ticket's poll finds it stopped too, seconds later: no second receipt.
        receipt.requireDialog().onBackPressed()
        val stopped = koin<ParkingTicketAPIGateway>().fetchLatestParkingTicket().test().finish().values().single()
        koin<ParkingTicketGateway>().stopped(ParkingTicketStateStopped(stopped))
        // Idling runs everything that handling the stop queued. After it, no receipt may be
        // showing, so a second stop notice does not open a second receipt.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(main.supportFragmentManager.fragments.none { it is HistoryDetailFragment && it.dialog?.isShowing == true })
        // The survey appears instead, and the ticket is no longer active.
        assertTrue(texts(dialog<CustomerSurveyDialogFragment>(main)).contains("Wie zufrieden sind Sie mit dem Handyparken?"))
        assertTrue(activeTicket().isEmpty())
        // A rotation: the survey comes back with its text.
        assertTrue(texts(dialog<CustomerSurveyDialogFragment>(AppDriver.recreate(main))).contains("Wie zufrieden sind Sie mit dem Handyparken?"))
    }

    @Test
    fun withoutAVehicleTheCheckoutLeadsToTheVehicles() {
        // This user has no vehicle; the refusal's positive button opens the vehicles dialog.
        val main = start("emil")
        checkoutButton(main).performClick()
        button(dialog<NoVehicleErrorDialogFragment>(main), AlertDialog.BUTTON_POSITIVE)
        dialog<VehiclesProfileFragment>(main)
    }

    @Test
    fun missingPersonalDataLeadsToThePersonalData() {
        val main = start("dieter")
        checkoutButton(main).performClick()
        button(dialog<MissingPersonalDataErrorDialogFragment>(main), AlertDialog.BUTTON_POSITIVE)
        var next: Intent? = null
        // The positive button starts the login activity; the extras must match those of its
        // personal-data intent, compared as text.
        waitFor("the personal data") { next = shadowOf(app).nextStartedActivity; next?.component?.className == MLoginActivity::class.java.name }
        assertEquals(MLoginActivity.personalDataIntent(app).extras!!.toString(), next!!.extras!!.toString())
    }

    @Test
    fun aUserUnder18IsRefused() {
        // This user is refused as under 18 when the checkout opens.
        val main = start("clara")
        checkoutButton(main).performClick()
        assertTrue(texts(dialog<UserNot18ErrorDialogFragment>(main)).contains(main.getString(R.string.profile_error_user_not_18)))
    }

    @Test
    fun unconfirmedTermsAreConfirmedAndThePurchaseGoesOn() {
        val main = start("bernd")
        checkoutButton(main).performClick()
        // Confirming the terms in the dialog closes it, and the same checkout then goes on and
        // shows the user's vehicle.
        button(dialog<UnconfirmedAgbErrorDialogFragment>(main), AlertDialog.BUTTON_POSITIVE)
        val agb = dialog<ConfirmAgbFragment>(main).requireDialog()
        agb.findViewById<CheckBox>(R.id.signup_terms_and_conditions).performClick()
        agb.findViewById<Button>(R.id.profile_send_button).performClick()
        waitFor("the terms confirmed") { !agb.isShowing }
        assertTrue(texts(checkout(main, "Parken starten")).contains("M-BB 77"))
    }

    @Test
    fun aResidentsZoneShowsTheLocationWarning() {
        // A fixed time on a weekday. At these coordinates the tariff screen shows a warning button
        // whose dialog holds the resident-parking text.
        standIns.backend.clock = Clock.fixed(Instant.parse("2026-12-17T11:00:00Z"), ZoneOffset.UTC) // Thursday noon
        val main = start("anna", 48.1610, 11.5858)
        checkoutButton(main)
        val warning = screen(main)!!.findViewById<ImageButton>(R.id.location_warning_button)
        assertTrue(warning.isShown)
        warning.performClick()
        assertTrue(texts(dialog<LocationWarningDialogFragment>(main)).contains(main.getString(R.string.location_warning_anwohnerparken_dialog)))
    }

    @Test
    fun outsideSaleTimesTheNextPossibleTimeIsShown() {
        // A fixed time on a day with no sales. The screen shows the next possible time, formatted
        // by hhmm and followed by its date.
        standIns.backend.clock = Clock.fixed(Instant.parse("2026-12-20T11:00:00Z"), ZoneOffset.UTC) // Sunday
        val main = start("anna", 48.1610, 11.5858)
        drawer(main, R.string.fix_parking)
        val next = "${hhmm(Date.from(Instant.parse("2026-12-21T08:00:00Z")))} Uhr 21.12.2026" // Monday 9:00 in Munich
        waitFor("the next possible time") { AppDriver.visibleTexts(main.window.decorView).any { next in it } }
    }

    @Test
    fun theTariffAtTheGpsPlaceWaitsForAPreciseFix() {
        // Signed out, outside any zone, with a 400 m fix. For two seconds waitFor resends that
        // coarse fix.
        val main = start(null, 48.1401, 11.5601, accuracy = 400f) // Bahnhofplatz, outside every zone, a coarse fix
        drawer(main, R.string.fix_parking)
        val twoSeconds = System.currentTimeMillis() + 2000
        waitFor("two seconds of coarse fixes") { System.currentTimeMillis() > twoSeconds }
        // Swaps in a precise 6 m fix at a point inside a zone. The next waitFor resends it, and
        // that zone's tariff must appear.
        place = Location(place).apply { latitude = 48.1351; longitude = 11.5697; accuracy = 6f } // Sendlinger Straße, in the Altstadt
        waitFor("the Altstadt tariff") { AppDriver.visibleTexts(main.window.decorView).any { it.startsWith("Altstadt rund um die Uhr") } }
    }

    @Test
    fun parkingLinksOpenTheirParkingMode() {
        // Each link opens its own parking mode. The second start grants permissions again and sets
        // the place before it follows the link.
        val fix = start(null, link = "handyparken://fixparken")
        waitFor("the fix parking screen") { fix.supportFragmentManager.findFragmentById(R.id.main_content)
            ?.childFragmentManager?.findFragmentById(R.id.parking_container) is FixParkingTariffFragment }
        val flex = start(null, link = "handyparken://flexparken")
        waitFor("the flex parking screen") { flex.supportFragmentManager.findFragmentById(R.id.main_content)
            ?.childFragmentManager?.findFragmentById(R.id.parking_container) is FlexParkingTariffFragment }
    }
}
