/*
 * Singleton startup state without data, so checking it is a plain type or identity test.
 */
package de.elnovel.parken.handyparken.main.startup.model

object StartUpStateGooglePlayServicesError : StartUpState()
