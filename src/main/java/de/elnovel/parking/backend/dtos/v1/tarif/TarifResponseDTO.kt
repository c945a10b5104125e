package de.elnovel.parking.backend.dtos.v1.tarif

import de.elnovel.parking.backend.dtos.v1.psa.PsaDTO

import java.util.Date

/**
 * @param tarifID die Id des Tarifs
 * @param isOffenerParkschein ob es ein offener Parkschein ist
 * @param parkDauerInMinuten gewünschte Park Dauer in Minuten
 * @param absoluteParkDauerInMinuten absolute Park Dauer in Minuten (im Falle eines offenen Parkscheins)
 * @param parkStart Park Start (Datum)
 * @param parkEnde Park Ende (Datum)
 * @param abrechnungsStart der Start der Abrechnung
 * @param minimaleParkdauer die minimale Parkdauer (Datum)
 * @param halteverbot Start des Parkverbots (Datum)
 * @param hoechstparkdauer Hoechstparkdauer (Datum)
 * @param bewirtschafteteteHoechstparkdauerInMin berechnete Höchstparkdauer während der Bewirtschaftung in Minuten
 * @param userLat Breitengrad der Aktuellen Position des Benutzers
 * @param userLng Längengrad der Aktuellen Position des Benutzers
 * @param psaDTO das Preisschild des Parkdauer Szenarios
 * @param formatierterPreisEUR der formatierte Preis
 * @param betragEUR der Preis in Euro
 * @param nichtBewirtschafteteZeiten nicht bewirtschaftete Zeiten
 * @param tarifInfoComplete vollständge Tarifinfo
 * @param tarifInfoShort kurze Tarifinfo
 * @param parkingTimeInterval Intervall in Kurzform
 * @param systemTimeInMillis Zeitpunkt der Respose vom System aus
 * @param neighbouringDifferentPrices gibt an, ob gleiche Parkzeiten auch bei verschiedene Preisen gelten
 * @param anwohnerparken ob der Preis für Anwohnerparken gilt
 */
class TarifResponseDTO(
        var tarifID: String? = null,
        var isOffenerParkschein: Boolean = false,
        var parkDauerInMinuten: Long? = null,
        var absoluteParkDauerInMinuten: Long? = null,
        var parkStart: Date? = null,
        var parkEnde: Date? = null,
        var abrechnungsStart: Date? = null,
        var minimaleParkdauer: Date? = null,
        var halteverbot: Date? = null,
        var hoechstparkdauer: Date? = null,
        var bewirtschafteteteHoechstparkdauerInMin: Long = 0L,
        var userLat: Double = 0.0,
        var userLng: Double = 0.0,
        var psaDTO: PsaDTO? = null,
        var formatierterPreisEUR: String? = null,
        var betragEUR: Double? = null,
        var nichtBewirtschafteteZeiten: MutableList<ZeitraumDTO>? = null,
        var tarifInfoComplete: String? = null,
        var tarifInfoShort: String? = null,
        var parkingTimeInterval: String? = null,
        var systemTimeInMillis: Long = 0L,
        var neighbouringDifferentPrices: Boolean = false,
        var anwohnerparken: Boolean = false)
