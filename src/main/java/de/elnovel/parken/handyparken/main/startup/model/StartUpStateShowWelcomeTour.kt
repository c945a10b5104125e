/*
 * Singleton startup state for showing the welcome tour.
 */
package de.elnovel.parken.handyparken.main.startup.model

object StartUpStateShowWelcomeTour : StartUpState()
