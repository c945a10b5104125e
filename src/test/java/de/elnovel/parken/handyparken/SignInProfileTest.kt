/*
 * Drives the app under Robolectric through sign-in, cancelled sign-in, log-out, session expiry,
 * the personal-data portal and registration, checking the screens, the stored session and the
 * backend's records. A private list of ActivityControllers plays Android's back stack: push pauses
 * the top, sets up the started activity and then stops the one below, while pop waits for the top
 * to finish and brings the one below back, with a result if asked. next() consumes each activity
 * start the app records, so every push must follow the start it takes. browser() plays the Custom
 * Tab round trip, getting the redirect from SignIn.redirect and handing it to the activity that
 * resolves it.
 */
package de.elnovel.parken.handyparken

import android.app.Activity
import android.app.AlertDialog
import android.content.ComponentName
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.view.View
import android.widget.ListView
import android.widget.TextView
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.DialogFragment
import de.elnovel.parken.handyparken.main.main.ui.MainActivity
import de.elnovel.parken.handyparken.main.tour.data.TourGateway
import de.elnovel.parken.handyparken.modules.mlogin.ui.MLoginActivity
import de.elnovel.parken.handyparken.modules.parking.ui.ParkingFragment
import de.elnovel.parken.handyparken.modules.profil.data.SessionGateway
import de.elnovel.parken.handyparken.modules.profil.ui.ProfileFragment
import de.elnovel.stubs.StandIns
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowActivity
import org.robolectric.shadows.ShadowAlertDialog

/** Sign in, cancelled sign-in, log out, session expiry, personal-data portal and register. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
class SignInProfileTest {

    /**
     * The rule supplies standIns, whose backend lists signed-in users and devices and can expire
     * sessions; the getters below re-read their values on every access instead of holding them.
     */
    @get:Rule val theApp = TheApp()
    private val standIns get() = theApp.standIns
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Tests compare authorize and portal addresses against this host; the !! fails at first use if
     * the property is unset.
     */
    private val host get() = System.getProperty(StandIns.MLOGIN_HOST)!!

    @Before
    fun setUp() {
        // The phone's browser, which opens mlogin's Custom Tab.
        val browser = ComponentName("com.android.browser", "com.android.browser.BrowserActivity")
        // Registers a browser activity for http VIEW intents in the shadow package manager, so the
        // Custom Tab intent that mlogin starts has an activity to resolve to.
        shadowOf(app.packageManager).apply {
            addActivityIfNotPresent(browser)
            addIntentFilterForActivity(browser, IntentFilter(Intent.ACTION_VIEW).apply {
                addCategory(Intent.CATEGORY_DEFAULT); addCategory(Intent.CATEGORY_BROWSABLE); addDataScheme("http")
            })
        }
    }

    /** The activities as Android stacks them: the top one resumed, those below it stopped. */
    private val stack = ArrayList<ActivityController<Activity>>()

    /**
     * Class.forName gives a Class<*>, hence the unchecked cast to Class<Activity>.
     */
    @Suppress("UNCHECKED_CAST")
    private fun push(intent: Intent): ActivityController<Activity> {
        // The current top is paused before the new activity is built and stopped only after its
        // setup, the order Android uses when one activity covers another.
        val below = stack.lastOrNull()?.pause()
        // Only explicit intents work here: an intent without a component fails on the !!.
        val type = Class.forName(intent.component!!.className) as Class<Activity>
        return AppDriver.build(type, intent).setup().also { below?.stop(); stack.add(it) }
    }

    /** The top activity finished: the one below comes back, with the result if it asked for one. */
    private fun pop(request: ShadowActivity.IntentForResult? = null) {
        // The top is removed first, so stack.last() below is the activity coming back; popping the
        // only entry throws there.
        val top = stack.removeAt(stack.size - 1)
        // Waits for the app itself to call finish(), so a pop never forces an activity closed.
        AppDriver.waitFor("${top.get().javaClass.simpleName} to finish") { top.get().isFinishing }
        top.pause()
        val below = stack.last().restart()
        // The result code and intent recorded on the finished activity reach the one below between
        // restart and resume, as Android delivers results before onResume.
        request?.let { shadowOf(below.get()).receiveResult(it.intent, shadowOf(top.get()).resultCode, shadowOf(top.get()).resultIntent) }
        below.resume()
        // The finished activity is stopped and destroyed only after the one below has resumed.
        top.stop().destroy()
    }

    /**
     * Polls the shadow application until an activity start is recorded and removes it from the
     * queue, so each call takes exactly one start, in the order the app made them.
     */
    private fun next(): Intent {
        var next: Intent? = null
        AppDriver.waitFor("the next activity") { next = shadowOf(app).nextStartedActivity; next != null }
        return next!!
    }

    /** The main screen of a later start (the tour was seen). */
    private fun mainScreen(): MainActivity {
        // With the tour marked as seen and the write awaited, the launch should go straight to
        // MainActivity, which the cast below checks.
        koin<TourGateway>().markTourAsSeen().blockingFirst()
        AppDriver.launch()
        val main = push(next()).get() as MainActivity
        // The first fragment is attached asynchronously; callers need it before opening the
        // drawer.
        AppDriver.waitFor("the first screen") { main.supportFragmentManager.findFragmentById(R.id.main_content) != null }
        return main
    }

    /** Taps the drawer entry (0 profile, 4 history) as the user does. */
    private fun drawer(main: MainActivity, entry: Int) {
        // Opening the drawer lets the list lay out its entries, which arrive asynchronously.
        main.findViewById<DrawerLayout>(R.id.main_drawer_layout).openDrawer(GravityCompat.START)
        val list = main.findViewById<ListView>(R.id.listView)
        // Entry n is child n + 1, so the wait needs more than n + 1 children; for the history,
        // entry 4 needs 6 children.
        AppDriver.waitFor("the drawer entries") { list.childCount > entry + 1 }
        Thread.sleep(150) // the drawer takes one tap per 100 ms
        // Child and position are both entry + 1 while the id is the entry itself: entry 4 taps
        // child 5, position 5, id 4.
        list.performItemClick(list.getChildAt(entry + 1), entry + 1, entry.toLong())
    }

    private fun profile(main: MainActivity): View {
        drawer(main, 0)
        // The profile replaces the content fragment asynchronously, so its view is read only after
        // this wait.
        AppDriver.waitFor("the profile") { main.supportFragmentManager.findFragmentById(R.id.main_content) is ProfileFragment }
        return main.supportFragmentManager.findFragmentById(R.id.main_content)!!.requireView()
    }

    /** The login pop-up that the drawer's history entry opens when signed out. */
    private fun popup(main: MainActivity): MLoginActivity {
        drawer(main, 4)
        val mlogin = push(next()).get() as MLoginActivity
        // Signed out, the history entry starts MLoginActivity in pop-up mode rather than the
        // history.
        assertEquals(MLoginActivity.ACTION_POPUP, mlogin.intent.getStringExtra(MLoginActivity.ACTION))
        AppDriver.waitFor("the login pop-up") { mlogin.supportFragmentManager.findFragmentByTag("Dialog") != null }
        return mlogin
    }

    /**
     * Fails with a cast or null error unless the "Dialog" fragment is already showing, which is
     * why callers wait for that tag first.
     */
    private fun popupButton(mlogin: MLoginActivity, id: Int) =
        (mlogin.supportFragmentManager.findFragmentByTag("Dialog") as DialogFragment).dialog!!.findViewById<View>(id).performClick()

    /**
     * Follows the authorize request MLoginActivity started for its result: mlogin's MAuthBaseActivity
     * opens the Custom Tab; the browser (the sign-in stand-in) redirects as [user], Android hands the
     * redirect to MAuthRedirectActivity, which brings it back to MAuthBaseActivity (or, without a
     * user, the user closes the tab); its result reaches MLoginActivity. Returns the address opened.
     */
    private fun browser(mlogin: MLoginActivity, user: String?): Uri {
        var request: ShadowActivity.IntentForResult? = null
        // MLoginActivity starts the authorize activity for a result; 291 is the request code it
        // must use.
        AppDriver.waitFor("the authorize request") { request = shadowOf(mlogin).nextStartedActivityForResult; request != null }
        assertEquals(291, request!!.requestCode)
        // The first start is that authorize activity; the second, taken next, is the Custom Tab
        // view intent it opens.
        val auth = push(next())
        val tab = next()
        assertEquals(Intent.ACTION_VIEW, tab.action)
        // The browser is never built, so the authorize activity is simply paused and stopped as if
        // covered.
        auth.pause().stop()
        if (user != null) {
            // The BROWSABLE category lets the redirect resolve to the app's activity registered
            // for it, as Android does when the browser follows it.
            val redirect = Intent(Intent.ACTION_VIEW, SignIn.redirect(tab, user)).addCategory(Intent.CATEGORY_BROWSABLE)
            val target = app.packageManager.resolveActivity(redirect, 0)!!.activityInfo
            redirect.setClassName(target.packageName, target.name)
            // The redirect activity is set up outside the stack; the start it makes is handed to
            // the authorize activity as a new intent.
            AppDriver.build(Class.forName(target.name).asSubclass(Activity::class.java), redirect).setup()
            auth.newIntent(next())
        }
        // Without a user no redirect arrives and the activity just returns, as when the tab is
        // closed.
        auth.restart().resume()
        // Popping the authorize activity with the recorded request delivers its result to
        // MLoginActivity.
        pop(request)
        return tab.data!!
    }

    /**
     * The stored session is an empty string when signed out, as the sign-out tests assert.
     */
    private fun session() = koin<SessionGateway>().load().blockingGet()

    @Test
    fun signInFromTheProfile() {
        val main = mainScreen()
        val profile = profile(main)
        profile.findViewById<View>(R.id.profile_login).performClick()
        val mlogin = push(next()).get() as MLoginActivity

        val address = browser(mlogin, "anna")
        assertEquals("$host/oauth/authorize", address.toString().substringBefore('?'))
        assertEquals("S256", address.getQueryParameter("code_challenge_method"))
        // MLoginActivity finishes after a successful sign-in, returning to the profile.
        pop()

        val email = profile.findViewById<TextView>(R.id.profile_personal_email_mlogin)
        AppDriver.waitFor("the user's e-mail") { email.text.toString() == "anna@example.org" }
        assertEquals(View.VISIBLE, profile.findViewById<View>(R.id.profile_logout).visibility)
        assertEquals(View.GONE, profile.findViewById<View>(R.id.profile_login).visibility)
        // Exactly one backend sign-in, for anna.
        assertEquals(listOf("anna"), standIns.backend.signedIn)
        assertTrue(session().isNotBlank())
        // Push registration follows sign-in asynchronously, so the test waits for anna's device.
        AppDriver.waitFor("the push registration") { standIns.backend.devices("anna").isNotEmpty() }
    }

    @Test
    fun cancelledSignInShowsTheErrorAndStaysSignedOut() {
        val main = mainScreen()
        val mlogin = popup(main)
        popupButton(mlogin, R.id.btn_login)

        browser(mlogin, "nobody") // the sign-in service answers error=access_denied
        AppDriver.waitFor("the error") { ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true }
        val error = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals(mlogin.getString(R.string.error_generic_title), shadowOf(error).title.toString())
        // The message is trimmed because the dialog text may carry surrounding whitespace.
        assertEquals("ACCESS_DENIED", shadowOf(error).message.toString().trim())
        error.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        pop()
        assertEquals("", session())
        assertEquals(emptyList<String>(), standIns.backend.signedIn)
        assertEquals(View.VISIBLE, profile(main).findViewById<View>(R.id.profile_login).visibility)
    }

    @Test
    fun logOutFromTheProfile() {
        val main = mainScreen()
        // Signs in through LoginUseCase while MainActivity is already showing, without the browser
        // round trip.
        SignIn.signIn("anna") // signed in during this run of the app
        val profile = profile(main)
        val email = profile.findViewById<TextView>(R.id.profile_personal_email_mlogin)
        AppDriver.waitFor("the user's e-mail") { email.text.toString() == "anna@example.org" }

        profile.findViewById<View>(R.id.profile_logout).performClick()
        // Logging out replaces the profile with the parking screen.
        AppDriver.waitFor("the flex parking screen") { main.supportFragmentManager.findFragmentById(R.id.main_content) is ParkingFragment }
        assertEquals(emptyList<String>(), standIns.backend.signedIn)
        assertEquals("", session())

        val signedOut = profile(main)
        AppDriver.waitFor("the login button") { signedOut.findViewById<View>(R.id.profile_login).visibility == View.VISIBLE }
        assertEquals(View.GONE, signedOut.findViewById<View>(R.id.profile_logout).visibility)
        // Personal data stays disabled while signed out.
        assertTrue(!signedOut.findViewById<View>(R.id.profile_personal_data).isEnabled)
        popup(main) // the drawer's history entry asks for a sign-in again
    }

    /** The profile from the drawer, its entry tapped again while it shows, then back: the parking screen. */
    @Test
    fun backFromTheProfileReturnsToTheParkingScreen() {
        val main = mainScreen()
        profile(main)
        drawer(main, 0)
        AppDriver.waitFor("the second tap taken") { true }
        main.onBackPressed()
        AppDriver.waitFor("the parking screen") { main.supportFragmentManager.findFragmentById(R.id.main_content) is ParkingFragment }
        assertTrue(!main.isFinishing)
    }

    @Test
    fun expiredSessionSignsOutAndOffersTheLogin() {
        // Signed in before launch, so the app starts with a stored session.
        SignIn.signIn("anna")
        val main = mainScreen()
        // From here the backend rejects the old session, so the profile's next request fails.
        standIns.backend.expireSessions()
        profile(main) // asks the backend for the user's data

        AppDriver.waitFor("the session-expired dialog") { main.supportFragmentManager.findFragmentByTag("SessionExpiredDialogFragment") != null }
        // The session is already cleared when the expiry dialog appears.
        assertEquals("", session())
        val expired = main.supportFragmentManager.findFragmentByTag("SessionExpiredDialogFragment") as DialogFragment
        val dialog = expired.dialog as AlertDialog
        assertTrue(AppDriver.visibleTexts(dialog.window!!.decorView).contains(main.getString(R.string.error_session_expired)))
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()

        val mlogin = push(next()).get() as MLoginActivity
        AppDriver.waitFor("the login pop-up") { mlogin.supportFragmentManager.findFragmentByTag("Dialog") != null }
        // Closing the pop-up leaves the user signed out.
        popupButton(mlogin, R.id.img_close)
        pop()
        val profile = main.supportFragmentManager.findFragmentById(R.id.main_content)!!.requireView()
        AppDriver.waitFor("the signed-out profile") { profile.findViewById<View>(R.id.profile_login).visibility == View.VISIBLE }

        // a second expiry in the same run shows the dialog again (the first has closed; on a busy
        // machine a late 401 of the profile's other requests may open one meanwhile)
        assertFalse(expired.isAdded)
        // A fresh sign-in gives the second expiry a session to invalidate.
        SignIn.signIn("anna")
        standIns.backend.expireSessions()
        drawer(main, 4) // the history asks the backend for the tickets
        AppDriver.waitFor("the session-expired dialog again") { main.supportFragmentManager.findFragmentByTag("SessionExpiredDialogFragment") != null }
    }

    @Test
    fun portalAndRegisterOpenTheirAddresses() {
        val main = mainScreen()
        val mlogin = popup(main)
        popupButton(mlogin, R.id.btn_register)
        // With no user, browser() takes no redirect, and the sign-up page is only opened and
        // closed.
        val register = browser(mlogin, null) // the user looks at the sign-up page and closes it
        assertEquals("$host/oauth/authorize", register.toString().substringBefore('?'))
        // Register opens the same authorize address as sign-in, marked with login_action=signup.
        assertEquals("signup", register.getQueryParameter("login_action"))
        pop()

        SignIn.signIn("anna")
        val personalData = profile(main).findViewById<View>(R.id.profile_personal_data)
        AppDriver.waitFor("the signed-in profile") { personalData.isEnabled }
        personalData.performClick()
        // The personal-data entry starts MLoginActivity, which opens the portal address for a
        // result.
        val portal = push(next()).get() as MLoginActivity
        var opened: ShadowActivity.IntentForResult? = null
        AppDriver.waitFor("the portal") { opened = shadowOf(portal).nextStartedActivityForResult; opened != null }
        assertEquals(Intent.ACTION_VIEW, opened!!.intent.action)
        assertEquals("$host/profil", opened!!.intent.dataString)
        // A cancelled result stands for returning from the browser, after which MLoginActivity
        // finishes and pop takes it off.
        shadowOf(portal).receiveResult(opened!!.intent, Activity.RESULT_CANCELED, null) // back from the browser
        pop()
    }
}
