package de.elnovel.parking.backend.dtos.v1.tarif

import java.util.Date

/**
 * Fehler bei der Anfrage nach einem Tarifinfoobjekt
 *
 * @param type der Typ des Fehlers
 * @param naechsteVerkaufszeit der naechste Moment, in dem der Parkschein gekauft werden kann (<=> naechstes Verkaufsintervall)
 */
class TarifInfoExceptionDTO(
        var type: TarifAuskunftExceptionTypeDTO? = null,
        var naechsteVerkaufszeit: Date? = null)
