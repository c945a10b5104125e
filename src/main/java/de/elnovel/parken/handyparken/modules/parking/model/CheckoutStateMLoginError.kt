/*
 * CheckoutState variant holding the ResponseException of an MLogin error during checkout.
 */
package de.elnovel.parken.handyparken.modules.parking.model

import de.elnovel.parken.handyparken.main.http.ResponseException

data class CheckoutStateMLoginError(val error: ResponseException): CheckoutState()
