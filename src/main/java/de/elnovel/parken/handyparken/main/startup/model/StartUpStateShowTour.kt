/*
 * Singleton startup state carrying no fields, so equality reduces to identity.
 */
package de.elnovel.parken.handyparken.main.startup.model

object StartUpStateShowTour : StartUpState()
