/*
 * Runs the app from its launcher under Robolectric and checks reminders, the reminder teaser,
 * geofences, push tokens and messages, the receipt's rating, the legal page, privacy settings, the
 * update check and the drawer's links against `standIns.backend` and `standIns.payment`. `start`
 * grants location permissions and sets a last known fix before launching, so the main screen opens
 * at `altstadt`. Tests that need a signed-in user call `SignIn.signIn` before `start`. Tickets are
 * bought either straight through the koin gateways (`buy`) or through the checkout UI
 * (`purchaseOpenEnd`). `nextIntent` takes launches one at a time from the shadow application's
 * queue of started activities, so each expected launch is consumed in order.
 */
package de.elnovel.parken.handyparken

import android.Manifest
import android.app.Notification
import android.app.NotificationManager
import android.content.DialogInterface
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.os.Bundle
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import com.google.android.gms.location.Geofence
import com.google.android.gms.location.GeofencingEvent
import com.google.android.gms.location.LocationServices
import com.google.firebase.iid.FirebaseInstanceId
import com.google.firebase.messaging.RemoteMessage
import de.elnovel.parken.handyparken.common.helper.AppHelper
import de.elnovel.parken.handyparken.common.ui.widget.DateTimePicker
import de.elnovel.parken.handyparken.main.main.ui.MainActivity
import de.elnovel.parken.handyparken.main.navigation.model.NavigationDrawerItem
import de.elnovel.parken.handyparken.main.push.domain.DefaultFirebaseInstanceIDService
import de.elnovel.parken.handyparken.main.push.domain.DefaultFirebaseMessagingService
import de.elnovel.parken.handyparken.main.startup.ui.AppUpdateDialogFragment
import de.elnovel.parken.handyparken.main.tour.ui.TourActivity
import de.elnovel.parken.handyparken.modules.history.ui.HistoryDetailFragment
import de.elnovel.parken.handyparken.modules.location.model.GeoLocation
import de.elnovel.parken.handyparken.modules.parking.data.PaymentGateway
import de.elnovel.parken.handyparken.modules.parking.data.PurchaseAPIGateway
import de.elnovel.parken.handyparken.modules.parking.data.TariffAPIGateway
import de.elnovel.parken.handyparken.modules.parking.model.ParkingTicket
import de.elnovel.parken.handyparken.modules.parking.model.Tariff
import de.elnovel.parken.handyparken.modules.parking.ui.ParkingTicketCheckoutFragment
import de.elnovel.parken.handyparken.modules.privacy.ui.PrivacyFragment
import de.elnovel.parken.handyparken.modules.rating.ui.RatingDialogPlayStoreFragment
import de.elnovel.parken.handyparken.modules.rating.ui.RatingEmailDialogFragment
import de.elnovel.parken.handyparken.modules.reminder.ui.ReminderFragment
import de.elnovel.parken.handyparken.modules.reminder.ui.TeaseReminderFragment
import de.elnovel.parken.handyparken.modules.vehicle.data.VehiclesAPIGateway
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import java.text.SimpleDateFormat
import java.util.Date

/** Reminders, push, geofences, rating, the legal page, privacy, the update check and the app links, from the app's start. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
class RemindersPushInfoTest {

    @get:Rule val theApp = TheApp()
    private val standIns get() = theApp.standIns
    /**
     * Fetched from Robolectric on each access, so it is the application of the current test.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * The same coordinates serve as the phone's fix and as the user location in the gateway calls.
     */
    private val altstadt = GeoLocation(48.1372, 11.5765)

    /** From the launcher through the tour to the main screen, at the Altstadt. */
    private fun start(): AppCompatActivity {
        // Permissions and the last known fix must be in place before launch, so the app's first
        // location query already finds them.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        shadowOf(app.getSystemService(LocationManager::class.java)).setLastKnownLocation(LocationManager.GPS_PROVIDER, place())
        AppDriver.launch()
        // The cast fails the test if the launcher does not lead to the tour.
        val tour = AppDriver.followNextActivity() as TourActivity
        tour.findViewById<Button>(R.id.skip).performClick()
        AppDriver.waitFor("the last tour page") { tour.findViewById<Button>(R.id.next).visibility != View.VISIBLE }
        val pager = tour.findViewById<androidx.viewpager.widget.ViewPager>(R.id.pager)
        pager.getChildAt(pager.childCount - 1).findViewById<Button>(R.id.start_app).performClick()
        return AppDriver.followNextActivity().also { assertTrue(it is MainActivity) }
    }

    /** A fix at the Altstadt. */
    private fun place() = Location(LocationManager.GPS_PROVIDER).apply {
        // Stamped with the current time and an accuracy of 5 m.
        latitude = altstadt.latitude; longitude = altstadt.longitude; accuracy = 5f; time = System.currentTimeMillis()
    }

    /** Buys a paid ticket for anna's default vehicle through the app's gateways (as ServersTest does). */
    private fun buy(open: Boolean): ParkingTicket {
        standIns.payment.paid = true
        // Blocks on each Rx call in turn: anna's default vehicle, the tariff for 60 minutes or
        // open end at the Altstadt, preauthorization, payment authorization, purchase. `first {
        // it.default }` throws if no vehicle is the default.
        val vehicle = koin<VehiclesAPIGateway>().fetchVehicles().blockingFirst().first { it.default }
        val tariff = koin<TariffAPIGateway>().fetchTariffInformation(Tariff(openTicket = open, parkingDuration = 60), altstadt, vehicle.electricCar).blockingGet()
        val preauthorized = koin<PurchaseAPIGateway>().preauthorize(ParkingTicket(tariff = tariff, vehicle = vehicle, userLocation = altstadt)).blockingFirst()
        return koin<PurchaseAPIGateway>().purchase(koin<PaymentGateway>().authorize(preauthorized).blockingFirst()).blockingFirst()
    }

    /** Taps the drawer entry with this label. */
    private fun drawer(main: AppCompatActivity, label: Int) {
        val list = main.findViewById<ListView>(R.id.listView)
        // Zero counts as not ready when the adapter is still null; more than one entry means the
        // drawer is filled.
        AppDriver.waitFor("the drawer entries") { (list.adapter?.count ?: 0) > 1 }
        Thread.sleep(150) // the drawer takes one tap per 100 ms
        // Matches the `NavigationDrawerItem` text against the string resource; `performItemClick`
        // with a null view works by adapter position alone.
        val position = (0 until list.adapter.count).first { (list.adapter.getItem(it) as? NavigationDrawerItem)?.text == main.getString(label) }
        list.performItemClick(null, position, list.adapter.getItemId(position))
    }

    private inline fun <reified T : DialogFragment> dialog(main: AppCompatActivity): DialogFragment {
        var found: DialogFragment? = null
        // Waits up to 30 s, for slow loads. The last fragment of type T with a showing dialog
        // wins, so a newer instance is preferred over an older one.
        AppDriver.waitFor("the ${T::class.java.simpleName}", 30_000) {
            found = main.supportFragmentManager.fragments.lastOrNull { it is T && it.dialog?.isShowing == true } as DialogFragment?
            found != null
        }
        return found!!
    }

    private fun texts(d: DialogFragment) = AppDriver.visibleTexts(d.requireDialog().window!!.decorView)

    private fun button(d: DialogFragment, which: Int): Button =
        (d.requireDialog() as? AlertDialog)?.getButton(which) ?: (d.requireDialog() as android.app.AlertDialog).getButton(which)

    /** The next activity the app asks for (a chooser is opened to the intent it offers). */
    private fun nextIntent(): Intent {
        var next: Intent? = null
        // `nextStartedActivity` removes the intent it returns, so each call consumes one launch
        // and an empty queue yields null.
        AppDriver.waitFor("the app's next intent") { next = shadowOf(app).nextStartedActivity; next != null }
        // A chooser is unwrapped to the intent it offers, so callers check the real action and
        // data.
        return if (next!!.action == Intent.ACTION_CHOOSER) next!!.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!! else next!!
    }

    /** Taps the link a LinkBuilder made in the text. */
    private fun tapLink(view: TextView) {
        val text = view.text as Spanned
        // `single()` fails the test if the text carries no link or more than one.
        text.getSpans(0, text.length, ClickableSpan::class.java).single().onClick(view)
    }

    /**
     * 24-hour hours and minutes in the default zone, for finding times inside the app's texts.
     */
    private fun hhmm(date: Date) = SimpleDateFormat("HH:mm").format(date)

    /** Buys an open-end ticket on the main screen through the checkout, as the user does. */
    private fun purchaseOpenEnd(main: AppCompatActivity) {
        standIns.payment.paid = true
        // Counts the polls so that a new fix is sent only on every hundredth one.
        var tick = 0
        AppDriver.waitFor("the tariff", 30_000) {
            // the phone's next fix, every few seconds: the tariff may have asked for the place after the first one
            if (++tick % 100 == 0) AppDriver.gps(place())
            // The checkout button has to be both shown and enabled; a missing view counts as not
            // ready.
            main.findViewById<Button>(R.id.tariff_view_start_checkout)?.run { isShown && isEnabled } == true
        }
        main.findViewById<Button>(R.id.tariff_view_start_checkout).performClick()
        val checkout = dialog<ParkingTicketCheckoutFragment>(main)
        val purchase = checkout.requireDialog().findViewById<Button>(R.id.parking_ticket_checkout_purchase)
        // The purchase button appears only after the ticket has been pre-authorized.
        AppDriver.waitFor("the pre-authorized ticket") { purchase.isShown }
        purchase.performClick()
    }

    /** The fix parking screen's active ticket: its reminder link opens the times the backend allows; OK sets one there. */
    @Test
    fun reminderForFixedTicketOffersTheAllowedTimesAndSetsOne() {
        SignIn.signIn("anna")
        // The ticket is bought before the app starts, so the fix parking screen shows it as
        // active; its tariff end is kept to check the limit.
        val end = buy(open = false).tariff!!.end!!
        val main = start()
        drawer(main, R.string.fix_parking)
        AppDriver.waitFor("the active ticket") { main.findViewById<View>(R.id.parking_ticket_fix)?.isShown == true }
        main.findViewById<TextView>(R.id.tariff_view_show_reminders).performClick()

        val reminder = dialog<ReminderFragment>(main)
        val note = reminder.requireDialog().findViewById<TextView>(R.id.reminder_time_constraint_note)
        AppDriver.waitFor("the allowed times") { note.isShown }
        // The note must name the latest allowed time, one minute before the ticket ends: an end at
        // 14:00 gives 13:59.
        assertTrue(note.text.toString(), note.text.startsWith("Eine Erinnerung ist bis") && note.text.contains(hhmm(Date(end.time - 60_000))))
        // Twenty minutes from now lies inside the 60-minute ticket.
        val at = Date(System.currentTimeMillis() + 20 * 60_000)
        reminder.requireDialog().findViewById<DateTimePicker>(R.id.reminder_date_time_picker).setDateTime(at)
        button(reminder, DialogInterface.BUTTON_POSITIVE).performClick()

        // The backend must hold exactly the chosen time in milliseconds, and the toast then names
        // it as HH:mm.
        AppDriver.waitFor("the reminder at the backend") { standIns.backend.reminder("anna") == at.time }
        AppDriver.waitFor("the confirmation") { ShadowToast.getTextOfLatestToast()?.contains(hhmm(at)) == true }
    }

    /** After buying an open-end ticket the teaser asks; "set" opens the reminder screen. */
    @Test
    fun teaserAfterOpenEndPurchaseLeadsToTheReminder() {
        SignIn.signIn("anna")
        val main = start()
        purchaseOpenEnd(main)
        val teaser = dialog<TeaseReminderFragment>(main)
        // The teaser states when the open-end ticket ends.
        assertTrue(texts(teaser).any { it.startsWith("Ihr Parkschein endet am") })
        teaser.requireView().findViewById<View>(R.id.tease_reminder_set).performClick()
        val reminder = dialog<ReminderFragment>(main)
        AppDriver.waitFor("the allowed times") { reminder.requireDialog().findViewById<View>(R.id.reminder_time_constraint_note).isShown }
        // Opening the reminder closes the teaser's dialog.
        assertFalse(teaser.dialog?.isShowing == true)
    }

    /** The purchase puts fences of 30 m and 1000 m around the car; their events reach geo/fence/exit and enter. */
    @Test
    fun geofencesAroundTheParkedCarReportLeavingAndEntering() {
        SignIn.signIn("anna")
        val main = start()
        purchaseOpenEnd(main)
        // The teaser is dismissed so that the geofence checks run on the main screen.
        dialog<TeaseReminderFragment>(main).requireView().findViewById<View>(R.id.tease_reminder_cancel).performClick()
        val client = LocationServices.getGeofencingClient(app)
        // Exactly two fences must be registered, with radii of 30 m and 1000 m in any order.
        AppDriver.waitFor("the two fences") { client.getGeofences().size == 2 }
        assertEquals(listOf(30f, 1000f), client.getGeofences().map { it.radius }.sorted())

        // Sends the fence's registered PendingIntent with the transition and request id extras, as
        // location services deliver them.
        fun fire(fence: Geofence, transition: Int) = client.getPendingIntent(fence.requestId).send(app, 0,
            Intent().putExtra(GeofencingEvent.EXTRA_TRANSITION, transition).putExtra(GeofencingEvent.EXTRA_REQUEST_IDS, arrayOf(fence.requestId)))
        // Sorted by radius, so the 30 m fence comes first and the 1000 m fence second.
        val (near, far) = client.getGeofences().sortedBy { it.radius }
        fire(near, Geofence.GEOFENCE_TRANSITION_EXIT)
        // The backend logs each event as its transition followed by the fence name, so a prefix
        // match is enough.
        AppDriver.waitFor("the exit at the backend") { standIns.backend.fences("anna").any { it.startsWith("exit GEOFENCE_30_M") } }
        fire(far, Geofence.GEOFENCE_TRANSITION_ENTER)
        AppDriver.waitFor("the enter at the backend") { standIns.backend.fences("anna").any { it.startsWith("enter GEOFENCE_1000_M") } }
    }

    /** Signing in registers the device's push token; a new token from Firebase is registered too. */
    @Test
    fun signedInDeviceRegistersItsTokenAndANewOne() {
        SignIn.signIn("anna")
        // The instance id task is asynchronous: the success listener stores the token, and the
        // wait holds until it has arrived.
        val token = FirebaseInstanceId.getInstance().instanceId.let { task -> var t: String? = null; task.addOnSuccessListener { t = it.token }; AppDriver.waitFor("the token") { t != null }; t!! }
        // Signing in alone must register this token for anna.
        AppDriver.waitFor("the registration") { token in standIns.backend.pushTokens("anna") }

        // A service created by Robolectric gets a new token directly, and that token must be
        // registered too.
        Robolectric.setupService(DefaultFirebaseInstanceIDService::class.java).onNewToken("renewed-token")
        AppDriver.waitFor("the new token's registration") { "renewed-token" in standIns.backend.pushTokens("anna") }
    }

    /** A push message delivered to the messaging service shows its notification, which opens the main screen. */
    @Test
    fun pushMessageShowsItsNotification() {
        SignIn.signIn("anna")
        // The title and body travel as data entries of the message bundle.
        val message = RemoteMessage(Bundle().apply {
            putString("title", "Parkschein läuft ab")
            putString("message", "Ihr Parkschein endet in 10 Minuten.")
        })
        Robolectric.setupService(DefaultFirebaseMessagingService::class.java).onMessageReceived(message)

        // `single()` also checks that the message produced exactly one notification.
        val notification = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.single()
        assertEquals("Parkschein läuft ab", notification.extras.getString(Notification.EXTRA_TITLE))
        assertEquals("Ihr Parkschein endet in 10 Minuten.", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString())
        // Tapping the notification would start MainActivity.
        assertEquals(MainActivity::class.java.name, shadowOf(notification.contentIntent).savedIntent.component!!.className)
    }

    /** Stopping an open-end ticket shows the receipt with the rating: 2 stars write the feedback mail, 5 open the store. */
    @Test
    fun ratingOnTheReceiptOffersStoreOrFeedbackMail() {
        SignIn.signIn("anna")
        // An open-end ticket bought before start makes the main button read "Stopp…", and stopping
        // it opens the receipt.
        buy(open = true)
        val main = start()
        AppDriver.waitFor("the running ticket") { main.findViewById<Button>(R.id.tariff_view_start_checkout)?.run { isShown && text.startsWith("Stopp") } == true }
        main.findViewById<Button>(R.id.tariff_view_start_checkout).performClick()
        val receipt = dialog<HistoryDetailFragment>(main)
        val widget = receipt.requireDialog().findViewById<View>(R.id.inapp_rating_view)
        AppDriver.waitFor("the rating widget") { widget.isShown }

        // Two stars lead to the feedback mail dialog rather than the store.
        receipt.requireDialog().findViewById<View>(R.id.inapp_rating_star_2).performClick()
        button(dialog<RatingEmailDialogFragment>(main), DialogInterface.BUTTON_POSITIVE).performClick()
        val mail = nextIntent()
        assertEquals(Intent.ACTION_SENDTO, mail.action)
        assertTrue(mail.dataString!!.startsWith("mailto:feedback@handyparken.example?"))
        val body = android.net.Uri.decode(mail.dataString!!.substringAfter("body="))
        // The decoded mail body must carry the app version and the backend's version string.
        assertTrue(body, body.contains(AppHelper.version()) && body.contains("2020-08-05T16:00:00Z 0123456 main STAND-IN"))

        Thread.sleep(350) // the widget takes one tap per 300 ms
        receipt.requireDialog().findViewById<View>(R.id.inapp_rating_star_5).performClick()
        // Five stars lead to the store dialog; its positive button opens the app's store page.
        button(dialog<RatingDialogPlayStoreFragment>(main), DialogInterface.BUTTON_POSITIVE).performClick()
        val store = nextIntent()
        assertEquals(Intent.ACTION_VIEW, store.action)
        assertEquals("market://details?id=${app.packageName}", store.dataString)
    }

    /** The drawer's legal entry: versions, hotline, feedback mail and the four pages from the app links. */
    @Test
    fun legalPageShowsVersionsAndOpensHotlineMailAndPages() {
        val main = start()
        drawer(main, R.string.info_legal)
        AppDriver.waitFor("the legal page") { main.findViewById<View>(R.id.legal_version) != null }
        val version = main.findViewById<TextView>(R.id.legal_version)
        // The backend version arrives after the page opens; the app version is part of the same
        // text.
        AppDriver.waitFor("the backend version") { version.text.contains("Backend: 2020-08-05T16:00:00Z 0123456 main STAND-IN") }
        assertTrue(version.text.startsWith("App: ${AppHelper.version()}"))

        main.findViewById<View>(R.id.legal_hotline).performClick()
        // The hotline entry dials the hotline number.
        nextIntent().let { assertEquals(Intent.ACTION_DIAL, it.action); assertEquals("tel:03023125000", it.dataString) }

        main.findViewById<View>(R.id.legal_compose_email).performClick()
        nextIntent().let { assertEquals(Intent.ACTION_SENDTO, it.action); assertTrue(it.dataString!!.startsWith("mailto:feedback@handyparken.example?")) }

        // Each legal entry carries one link, and tapping it opens the matching page.
        mapOf(R.id.legal_terms_and_conditions to "agb", R.id.legal_privacy to "datenschutz",
            R.id.legal_licenses to "lizenzen-android", R.id.legal_imprint to "impressum").forEach { (id, page) ->
            tapLink(main.findViewById(id))
            nextIntent().let { assertEquals(Intent.ACTION_VIEW, it.action); assertEquals("https://handyparken.example/$page", it.dataString) }
        }
        // The taps above started nothing beyond the consumed intents.
        assertNull(shadowOf(app).nextStartedActivity)
    }

    /** Profile, privacy: the crash-report choice is shown, and the changed choice is kept for the next time. */
    @Test
    fun privacySettingsShowAndKeepTheTrackingChoice() {
        val main = start()
        drawer(main, R.string.profile)
        // Waits for the profile, taps privacy and returns the showing `PrivacyFragment`, so the
        // same steps open it a second time.
        fun open(): DialogFragment {
            AppDriver.waitFor("the profile") { main.findViewById<View>(R.id.profile_privacy)?.isShown == true }
            main.findViewById<View>(R.id.profile_privacy).performClick()
            return dialog<PrivacyFragment>(main)
        }
        val privacy = open()
        val box = privacy.requireDialog().findViewById<CheckBox>(R.id.privacy_fabric_checkbox)
        // The choice is read from the app's private preferences file of that name.
        val prefs = app.getSharedPreferences("TrackingToolGateway", 0)
        // the shown choice is stored back at once; a person taps after the screen has settled
        AppDriver.waitFor("the stored choice") { prefs.contains("FABRIC") }
        // Gives the screen time to settle before the box is tapped.
        Thread.sleep(300)
        AppDriver.waitFor("the shown choice") { box.isChecked }
        box.performClick()
        // The stored flag turns false once the box has been unchecked.
        AppDriver.waitFor("the choice kept") { !prefs.getBoolean("FABRIC", true) }
        privacy.dismiss()

        val again = open()
        // The second opening is a new fragment, so its unchecked box comes from storage, not from
        // the old view.
        assertTrue(again !== privacy)
        Thread.sleep(300)
        AppDriver.waitFor("the choice shown") { !again.requireDialog().findViewById<CheckBox>(R.id.privacy_fabric_checkbox).isChecked }
    }

    /** Days left to a forced update: the dialog may be put off, and its update button leads to the store page. */
    @Test
    fun updateCheckOffersTheStoreWhileDaysAreLeft() {
        // With 14 days left, the update is offered but not forced.
        standIns.backend.daysToForceUpdate = 14
        val main = start()
        val update = dialog<AppUpdateDialogFragment>(main)
        assertTrue(texts(update).contains(app.getString(R.string.app_update_optional_msg)))
        // A shown negative button means the user can put the update off.
        assertTrue(button(update, DialogInterface.BUTTON_NEGATIVE).isShown)
        button(update, DialogInterface.BUTTON_POSITIVE).performClick()
        assertEquals("market://details?id=${app.packageName}", nextIntent().dataString)
    }

    /** No days left: the update is forced; with an active ticket the dialog names and dials the hotline. */
    @Test
    fun updateCheckForcesTheUpdateAndOffersTheHotlineWithAnActiveTicket() {
        SignIn.signIn("anna")
        buy(open = false)
        standIns.backend.daysToForceUpdate = 0
        val main = start()
        val update = dialog<AppUpdateDialogFragment>(main)
        assertTrue(texts(update).any { it.startsWith(app.getString(R.string.app_update_force_msg)) && it.endsWith("03023125000") })
        // A forced update cannot be dismissed by back or by tapping outside.
        assertFalse(update.isCancelable)
        // With an active ticket, the negative button dials the hotline named in the message.
        button(update, DialogInterface.BUTTON_NEGATIVE).performClick()
        nextIntent().let { assertEquals(Intent.ACTION_DIAL, it.action); assertEquals("tel:03023125000", it.dataString) }
    }

    /** The drawer's FAQ entry opens the page from htmllink/android, which the app fetched once and keeps. */
    @Test
    fun appLinksComeFromTheBackendAndAreCached() {
        val main = start()
        // Counts the backend requests for the Android link list.
        fun fetches() = standIns.backend.requests.count { it == "GET v2/htmllink/android" }
        AppDriver.waitFor("the links fetched at start") { fetches() > 0 }
        var fetched = 0
        // The FAQ entry is tapped twice. After the first tap the fetch count is noted, and the
        // second tap must not raise it, so the links come from the kept copy.
        repeat(2) {
            drawer(main, R.string.faq)
            assertEquals("https://handyparken.example/faq", nextIntent().dataString)
            // Each tap starts exactly one activity.
            assertNull(shadowOf(app).nextStartedActivity)
            if (it == 0) fetched = fetches() else assertEquals(fetched, fetches())
        }
    }
}
