package de.elnovel.parking.backend.dtos.v1.tarif

import java.util.Date

/**
 * Details der Anfrage nach dem Preis
 *
 *
 * @param isOpenTicket ob ein offener Parkschein erzeugt werden soll
 * @param parkDauerInSec die in Sekunden angegebene Parkdauer
 * @param parkEnde das Ende des Parkvorgangs
 * @param userLat Breitengrad der Aktuellen Position des Benutzers
 * @param userLng Längengrad der Aktuellen Position des Benutzers
 */
class TarifRequestDTO(
        var isOpenTicket: Boolean = false,
        var parkDauerInSec: Long? = null,
        var parkEnde: Date? = null,
        var userLat: Double = 0.0,
        var userLng: Double = 0.0)
