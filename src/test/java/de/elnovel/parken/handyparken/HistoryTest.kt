/*
 * Drives the app end to end under Robolectric. Tickets are bought directly through the app's Koin
 * gateways while the backend's clock is fixed to past days. The UI is then walked from the
 * launcher through the tour and the drawer to the history list, a ticket's detail and the veto
 * form. Answers arrive on background threads, so the helpers poll the main looper until each
 * screen is ready. The TheApp rule gives each test a new app start, so no purchase or veto carries
 * over into the next test.
 */
package de.elnovel.parken.handyparken

import android.app.Dialog
import android.content.Intent
import android.widget.Button
import android.widget.CheckBox
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import de.elnovel.parken.handyparken.main.main.ui.MainActivity
import de.elnovel.parken.handyparken.main.navigation.ui.DefaultNavigationDrawerView
import de.elnovel.parken.handyparken.main.navigation.ui.NavigationDrawerPresenter
import de.elnovel.parken.handyparken.modules.history.ui.HistoryDetailFragment
import de.elnovel.parken.handyparken.modules.history.ui.HistoryFragment
import de.elnovel.parken.handyparken.modules.history.ui.HistoryVetoFragment
import de.elnovel.parken.handyparken.modules.location.model.GeoLocation
import de.elnovel.parken.handyparken.modules.mlogin.ui.MLoginActivity
import de.elnovel.parken.handyparken.modules.parking.data.PaymentGateway
import de.elnovel.parken.handyparken.modules.parking.data.PurchaseAPIGateway
import de.elnovel.parken.handyparken.modules.parking.data.TariffAPIGateway
import de.elnovel.parken.handyparken.modules.parking.model.ParkingTicket
import de.elnovel.parken.handyparken.modules.parking.model.Tariff
import de.elnovel.parken.handyparken.modules.vehicle.data.VehiclesAPIGateway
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
import org.robolectric.shadows.ShadowDialog
import java.text.SimpleDateFormat
import java.time.Clock
import java.time.LocalDate
import java.time.ZoneId
import java.time.ZoneOffset
import java.util.Date
import java.util.Locale

/** Ticket history from the drawer, a ticket's detail, and a veto against it. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-mdpi")
class HistoryTest {

    @get:Rule val theApp = TheApp()
    /**
     * A getter, because the rule assigns standIns in before, after this object is built.
     */
    private val standIns get() = theApp.standIns
    /**
     * Days are counted in Berlin time, so each start is 10:00 local time there.
     */
    private val berlin = ZoneId.of("Europe/Berlin")
    /**
     * The same day form the history rows show, because the assertions compare text.
     */
    private val day = SimpleDateFormat("dd.MM.yyyy", Locale.GERMANY)

    /** Buys one-hour tickets at the Marienplatz, one a day at 10:00 up to yesterday, through the app's purchase gateways. */
    private fun buyPastTickets(count: Int): List<Date> {
        // Payment succeeds, so authorize and purchase go through.
        standIns.payment.paid = true
        val altstadt = GeoLocation(48.1372, 11.5765)
        // count downTo 1 yields the oldest day first. For count 3 this gives the days 3, 2 and 1
        // before today, each at 10:00.
        val starts = (count downTo 1).map { Date.from(LocalDate.now(berlin).minusDays(it.toLong()).atTime(10, 0).atZone(berlin).toInstant()) }
        starts.forEach { start ->
            standIns.backend.clock = Clock.fixed(start.toInstant(), ZoneOffset.UTC)
            // Uses the default vehicle; first throws if no vehicle is marked default.
            val vehicle = koin<VehiclesAPIGateway>().fetchVehicles().blockingFirst().first { it.default }
            val tariff = koin<TariffAPIGateway>().fetchTariffInformation(Tariff(parkingDuration = 60), altstadt, false).blockingGet()
            val ticket = koin<PurchaseAPIGateway>().preauthorize(ParkingTicket(tariff = tariff, vehicle = vehicle, userLocation = altstadt)).blockingFirst()
            // The order matters: the preauthorized ticket is authorized first, then the result is
            // purchased. The blocking calls finish each step before the clock moves to the next
            // day.
            koin<PurchaseAPIGateway>().purchase(koin<PaymentGateway>().authorize(ticket).blockingFirst()).blockingFirst()
        }
        // Restores the running clock, so later requests see the present time.
        standIns.backend.clock = Clock.systemUTC()
        // Reversed to newest first, the order the history shows: starts[0] is yesterday.
        return starts.reversed()
    }

    /** From the launcher through the tour to the main screen. */
    private fun mainScreen(): AppCompatActivity {
        AppDriver.launch()
        val tour = AppDriver.followNextActivity()
        tour.findViewById<Button>(R.id.skip).performClick()
        // Skip moves the pager to its last page, where next is no longer visible; 0 is
        // View.VISIBLE.
        AppDriver.waitFor("the last tour page") { tour.findViewById<Button>(R.id.next).visibility != 0 }
        val pager = tour.findViewById<androidx.viewpager.widget.ViewPager>(R.id.pager)
        pager.getChildAt(pager.childCount - 1).findViewById<Button>(R.id.start_app).performClick()
        val main = AppDriver.followNextActivity()
        assertEquals(MainActivity::class.java, main.javaClass)
        // The main screen is usable once its content fragment is attached.
        AppDriver.waitFor("the parking screen") { main.supportFragmentManager.findFragmentById(R.id.main_content) != null }
        return main
    }

    /** Taps the drawer's history entry, once the drawer knows whether someone is signed in. */
    private fun tapHistoryEntry(main: AppCompatActivity, signedIn: Boolean) {
        val drawer = main.findViewById<DefaultNavigationDrawerView>(R.id.main_left_drawer)
        // Reads the private lazy presenter by reflection. Kotlin stores a by-lazy property in a
        // field with the $delegate suffix.
        val presenter = drawer.javaClass.getDeclaredField("presenter\$delegate").let { it.isAccessible = true; it.get(drawer) as Lazy<*> }
        // Waits until the presenter's signed-in flag matches, so the entries shown belong to that
        // state.
        AppDriver.waitFor("the drawer entries") { (presenter.value as NavigationDrawerPresenter).authenticatedUser == signedIn }
        val list = drawer.findViewById<ListView>(R.id.listView)
        // The history entry sits at index 5, so at least six rows must exist.
        AppDriver.waitFor("the history entry") { list.childCount > 5 }
        assertEquals(main.getString(R.string.history_title), list.getChildAt(5).findViewById<TextView>(R.id.navigation_drawer_item_label).text)
        list.performItemClick(list.getChildAt(5), 5, 4)
    }

    private fun historyList(main: AppCompatActivity, rows: Int): RecyclerView {
        AppDriver.waitFor("the history screen") { main.supportFragmentManager.findFragmentById(R.id.main_content) is HistoryFragment }
        val list = main.findViewById<RecyclerView>(R.id.history)
        // Waits for exactly this many rows; if more or fewer load, the wait times out.
        AppDriver.waitFor("$rows tickets") { list.adapter?.itemCount == rows }
        return list
    }

    private fun <T : DialogFragment> dialogOf(main: AppCompatActivity, type: Class<T>): Dialog {
        // The dialog must be showing, not merely added with its fragment.
        AppDriver.waitFor(type.simpleName) { main.supportFragmentManager.fragments.any { type.isInstance(it) && (it as DialogFragment).dialog?.isShowing == true } }
        return main.supportFragmentManager.fragments.filterIsInstance(type).first().dialog!!
    }

    /**
     * A dialog has its own window, outside the activity's view tree.
     */
    private fun dialogTexts(dialog: Dialog) = AppDriver.visibleTexts(dialog.window!!.decorView)

    /** Signed out, the drawer's history entry opens the login pop-up; signed in, the past tickets newest first, page by page. */
    @Test
    fun historyListsPastTicketsNewestFirstAndLoadsMoreOnScroll() {
        val main = mainScreen()
        // When signed out, the entry starts the login activity as a pop-up instead of the history.
        tapHistoryEntry(main, signedIn = false)
        var popup: Intent? = null
        // nextStartedActivity removes the recorded intent, so it is read once and kept.
        AppDriver.waitFor("the login pop-up") { popup = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity; popup != null }
        assertEquals(MLoginActivity::class.java.name, popup!!.component!!.className)
        assertEquals(MLoginActivity.ACTION_POPUP, popup!!.getStringExtra(MLoginActivity.ACTION))

        SignIn.signIn("anna")
        val starts = buyPastTickets(12)
        tapHistoryEntry(main, signedIn = true)
        // Only 10 of the 12 tickets load at first; the rest come after scrolling.
        val list = historyList(main, 10)
        AppDriver.show(main, "history")
        // Row 0 is the newest ticket, from yesterday.
        val first = list.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals(day.format(starts[0]), first.findViewById<TextView>(R.id.date).text.toString())
        assertEquals("M-AA 1234", first.findViewById<TextView>(R.id.kfzKennzeichen).text.toString())
        assertEquals("2,00 €", first.findViewById<TextView>(R.id.price).text.toString())

        // Scrolling to the tenth row loads the next page, and the wait then expects all 12.
        list.scrollToPosition(9)
        historyList(main, 12)
        // Row 11 must be bound before its date can be read.
        list.scrollToPosition(11)
        AppDriver.waitFor("the last row") { list.findViewHolderForAdapterPosition(11) != null }
        // The last row is the oldest ticket, 12 days back.
        assertEquals(day.format(starts[11]), list.findViewHolderForAdapterPosition(11)!!.itemView.findViewById<TextView>(R.id.date).text.toString())
        // The count is still 12 after the end is reached, so no page was added twice.
        assertEquals(12, list.adapter!!.itemCount)
    }

    /** A ticket of the history opens its detail: machine, vehicle, start, end and price. */
    @Test
    fun ticketOpensItsDetail() {
        // Sign-in and purchases come before the launch, so the drawer is signed in from the start.
        SignIn.signIn("anna")
        val starts = buyPastTickets(2)
        val main = mainScreen()
        tapHistoryEntry(main, signedIn = true)
        // Position 1 is the older of the two tickets, starts[1].
        historyList(main, 2).findViewHolderForAdapterPosition(1)!!.itemView.performClick()

        val detail = dialogOf(main, HistoryDetailFragment::class.java)
        // The dialog shows before its data arrives; a non-empty price means the data has been
        // filled in.
        AppDriver.waitFor("the ticket's data") { detail.findViewById<TextView>(R.id.price).text.isNotEmpty() }
        AppDriver.show(main, "history-detail")
        val texts = dialogTexts(detail)
        val hour = SimpleDateFormat("HH:mm", Locale.GERMANY)
        // The end is one hour after the start: a 10:00 start gives 11:00.
        val end = Date(starts[1].time + 3_600_000)
        listOf("Automat: Marienplatz Ost", "Kennzeichen: M-AA 1234", day.format(starts[1]), "${hour.format(starts[1])} Uhr",
            "${hour.format(end)} Uhr", "2,00 €", main.getString(R.string.history_veto_title)).forEach {
            // On failure, the message shows the missing text and every text found.
            assertTrue("$it in $texts", texts.contains(it))
        }
    }

    /** From the detail, the veto form checks its entries and sends the veto with the user's contact data. */
    @Test
    fun vetoIsValidatedAndSent() {
        SignIn.signIn("anna")
        buyPastTickets(1)
        val main = mainScreen()
        tapHistoryEntry(main, signedIn = true)
        historyList(main, 1).findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        dialogOf(main, HistoryDetailFragment::class.java).findViewById<Button>(R.id.veto).performClick()

        val veto = dialogOf(main, HistoryVetoFragment::class.java)
        // The form fills in the user's mobile number, which shows that the contact data has
        // loaded.
        AppDriver.waitFor("the user's contact data") { veto.findViewById<TextInputEditText>(R.id.mobile).text.toString() == "+49 170 1234567" }
        val aktenzeichen = veto.findViewById<TextInputEditText>(R.id.aktenzeichen)
        val aktenzeichenLayout = veto.findViewById<TextInputLayout>(R.id.aktenzeichen_layout)
        // Five digits are rejected while typing, before any send.
        aktenzeichen.setText("12345")
        AppDriver.waitFor("the malformed number's error") { aktenzeichenLayout.error == main.getString(R.string.invalid_aktenzeichen) }
        aktenzeichen.setText("")
        // Clearing the field switches the error to the empty-number message.
        AppDriver.waitFor("the empty number's error") { aktenzeichenLayout.error == main.getString(R.string.empty_aktenzeichen) }
        // Sending an incomplete form marks every required field at once.
        veto.findViewById<Button>(R.id.veto_send).performClick()
        AppDriver.waitFor("each field's error") {
            aktenzeichenLayout.error == main.getString(R.string.empty_aktenzeichen)
                && veto.findViewById<TextInputLayout>(R.id.message_layout).error == main.getString(R.string.field_error_blank)
                && veto.findViewById<CheckBox>(R.id.transfer_confirm).error == main.getString(R.string.invalid_transfer_confirm)
        }

        aktenzeichen.setText("6014212345678")
        veto.findViewById<TextInputEditText>(R.id.message).setText("Ich habe bezahlt.")
        veto.findViewById<CheckBox>(R.id.transfer_confirm).performClick()
        // Only the text fields are waited on here; the checkbox error is not checked.
        AppDriver.waitFor("no errors") { aktenzeichenLayout.error == null && veto.findViewById<TextInputLayout>(R.id.message_layout).error == null }
        veto.findViewById<Button>(R.id.veto_send).performClick()

        // The latest dialog is polled until it is a showing AlertDialog.
        AppDriver.waitFor("the confirmation") { (ShadowDialog.getLatestDialog() as? android.app.AlertDialog)?.isShowing == true }
        val confirmation = ShadowDialog.getLatestDialog() as android.app.AlertDialog
        assertTrue(dialogTexts(confirmation).contains(main.getString(R.string.history_veto_success)))
        // The positive button closes the confirmation, and the veto form closes after it.
        confirmation.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        AppDriver.waitFor("the veto form to close") { !veto.isShowing }
        // Exactly one veto must have reached the backend for this user; single throws on zero or
        // several.
        val sent = standIns.backend.vetoes("anna").single().second
        assertEquals("6014212345678", sent.aktenzeichen)
        assertEquals("Ich habe bezahlt.", sent.message)
        // Mobile and email come from the filled-in contact data, not from typing.
        assertEquals("+49 170 1234567", sent.mobile)
        assertEquals("anna@example.org", sent.email)
    }
}
