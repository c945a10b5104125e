/*
 * Wraps a nullable list of back-office popup entries.
 */
package de.elnovel.parking.backend.dtos.v2.popup

class PopupDataListDTO (
        var popupDataList: List<PopupDataBackofficeDTO>? = null)
