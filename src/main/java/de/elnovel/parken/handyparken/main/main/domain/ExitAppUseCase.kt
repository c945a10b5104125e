package de.elnovel.parken.handyparken.main.main.domain

import de.elnovel.parken.handyparken.main.main.model.MainState
import de.elnovel.parken.handyparken.main.main.model.MainStateExitWarning
import de.elnovel.parken.handyparken.main.main.model.MainStateFinished

import io.reactivex.rxjava3.core.Observable

class ExitAppUseCase {
    private val DOUBLE_CLICK_INTERVAL = 2000
    /**
     * Counts back presses and maps each count to finish or warn.
     */
    fun execute(clicksBack: Observable<Any>): Observable<MainState> {
        // Scan emits its seed 0 first, and skip(1) drops it, so the first press counts as 1. Even
        // counts from 2 on are double-click candidates.
        return clicksBack// Beobachte Popblack ausgaben
            .scan(0, { totalBackstack: Int, _: Any -> // angesammelte Backstack und Doppelclick
                totalBackstack + 1
            })
            .timeInterval()
            .map { timestampedBackstack ->
                val isDoubleClick =
                    timestampedBackstack.value() > 1
                val isClickShort = timestampedBackstack.time() < DOUBLE_CLICK_INTERVAL
                if (isDoubleClick && isClickShort)
                    MainStateFinished
                else
                    MainStateExitWarning
            }
            .skip(1)
    }
}
