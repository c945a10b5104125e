/*
 * Carries a single acknowledged flag that defaults to false.
 */
package de.elnovel.parking.backend.dtos.v2.popup

import de.elnovel.parking.backend.dtos.v1.validation.Mandatory

class PopupResponse(
        @Mandatory var acknowledged: Boolean = false)
