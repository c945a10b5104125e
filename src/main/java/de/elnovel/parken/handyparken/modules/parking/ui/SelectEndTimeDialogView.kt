/*
 * Contract between the dialog and its presenter: selected end times flow out, and states flow back
 * in.
 */
package de.elnovel.parken.handyparken.modules.parking.ui

import de.elnovel.parken.handyparken.modules.parking.model.SelectEndTimeState
import io.reactivex.rxjava3.core.Observable
import java.util.Date

interface SelectEndTimeDialogView {
    fun render(state: SelectEndTimeState)
    fun endTimeSelected(): Observable<Date>
}
