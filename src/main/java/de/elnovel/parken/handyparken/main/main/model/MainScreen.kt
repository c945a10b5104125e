/*
 * Names the two parking screens MainActivity can open first.
 */
package de.elnovel.parken.handyparken.main.main.model

enum class MainScreen {
    FLEX_PARKING, FIX_PARKING
}
