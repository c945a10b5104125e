/*
 * Stateless singleton startup state, so each reference is one shared instance.
 */
package de.elnovel.parken.handyparken.main.startup.model

object StartUpStateBusy : StartUpState()
