/*
 * Direction: PREVIOUS shortens the duration, NEXT extends it.
 */
package de.elnovel.parken.handyparken.modules.parking.domain

enum class DurationStep {
    PREVIOUS,
    NEXT
}
