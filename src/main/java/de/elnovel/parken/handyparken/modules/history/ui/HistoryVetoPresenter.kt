/*
 * Drives the parking-fine objection (veto) form. attachView subscribes to the view's input streams
 * through bindUI. Mobile, email, copy and driver events are stored in mutable fields. Loading,
 * validation and send results all go to view().render. On a send click, the presenter combines
 * those fields with the values the validation use cases hold and the stored ticket. The ticket
 * must be set, with a non-null uuid, before the user can send.
 */
package de.elnovel.parken.handyparken.modules.history.ui

import de.elnovel.parken.handyparken.common.ui.BasePresenter
import de.elnovel.parken.handyparken.common.validation.Validator
import de.elnovel.parken.handyparken.modules.history.domain.LoadUserDataUseCase
import de.elnovel.parken.handyparken.modules.history.domain.SelectParkscheinUseCase
import de.elnovel.parken.handyparken.modules.history.domain.SendVetoUseCase
import de.elnovel.parken.handyparken.modules.history.domain.ValidateAktenzeichenInputUseCase
import de.elnovel.parken.handyparken.modules.history.domain.ValidateMessageInputUseCase
import de.elnovel.parken.handyparken.modules.history.domain.ValidateTransferConfirmUseCase
import de.elnovel.parken.handyparken.modules.history.model.VetoState
import de.elnovel.parken.handyparken.modules.history.model.VetoStateInvalidEmail
import de.elnovel.parken.handyparken.modules.history.model.VetoStateParkschein
import de.elnovel.parken.handyparken.modules.history.model.VetoStateUserData
import de.elnovel.parken.handyparken.modules.parking.model.ParkingTicket

import io.reactivex.rxjava3.core.Observable

class HistoryVetoPresenter constructor(
    private val validateAktenzeichenInputUseCase: ValidateAktenzeichenInputUseCase,
    private val validateMessageInputUseCase: ValidateMessageInputUseCase,
    private val validateTransferConfirmUseCase: ValidateTransferConfirmUseCase,
    private val sendVetoUseCase: SendVetoUseCase,
    private val loadUserDataUseCase: LoadUserDataUseCase,
    private val selectParkscheinUseCase: SelectParkscheinUseCase
) : BasePresenter<HistoryVetoView>() {

    /**
     * Set by loadParkschein's emissions or by setParkschein, whichever runs last; read only when a
     * veto is sent.
     */
    private var parkschein: ParkingTicket? = null

    /**
     * Starts empty, takes the stored phone number if loading finds one, and after that follows
     * each mobile input event.
     */
    private var mobile: String = ""
    private var driver: Boolean = false
    private var copy: Boolean = false
    /**
     * Stays null until the first email event; it is passed to the send use case even when no copy
     * is requested.
     */
    private var email: String? = null

    private fun handleCopyChange() {
        bindUI(view().copyConfirmChange()) { copy -> updateCopy(copy) }
    }

    private fun handleDriverChange() {
        bindUI(view().driverChange()) { driver -> updateDriver(driver) }
    }

    private fun handleEmailUserInput() {
        // Both the change stream and the input-done stream write the same field, so whichever
        // event arrives last is sent.
        bindUI(Observable.merge(view().emailChange(), view().emailInputDone())) { email -> updateEmail(email) }
    }

    private fun handleMobileUserInput() {
        bindUI(Observable.merge(view().mobileChange(), view().mobileInputDone())) { mobile -> updateMobile(mobile) }
    }

    private fun handleSendVeto() {
        bindUI(
            view().clickVetoSend().flatMap {

                // The e-mail address is only required when a copy was requested
                if (copy && Validator.validateEmail(email).hasErrors()) {
                    return@flatMap Observable.just(VetoStateInvalidEmail)
                }

                return@flatMap sendVetoUseCase.execute(
                    parkschein!!.uuid!!,
                    validateAktenzeichenInputUseCase.validatedAktenzeichen,
                    validateMessageInputUseCase.validatedMessage,
                    mobile,
                    email,
                    copy,
                    driver
                )
            }

        ) { state ->
            view().render(state)
        }
    }

    private fun initializeUserData() {
        bindUI(this.loadUserDataUseCase.execute()) {
            if (it is VetoStateUserData) {
                // Only a non-null phone number replaces mobile; every loaded state is rendered
                // whatever its type.
                if (it.user.personalData?.phoneNumber != null) {
                    this.mobile = it.user.personalData.phoneNumber
                }
            }
            view().render(it)
        }
    }

    private fun loadParkschein() {
        bindUI(selectParkscheinUseCase.getCurrent().map { parkschein ->
            this.parkschein = parkschein
            VetoStateParkschein(parkschein)
        }) {
            view().render(it)
        }
    }

    private fun updateCopy(cpy: Boolean) {
        this.copy = cpy
    }

    private fun updateDriver(driv: Boolean) {
        this.driver = driv
    }

    private fun updateEmail(email: String) {
        this.email = email
    }

    private fun updateMobile(mbl: String) {
        this.mobile = mbl
    }

    private fun validate() {
        // The three validation streams are merged into one subscription, and each emitted state is
        // rendered as it arrives.
        bindUI(
            Observable.merge(
                this.validateTransferConfirmUseCase.execute(view().transferConfirmChange()),
                this.validateAktenzeichenInputUseCase.execute(
                    view().aktenzeichenChange(),
                    view().aktenzeichenInputDone()
                ),
                this.validateMessageInputUseCase.execute(
                    view().messageChange(),
                    view().messageInputDone()
                )
            )
        ) {
            view().render(it)

        }
    }

    fun setParkschein(parkschein: ParkingTicket) {
        this.parkschein = parkschein
    }

    override fun attachView(view: HistoryVetoView) {
        // super.attachView must run first, because every bind below calls view().
        super.attachView(view)
        initializeUserData()
        loadParkschein()
        validate()
        handleMobileUserInput()
        handleCopyChange()
        handleDriverChange()
        handleSendVeto()
        handleEmailUserInput()
    }
}
