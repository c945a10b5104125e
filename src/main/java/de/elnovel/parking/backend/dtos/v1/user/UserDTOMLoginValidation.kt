/*
 * Declares the request payload that carries a user's email, personal data and postal address,
 * together with the field rules that a Bean Validation run checks against it. Each constructor
 * parameter is a nullable var with a null default, so the object can be created empty and filled
 * field by field before validation. The rules are placed on the backing fields through @field:,
 * and the German texts are the messages that a failing check reports.
 */
package de.elnovel.parking.backend.dtos.v1.user

import de.elnovel.parking.backend.dtos.v1.validation.FullAge
import de.elnovel.parking.backend.dtos.v1.validation.Gender
import de.elnovel.parking.backend.dtos.v1.validation.ISO3166Alpha2Country
import de.elnovel.parking.backend.dtos.v1.validation.Mandatory
import java.util.Date
import javax.validation.constraints.Pattern
import javax.validation.constraints.Size

class UserDTOMLoginValidation(
        @field:Mandatory
        @field:Pattern(
                message = "Bitte eine gültige Email Adresse eingeben",
                regexp = "^[A-Za-z0-9!#\$%&'*+/=?^_`{|}~-]+(?:\\.[A-Za-z0-9!#\$%&'*+/=?^_`{|}~-]+)*@(?:[a-z0-9](?:[a-z0-9-]*[a-z0-9])?\\.)+[a-z0-9](?:[a-z0-9-]*[a-z0-9])?\$"
        ) var email: String? = null,
        @field:Gender
        @field:Mandatory var gender: String? = null,
        var title: String? = null,
        @field:Mandatory(message = "Der Nachname ist ein Pflichtfeld")
        @field:Size(min = 2, max = 30, message = "Der Nachname muss mindestens 2 und darf maximal 30 Zeichen haben")
        var lastname: String? = null,
        @field:Mandatory(message = "Der Vorname ist ein Pflichtfeld")
        @field:Size(min = 2, max = 30, message = "Der Vorname muss mindestens 2 und darf maximal 30 Zeichen haben")
        var forename: String? = null,
        @field:FullAge
        @field:Mandatory var birthday: Date? = null,
        @field:Mandatory(message = "Die Straße ist ein Pflichtfeld")
        @field:Size(
                min = 2,
                max = 255,
                message = "Die Straße muss mindestens 2 und darf maximal 30 Zeichen haben"
        )
        var street: String? = null,
        @field:Mandatory(message = "Die Hausnummer ist ein Pflichtfeld")
        @field:Size(
                min = 1,
                max = 30,
                message = "Der Hausnummer muss mindestens 1 und darf maximal 30 Zeichen haben"
        )
        var housenumber: String? = null,
        @field:Size(
                min = 0,
                max = 30,
                message = "Der Adresszusatz darf maximal 30 Zeichen haben"
        )
        var addresssuffix: String? = null,
        @field:Mandatory(message = "Die Postleitzahl ist ein Pflichtfeld")
        @field:Size(
                min = 2,
                max = 30,
                message = "Die Postleitzahl muss mindestens 2 und darf maximal 30 Zeichen haben"
        )
        var zip: String? = null,
        @field:Mandatory(message = "Der Ort ist ein Pflichtfeld")
        @field:Size(min = 2, max = 30, message = "Der Ort muss mindestens 2 und darf maximal 30 Zeichen haben")
        var city: String? = null,
        @field:ISO3166Alpha2Country
        @field:Mandatory var country: String? = null,
        @field:Pattern(
                message = "Folgende Zeichen sind erlaubt: /, -, #, +, (, ), Leerzeichen, Ziffern",
                regexp = "[/\\-#\\+()\\s0-9]*"
        ) var mobile: String? = null
)
