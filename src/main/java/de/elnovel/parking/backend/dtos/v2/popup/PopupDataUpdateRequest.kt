/*
 * Carries popup update input where only id is annotated Mandatory; link, content and interval in
 * seconds may stay null.
 */
package de.elnovel.parking.backend.dtos.v2.popup

import de.elnovel.parking.backend.dtos.v2.validation.Mandatory

class PopupDataUpdateRequest (
        @Mandatory var id: Long? = null,
        var link: String? = null,
        var content: String? = null,
        var displayIntervalInSec: Int? = null)
