/*
 * Counts how often the current-location instructions have been shown, keeping the count in local
 * storage under one key and comparing it with a repeat limit read from app resources.
 * shouldShowInstructions emits whether the stored count is below that limit. markHasSeen
 * increments the count only while it is still below the limit, so the stored count stops there and
 * later calls complete without emitting.
 */
package de.elnovel.parken.handyparken.modules.map.data

import android.content.Context

import de.elnovel.parken.handyparken.R
import de.elnovel.parken.handyparken.main.storage.data.LocalStorageGateway

import io.reactivex.rxjava3.core.Observable

private const val SHARED_PREF_KEY = "INSTRUCTIONS_COUNT_SHOWN"

class InstructionsGateway(
    private val localStorageGateway: LocalStorageGateway,
    private val context: Context) {

    private fun increaseHasSeen(): Observable<Int> {
        // Waits for the current count and then stores that count plus one; for example, a stored 2
        // becomes 3.
        return localStorageGateway.storeInt(SHARED_PREF_KEY, instructionsShownTimes().blockingFirst() + 1).toObservable()
    }

    private fun instructionsShownTimes(): Observable<Int> {
        return localStorageGateway.loadInt(SHARED_PREF_KEY, 0).toObservable()
    }

    fun markHasSeen(): Observable<Int> {
        return instructionsShownTimes()
            .filter { it< context.resources.getInteger(R.integer.choose_current_location_instructions_repeat) }
            .flatMap { increaseHasSeen() }
    }

    fun shouldShowInstructions(): Observable<Boolean> {
        return instructionsShownTimes().map{ it< context.resources.getInteger(R.integer.choose_current_location_instructions_repeat) }
    }
}
