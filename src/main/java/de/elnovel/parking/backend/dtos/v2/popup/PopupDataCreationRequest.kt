/*
 * Carries the inputs for creating a popup: link, content and interval in seconds, each annotated
 * Mandatory.
 */
package de.elnovel.parking.backend.dtos.v2.popup

import de.elnovel.parking.backend.dtos.v2.validation.Mandatory

class PopupDataCreationRequest (
        @Mandatory var link: String? = null,
        @Mandatory var content: String? = null,
        @Mandatory var displayIntervalInSec: Int? = null)
