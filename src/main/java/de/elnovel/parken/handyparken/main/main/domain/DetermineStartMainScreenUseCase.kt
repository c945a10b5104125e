/*
 * Chooses the first main screen from two startup-shortcut checks and the previous flex ticket
 * lookup, then emits the choice as a MainStateFirstScreen on the io scheduler. Zip waits for one
 * value from each of the three sources before deciding.
 */
package de.elnovel.parken.handyparken.main.main.domain

import de.elnovel.parken.handyparken.main.main.model.MainScreen
import de.elnovel.parken.handyparken.main.main.model.MainState
import de.elnovel.parken.handyparken.main.main.model.MainStateFirstScreen
import de.elnovel.parken.handyparken.main.startup.domain.StartupParamExistsUseCase
import de.elnovel.parken.handyparken.main.startup.model.StartupParam
import de.elnovel.parken.handyparken.modules.parking.data.ParkingTicketGateway

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.functions.Function3
import io.reactivex.rxjava3.schedulers.Schedulers

class DetermineStartMainScreenUseCase(
    private val startupParamExistsUseCase: StartupParamExistsUseCase,
    private val parkingTicketGateway: ParkingTicketGateway
) {
    /**
     * The cast widens MainStateFirstScreen to MainState to match the return type.
     */
    fun execute(): Observable<MainState> {

        return Observable.zip(
            startupParamExistsUseCase.execute(StartupParam.SHORTCUT_FIX_PARKING),
            startupParamExistsUseCase.execute(StartupParam.SHORTCUT_FLEX_PARKING),
            parkingTicketGateway.loadPreviousFlexTicket(),
            Function3 { isCallToFixParkingTabRequested: Boolean,
                        isCallToFlexParkingTabRequested: Boolean,
                        isPreviousFlexTicketPresent: Boolean ->
                when {
                    // The fix shortcut wins even when the flex shortcut was also requested.
                    isCallToFixParkingTabRequested -> MainScreen.FIX_PARKING
                    isCallToFlexParkingTabRequested -> MainScreen.FLEX_PARKING
                    // This branch and the else branch both give FLEX_PARKING, so without the fix
                    // shortcut the result is always flex.
                    isPreviousFlexTicketPresent -> MainScreen.FLEX_PARKING
                    else -> MainScreen.FLEX_PARKING
                }
            }
        )
            .map { MainStateFirstScreen(it) }
            .cast<MainState>(MainState::class.java)
            .subscribeOn(Schedulers.io())
    }
}
