/*
 * Singleton startup state for showing the news tour.
 */
package de.elnovel.parken.handyparken.main.startup.model

object StartUpStateShowNewsTour : StartUpState()
