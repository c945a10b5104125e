/*
 * Holds a popup's id, creation date, link, content and display interval, all defaulting to null.
 */
package de.elnovel.parking.backend.dtos.v2.popup

import java.util.Date

class
PopupDataBackofficeDTO (
        var id: Long? = null,
        var created: Date? = null,
        var link: String? = null,
        var content: String? = null,
        var displayInterval: Int? = null)
