/*
 * Clears the stored preferred location through the gateway synchronously, returning nothing and
 * offering no result to observe.
 */
package de.elnovel.parken.handyparken.modules.location.domain

import de.elnovel.parken.handyparken.modules.location.data.GeoLocationGateway

class ResetPreferredLocationChangesUseCase(private val gateway: GeoLocationGateway) {

	/**
	 * resets the preferred location selection
	 */
	fun execute() {
		gateway.clearPreferredLocation()
	}
}
