/*
 * CheckoutState variant holding the ResponseException of an MLogin error, typed apart as
 * recoverable.
 */
package de.elnovel.parken.handyparken.modules.parking.model

import de.elnovel.parken.handyparken.main.http.ResponseException

data class CheckoutStateRecoverableMLoginError(val error: ResponseException): CheckoutState()
