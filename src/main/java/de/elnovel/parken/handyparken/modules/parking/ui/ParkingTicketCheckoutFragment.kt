/*
 * Shows the parking-ticket checkout as a cancellable dialog without a title and draws whatever
 * CheckoutState its injected presenter pushes. The presenter is attached in onStart and detached
 * in onStop, and it reads purchase confirmations through confirmsPurchase. The cancel button is
 * wired up locally and its subscription is disposed with the view. Busy and data states toggle the
 * dialog's own widgets, while done and error states open a follow-up dialog on the hosting
 * activity's fragment manager and then dismiss this one.
 */
package de.elnovel.parken.handyparken.modules.parking.ui

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import com.jakewharton.rxbinding4.view.clicks
import de.elnovel.parken.handyparken.R
import de.elnovel.parken.handyparken.common.error.data.ExceptionHelper
import de.elnovel.parken.handyparken.common.extensions.formatDDMMYYYY
import de.elnovel.parken.handyparken.common.extensions.formatHHmm
import de.elnovel.parken.handyparken.common.extensions.visibleOrGone
import de.elnovel.parken.handyparken.common.ui.BaseDialogFragment
import de.elnovel.parken.handyparken.modules.parking.model.CheckoutState
import de.elnovel.parken.handyparken.modules.parking.model.CheckoutStateBusy
import de.elnovel.parken.handyparken.modules.parking.model.CheckoutStateData
import de.elnovel.parken.handyparken.modules.parking.model.CheckoutStateDone
import de.elnovel.parken.handyparken.modules.parking.model.CheckoutStateError
import de.elnovel.parken.handyparken.modules.parking.model.CheckoutStateErrorMissingData
import de.elnovel.parken.handyparken.modules.parking.model.CheckoutStateErrorNoVehicle
import de.elnovel.parken.handyparken.modules.parking.model.CheckoutStateErrorUnconfirmedAgb
import de.elnovel.parken.handyparken.modules.parking.model.CheckoutStateErrorUserNot18
import de.elnovel.parken.handyparken.modules.profil.ui.MissingPersonalDataErrorDialogFragment
import de.elnovel.parken.handyparken.modules.profil.ui.UnconfirmedAgbErrorDialogFragment
import de.elnovel.parken.handyparken.modules.profil.ui.UserNot18ErrorDialogFragment
import de.elnovel.parken.handyparken.modules.reminder.ui.TeaseReminderFragment
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import java.util.Date
import kotlinx.android.synthetic.main.parking_ticket_checkout_view.view.*
import org.koin.android.ext.android.inject
import timber.log.Timber

class ParkingTicketCheckoutFragment: BaseDialogFragment(), ParkingTicketCheckoutView {

    /**
     * Injected lazily through Koin on first access, which happens in onStart.
     */
    private val presenter: ParkingTicketCheckoutPresenter by inject()

    /**
     * Holds only the cancel-button subscription; subscriptions made by the presenter are not
     * tracked here.
     */
    private var disposable: Disposable? = null

    /**
     * Returns a fresh click stream on the purchase button. requireView throws unless it is called
     * between onCreateView and onDestroyView, and attaching the presenter in onStart keeps calls
     * inside that window.
     */
    override fun confirmsPurchase(): Observable<Unit> {
        val button = requireView().parking_ticket_checkout_purchase
        return button.clicks()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // The no-title feature has to be requested before the dialog gets its content, which is
        // why it is set here rather than in onCreateView.
        dialog.window!!.requestFeature(Window.FEATURE_NO_TITLE)
        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Lets the back button and touches outside the dialog close it, in addition to the cancel
        // button.
        isCancelable = true
        val view = inflater.inflate(R.layout.parking_ticket_checkout_view, container, false)
        val button = view.parking_ticket_checkout_cancel
        // Cancel only dismisses locally and does not notify the presenter; the subscription is
        // released in onDestroyView.
        this.disposable = button.clicks().subscribe {
            dismiss()
        }
        return view
    }

    override fun onDestroyView() {
        disposable?.dispose()
        super.onDestroyView()
    }

    override fun onStart() {
        super.onStart()
        // Attaching only between onStart and onStop limits presenter rendering to the started
        // period. Every start attaches again after the previous stop's detach.
        presenter.attachView(this)
    }

    override fun onStop() {
        presenter.detachView()
        super.onStop()
    }

    override fun render(state: CheckoutState) {
        Timber.d("render=%s", state)
        // A state that matches no branch is ignored, and the dialog stays as it was.
        when {
            state is CheckoutStateBusy -> renderBusy()
            state is CheckoutStateData -> renderData(state.amount, state.openEndTicket, state.end, state.psa, state.kfz)
            state is CheckoutStateError -> renderError(state.error)
            state is CheckoutStateDone -> renderDone(state.teaseReminder, state.end)
            state is CheckoutStateErrorMissingData -> renderMissingData(state.errors)
            state is CheckoutStateErrorUserNot18 -> renderUserNot18()
            state is CheckoutStateErrorUnconfirmedAgb -> renderUnconfirmedData()
            state is CheckoutStateErrorNoVehicle -> renderNoVehicle()
        }
    }

    private fun renderBusy() {

        // INVISIBLE keeps each widget's layout space, so the dialog does not resize while the
        // progress screen is shown.
        requireView().parking_ticket_checkout_amount.visibility = View.INVISIBLE
        requireView().parking_ticket_checkout_kfz.visibility = View.INVISIBLE
        requireView().parking_ticket_checkout_psa.visibility = View.INVISIBLE
        requireView().parking_ticket_checkout_purchase.visibility = View.INVISIBLE
        requireView().parking_ticket_checkout_cancel.visibility = View.INVISIBLE

        requireView().progress_screen.visibility = View.VISIBLE
    }

    private fun renderData(amount: String?, openEndTicket: Boolean?, end: Date?, psa: String?, kfz: String?) {

        // All content widgets are made visible first, which undoes an earlier busy state. The
        // open-end check below may then hide the amount again.
        requireView().progress_screen.visibility = View.GONE

        requireView().parking_ticket_checkout_amount.visibility = View.VISIBLE
        requireView().parking_ticket_checkout_purchase.visibility = View.VISIBLE
        requireView().parking_ticket_checkout_cancel.visibility = View.VISIBLE
        requireView().parking_ticket_checkout_kfz.visibility = View.VISIBLE
        requireView().parking_ticket_checkout_psa.visibility = View.VISIBLE

        // Each field is applied only when it is non-null, so a null value keeps the text from a
        // previous render.
        if (amount != null) {
            requireView().parking_ticket_checkout_amount.text = getString(R.string.parking_ticket_checkout_price, amount)
        }
        if (openEndTicket != null) {
            // Example: when openEndTicket is true, the open-end purchase label is used and false
            // is passed to visibleOrGone for the amount. When it is false, the normal label is
            // kept and the amount is shown.
            requireView().parking_ticket_checkout_purchase.text = getString(if (openEndTicket) R.string.parking_ticket_checkout_purchase_open_end else R.string.parking_ticket_checkout_purchase)
            requireView().parking_ticket_checkout_amount.visibleOrGone(!openEndTicket)
        }
        if (end != null) {
            requireView().parking_ticket_checkout_end.text = getString(R.string.parking_ticket_checkout_end, end.formatDDMMYYYY(), end.formatHHmm())
        }
        if (psa != null) {
            requireView().parking_ticket_checkout_psa.text = getString(R.string.parking_ticket_checkout_psa, psa)
        }
        if (kfz != null) {
            requireView().parking_ticket_checkout_kfz.text = "$kfz"
        }
    }

    private fun renderDone(teaseReminder: Boolean, end: Date?) {

        // The reminder teaser needs both the flag and an end time. It is shown on the activity's
        // fragment manager, so it outlives this dialog, which is dismissed right after.
        if (teaseReminder && end != null) {
            TeaseReminderFragment.newInstance(end).show(baseActivity.supportFragmentManager, "TeaseReminderFragment")
        }

        dismiss()
    }

    private fun renderError(error: Throwable?) {

        // ExceptionHelper turns the throwable into an error model, given the general checkout
        // error string. The activity shows that model while this dialog is dismissed.
        val errorModel = ExceptionHelper.error(this.context!!, error!!, R.string.parking_ticket_checkout_error_general)
        baseActivity.showErrorDialog(errorModel)

        dismiss()
    }

    /**
     * errors defaults to null and is passed unchanged to the missing-data dialog.
     */
    private fun renderMissingData(errors: Map<*, *>? = null) {

        // Dialog, dass bitte Daten vollständig zu machen
        MissingPersonalDataErrorDialogFragment.newInstance(errors).show(baseActivity.supportFragmentManager, "MissingPersonalDataErrorFragment")

        // Dialog schließen
        dismiss()
    }

    private fun renderNoVehicle() {

        // Dialog, dass kein Fahrzeug angegeben wurde
        NoVehicleErrorDialogFragment().show(baseActivity.supportFragmentManager, "NoVehicleErrorDialogFragment")

        // Dialog schließen
        dismiss()
    }

    private fun renderUnconfirmedData() {

        // Dialog, dass benötigte Einverständniserklärungen nicht bestätigt sind
        UnconfirmedAgbErrorDialogFragment().show(baseActivity.supportFragmentManager, "UnconfirmedAgbErrorDialogFragment")

        // Dialog schließen
        dismiss()
    }

    private fun renderUserNot18() {

        // Dialog, dass nur über 18-jährige parken dürfen
        UserNot18ErrorDialogFragment().show(baseActivity.supportFragmentManager, "UserNot18ErrorDialogFragment")

        // Dialog schließen
        dismiss()
    }

    companion object {

        /**
         * Creates the dialog without arguments; all content arrives through the presenter's render
         * calls.
         */
        fun newInstance() = ParkingTicketCheckoutFragment()
    }
}
