/*
 * Singleton end-time state with no fields, shared by every use.
 */
package de.elnovel.parken.handyparken.modules.parking.model

object SelectEndTimeStateNotLoggedin : SelectEndTimeState()
