/*
 * Names the screens of the app as a fixed set of enum constants.
 */
package de.elnovel.parken.handyparken.main.navigation.model

enum class AppScreen {

    UNKNOWN,
    PROFILE,
    FLEX_PARKING,
    FIX_PARKING,
    MAP,
    TICKETS_HISTORY,
    FAQ
}
