/*
 * Holds a popup's id, link and content only, without creation date or interval.
 */
package de.elnovel.parking.backend.dtos.v2.popup

class PopupDataDTO(
        var id: Long? = null,
        var link: String? = null,
        var content: String? = null)
