/*
 * Request body with only the uuid that ClearingResponse also returns.
 */
package de.elnovel.parking.backend.dtos.v1.clearing

class ClearingConfirmRequest(var uuid: String? = null)
