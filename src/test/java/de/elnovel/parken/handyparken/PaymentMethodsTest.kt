/*
 * Drives the profile's payment methods screen end to end under Robolectric. Each test walks from
 * the launcher through the tour, signs in, opens the screen, then acts on the pay library's
 * fragments inside it and checks both the views and the methods held in `standIns.payment`.
 * `openPaymentMethods` sets `screen`, which `page`, `press`, `defaultIn` and the string lookups
 * all read, so it must run first in each test. The helpers find pages, rows, dialogs and popup
 * menus by polling with `AppDriver.waitFor` instead of relying on fixed timing. Form rows are
 * addressed by adapter position, so the row numbers in the tests are tied to the layouts of the
 * pay forms.
 */
package de.elnovel.parken.handyparken

import android.app.Dialog
import android.app.ProgressDialog
import android.content.DialogInterface
import android.view.View
import android.view.ViewGroup
import android.view.WindowManagerGlobal
import android.widget.Button
import android.widget.EditText
import android.widget.ListView
import android.widget.Switch
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import de.elnovel.parken.handyparken.modules.profil.ui.PaymentMethodsActivity
import de.elnovel.pay.dto.CreditCardMethodDTO
import de.elnovel.pay.dto.CreditCardTypeDTO
import de.elnovel.pay.dto.MethodTypeDTO
import de.elnovel.pay.fragment.PaymentConsentFragment
import de.elnovel.pay.fragment.PaymentEditCreditCardFragment
import de.elnovel.pay.fragment.PaymentEditSepaFragment
import de.elnovel.pay.fragment.PaymentFragment
import de.elnovel.pay.fragment.PaymentOverviewFragment
import de.elnovel.pay.repository.TextRepository
import de.elnovel.pay.view.MethodView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import de.elnovel.pay.R as PayR

/**
 * The payment methods screen of the profile: the app's payment session and the pay library's
 * screens against the payment stand-in. The stand-in's provider has no card acquirer configured, so
 * the overview loads quietly and a card is refused.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-mdpi")
class PaymentMethodsTest {

    @get:Rule val theApp = TheApp()
    private val standIns get() = theApp.standIns
    /**
     * Assigned by `openPaymentMethods` and replaced after `AppDriver.recreate`; reading it before
     * the first assignment throws `UninitializedPropertyAccessException`.
     */
    private lateinit var screen: AppCompatActivity

    /** From the launcher through the tour, signed in, the drawer's profile, its payment methods entry. */
    private fun openPaymentMethods(user: String): PaymentOverviewFragment {
        AppDriver.launch()
        val tour = AppDriver.followNextActivity()
        tour.findViewById<Button>(R.id.skip).performClick()
        // Skip moves the pager to its end; the last page has been reached once the next button is
        // no longer VISIBLE (0).
        AppDriver.waitFor("the last tour page") { tour.findViewById<Button>(R.id.next).visibility != 0 }
        val pager = tour.findViewById<androidx.viewpager.widget.ViewPager>(R.id.pager)
        // The pager's last child is taken as the final page, which holds the start button.
        pager.getChildAt(pager.childCount - 1).findViewById<Button>(R.id.start_app).performClick()
        val main = AppDriver.followNextActivity()
        SignIn.signIn(user)

        main.findViewById<DrawerLayout>(R.id.main_drawer_layout).openDrawer(GravityCompat.START)
        val list = main.findViewById<ListView>(R.id.listView)
        AppDriver.waitFor("the drawer entries") { list.childCount > 1 }
        // Picks the drawer row whose label equals the profile string; `first` throws
        // `NoSuchElementException` if no attached row matches.
        val profile = (0 until list.childCount).first {
            list.getChildAt(it).findViewById<TextView>(R.id.navigation_drawer_item_label)?.text == main.getString(R.string.profile)
        }
        list.performItemClick(list.getChildAt(profile), profile, profile.toLong())
        // The e-mail is built from the user name, so the wait holds until the profile shows this
        // user's data before the payment entry is tapped.
        AppDriver.waitFor("the signed-in profile") { main.findViewById<TextView>(R.id.profile_personal_email_mlogin)?.text == "$user@example.org" }
        main.findViewById<TextView>(R.id.profile_my_payment_methods).performClick()

        screen = AppDriver.followNextActivity()
        // Fails at once if the entry opened any activity other than `PaymentMethodsActivity`.
        assertEquals(PaymentMethodsActivity::class.java, screen.javaClass)
        val overview = page<PaymentOverviewFragment>()
        AppDriver.waitFor("the payment methods") { overview.view!!.findViewById<View>(PayR.id.payment_overview_content).visibility == View.VISIBLE }
        // Later string comparisons use texts from `TextRepository`, so they must be loaded before
        // the overview is handed back.
        AppDriver.waitFor("the texts") { TextRepository.getInstance().isLoaded }
        return overview
    }

    /**
     * Polls the two fragment levels: `payment_methods_content` holds a `PaymentFragment`, and its
     * child manager holds the current page in `payment_content_frame`. The loop ends only when
     * that page is a `T`, is resumed and has a view, so the final cast cannot fail.
     */
    private inline fun <reified T : Fragment> page(): T {
        var page: Fragment? = null
        AppDriver.waitFor("the page ${T::class.simpleName}") {
            page = (screen.supportFragmentManager.findFragmentById(R.id.payment_methods_content) as? PaymentFragment)
                ?.childFragmentManager?.findFragmentById(PayR.id.payment_content_frame)
            page is T && page!!.isResumed && page!!.view != null
        }
        return page as T
    }

    /**
     * Leaves out progress dialogs, so a loading spinner is never mistaken for a message dialog or
     * an unexpected one.
     */
    private fun dialogs(): List<Dialog> = ShadowDialog.getShownDialogs().filter { it.isShowing && it !is ProgressDialog }

    private fun texts(view: View) = AppDriver.visibleTexts(view)

    private fun dialog(message: String): Dialog {
        var found: Dialog? = null
        AppDriver.waitFor("the dialog '$message'") {
            // Matches when one of the dialog's visible texts equals the message, not when it only
            // contains it.
            found = dialogs().firstOrNull { message in texts(it.window!!.decorView) }
            found != null
        }
        return found!!
    }

    /**
     * Tries the platform `AlertDialog` first, then the AppCompat one; the second cast throws if
     * the dialog is neither. Waiting for the close makes the next step see the state after the
     * dialog.
     */
    private fun press(dialog: Dialog, which: Int = DialogInterface.BUTTON_POSITIVE) {
        ((dialog as? android.app.AlertDialog)?.getButton(which) ?: (dialog as androidx.appcompat.app.AlertDialog).getButton(which)).performClick()
        AppDriver.waitFor("the dialog to close") { !dialog.isShowing }
    }

    /** The form's row at the position, scrolled into view as the user would. */
    private fun row(form: Fragment, position: Int): View {
        val table = form.view!!.findViewById<RecyclerView>(PayR.id.table)
        // Scrolling makes the RecyclerView bind the row, but the holder stays null until layout
        // has run, hence the wait.
        table.scrollToPosition(position)
        AppDriver.waitFor("row $position") { table.findViewHolderForAdapterPosition(position) != null }
        return table.findViewHolderForAdapterPosition(position)!!.itemView
    }

    private fun switchOn(form: Fragment, rows: IntRange) = rows.forEach {
        // A switch that is already on is left as it is, because `performClick` would turn it off.
        row(form, it).findViewById<Switch>(PayR.id.consentSwitch).apply { if (!isChecked) performClick() }
    }

    /**
     * The save button lives in a row of the form's table, so it is scrolled into view like any
     * other row.
     */
    private fun save(form: Fragment, buttonRow: Int) = row(form, buttonRow).findViewById<Button>(PayR.id.buttonSave).performClick()

    /** The listed methods, by their visible texts. */
    private fun listed(overview: PaymentOverviewFragment): List<MethodView> {
        val list = overview.view!!.findViewById<RecyclerView>(PayR.id.payment_selected)
        // Yields an empty list while the list is hidden (for example when the empty hint shows).
        // Otherwise it yields only the attached children, not every adapter item.
        return if (list.isShown) (0 until list.childCount).map { list.getChildAt(it) as MethodView } else emptyList()
    }

    private fun method(overview: PaymentOverviewFragment, number: String): MethodView {
        // A method is found by a visible text equal to "Nr. " plus the number, and the wait holds
        // until such a row is attached.
        AppDriver.waitFor("the method $number") { listed(overview).any { "Nr. $number" in texts(it) } }
        return listed(overview).first { "Nr. $number" in texts(it) }
    }

    /** Taps the method's action button and the entry of the menu it opens. */
    private fun menu(method: MethodView, entry: String) {
        method.findViewById<View>(PayR.id.action).performClick()
        var list: ListView? = null
        AppDriver.waitFor("the menu") {
            // The popup menu sits in its own window, so every window's root view is searched for a
            // ListView that shows the entry.
            list = WindowManagerGlobal.getInstance().windowViews.firstNotNullOfOrNull { findList(it, entry) }
            list != null
        }
        // The row position inside the menu list is also the item id passed to `performItemClick`.
        val position = (0 until list!!.childCount).first { entry in texts(list!!.getChildAt(it)) }
        list!!.performItemClick(list!!.getChildAt(position), position, position.toLong())
    }

    /**
     * Depth-first search that returns the first ListView, in child order, whose visible texts
     * include the entry.
     */
    private fun findList(view: View, entry: String): ListView? = when {
        view is ListView && entry in texts(view) -> view
        view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { findList(view.getChildAt(it), entry) }
        else -> null
    }

    /**
     * A method counts as the default when the library's default indicator string is among its
     * visible texts.
     */
    private fun defaultIn(method: MethodView) = screen.getString(PayR.string.default_method_indicator) in texts(method)

    @Test
    fun paymentMethodsScreenListsTheUsersMethods() {
        val overview = openPaymentMethods("anna")

        // anna starts with one SEPA account, and it is the default.
        val sepa = method(overview, "DE89370400440532013000")
        assertTrue(defaultIn(sepa))
        assertEquals(1, listed(overview).size)
        val settled = System.currentTimeMillis() + 500 // the acquirer's configuration has come meanwhile
        // Waits half a second of wall time, so that any dialog from a late load would be showing
        // before the next check.
        AppDriver.waitFor("the overview's loads") { System.currentTimeMillis() > settled }
        assertEquals(emptyList<Dialog>(), dialogs())

        screen = AppDriver.recreate(screen) // a rotation: one payment screen again, with the list
        method(page<PaymentOverviewFragment>(), "DE89370400440532013000")
        // After recreation the restored `PaymentFragment` must be the only one, not joined by a
        // second.
        assertEquals(1, screen.supportFragmentManager.fragments.count { it is PaymentFragment })
        AppDriver.show(screen, "payment-methods")
    }

    @Test
    fun addSepaAccountWithConsent() {
        val overview = openPaymentMethods("clara")
        // Keeps clara's stored methods to compare with what the screen saves.
        val clara = standIns.payment.methods("clara@example.org")
        assertTrue(overview.view!!.findViewById<View>(PayR.id.empty_list_hint_view).isShown)

        overview.view!!.findViewById<View>(PayR.id.payment_method_sepa_view).performClick()
        val form = page<PaymentEditSepaFragment>()
        // The owner row comes prefilled with the signed-in user's name.
        assertEquals("Clara Christ", row(form, 2).findViewById<EditText>(PayR.id.field_owner).text.toString())
        val iban = row(form, 1)
        iban.findViewById<EditText>(PayR.id.field_iban).setText("DE12120300000000202051")
        // In the SEPA form, rows 3 to 6 hold the consent switches and row 7 the save button.
        switchOn(form, 3..6)
        save(form, 7)
        // The first IBAN is refused by the form's own check: its error text shows under the field.
        assertEquals(screen.getString(PayR.string.payment_method_sepa_iban_error), row(form, 1).findViewById<TextView>(PayR.id.error_iban).text)
        // A refused IBAN is not sent, so clara still has no SEPA method.
        assertTrue(clara.sepaMethods.isEmpty())

        row(form, 1).findViewById<EditText>(PayR.id.field_iban).setText("DE02120300000000202051")
        save(form, 7)
        // An accepted IBAN returns to the overview, where the new account is listed as having no
        // consent.
        val added = method(page<PaymentOverviewFragment>(), "DE02120300000000202051")
        assertTrue(screen.getString(PayR.string.status_text_noconsent) in texts(added))
        assertEquals("Clara Christ", clara.sepaMethods.single().accountOwnerName)

        added.findViewById<View>(PayR.id.infoIcon).performClick()
        // The info icon opens the explanation for the missing consent, and confirming it leads to
        // the consent page.
        press(dialog(screen.getString(PayR.string.status_explanation_noconsent)))
        val consent = page<PaymentConsentFragment>()
        // The consent page has its switches in rows 2 to 5 and its save button in row 6.
        switchOn(consent, 2..5)
        save(consent, 6)
        val listed = method(page<PaymentOverviewFragment>(), "DE02120300000000202051")
        // Once consent is given, the account becomes the default, its status is ACTIVE and its
        // consent time is recorded.
        assertTrue(defaultIn(listed))
        assertEquals("ACTIVE", clara.sepaMethods.single().status)
        assertNotNull(clara.sepaMethods.single().consentGiven)
    }

    /** The user leaves the app while the account is saved: the save is dropped, and its progress dialog with it. */
    @Test
    fun leavingWhileSavingLeavesNoProgressDialog() {
        val overview = openPaymentMethods("clara")
        overview.view!!.findViewById<View>(PayR.id.payment_method_sepa_view).performClick()
        val form = page<PaymentEditSepaFragment>()
        row(form, 1).findViewById<EditText>(PayR.id.field_iban).setText("DE02120300000000202051")
        switchOn(form, 3..6)
        save(form, 7)
        // Right after save, the latest dialog is a showing ProgressDialog, so the request is still
        // pending.
        assertTrue(ShadowDialog.getLatestDialog() is ProgressDialog && ShadowDialog.getLatestDialog().isShowing)

        AppDriver.leaveAndReturn(screen)
        // After returning, no ProgressDialog may still be showing.
        assertFalse(ShadowDialog.getShownDialogs().any { it is ProgressDialog && it.isShowing })
    }

    /** Up to the acquirer: the stand-in's provider has no acquirer configured, so the card is refused. */
    @Test
    fun addCreditCardIsValidatedAndStopsWithoutAcquirer() {
        val overview = openPaymentMethods("clara")
        overview.view!!.findViewById<View>(PayR.id.payment_method_creditcard_view).performClick()
        val form = page<PaymentEditCreditCardFragment>()
        // These card number and expiry inputs are both refused by the form checks below; the CVV
        // and the consent switch in row 5 are already valid.
        row(form, 1).findViewById<EditText>(PayR.id.field_pan).setText("4111111111111112")
        row(form, 3).findViewById<EditText>(PayR.id.field_expiration).setText("01/20")
        row(form, 4).findViewById<EditText>(PayR.id.field_cvv).setText("123")
        switchOn(form, 5..5)
        save(form, 6)
        assertEquals(screen.getString(PayR.string.edit_creditcard_error_pan), row(form, 1).findViewById<TextView>(PayR.id.error_pan).text)
        assertEquals(screen.getString(PayR.string.edit_creditcard_error_expiration), row(form, 3).findViewById<TextView>(PayR.id.error_expiration).text)

        row(form, 1).findViewById<EditText>(PayR.id.field_pan).setText("4111111111111111")
        row(form, 3).findViewById<EditText>(PayR.id.field_expiration).setText("12/30")
        save(form, 6)
        // With valid inputs the form gets as far as the acquirer step, which fails with its error
        // text formatted with "100"; confirming closes the dialog.
        press(dialog(screen.getString(PayR.string.edit_creditcard_error_elara, "100")))
        // The refused card is not stored for clara.
        assertTrue(standIns.payment.methods("clara@example.org").creditCardMethods.isEmpty())
    }

    @Test
    fun makeAMethodTheDefault() {
        // A second, active card with id 2 is added to anna's stored methods before the screen
        // loads, so it is listed next to her SEPA default.
        standIns.payment.methods("anna@example.org").creditCardMethods.add(CreditCardMethodDTO().apply {
            id = 2; ownerName = "ANNA ADLER"; finalDigits = "4242"; expDate = "203012"; type = CreditCardTypeDTO.VISA
            creditCardReference = "card-ref-anna"; status = "ACTIVE"; created = 1577836800.0; consentGiven = 1577836800.0
        })
        val overview = openPaymentMethods("anna")
        assertFalse(defaultIn(method(overview, "4242")))

        menu(method(overview, "4242"), "Als Standard festlegen")
        // The indicator moves from the SEPA account to the card, and the stored default reference
        // names the card's type and id 2.
        AppDriver.waitFor("the card as default") { defaultIn(method(overview, "4242")) }
        assertFalse(defaultIn(method(overview, "DE89370400440532013000")))
        val ref = standIns.payment.methods("anna@example.org").defaultMethodRef
        assertEquals(MethodTypeDTO.CREDIT_CARD to 2L, ref.methodType to ref.methodId)
    }

    @Test
    fun deleteAMethod() {
        val overview = openPaymentMethods("anna")
        menu(method(overview, "DE89370400440532013000"), "Löschen")
        // Deleting anna's only method asks with the last-method confirmation; the positive button
        // confirms it.
        press(dialog(screen.getString(PayR.string.payment_last_method_delete_confirm)))

        // After the delete the overview shows the empty hint and no listed rows, and the account
        // is gone from storage.
        AppDriver.waitFor("the empty list") { overview.view!!.findViewById<View>(PayR.id.empty_list_hint_view).isShown }
        assertTrue(listed(overview).isEmpty())
        assertTrue(standIns.payment.methods("anna@example.org").sepaMethods.isEmpty())
    }

    /** pay reports the expired session to PaymentMethodsActivity, whose listener closes the screen. */
    @Test
    fun expiredPaymentSessionClosesTheScreen() {
        val overview = openPaymentMethods("anna")
        overview.view!!.findViewById<View>(PayR.id.payment_method_sepa_view).performClick()
        page<PaymentEditSepaFragment>()
        // The sessions expire while the SEPA form is open, so the next payment request fails.
        standIns.payment.expireSessions()

        screen.onBackPressed()
        // Going back brings up the expired-session dialog; confirming it must finish the activity.
        press(dialog(screen.getString(PayR.string.payment_methods_refresh_token_expired)))
        assertTrue(screen.isFinishing)
    }
}
