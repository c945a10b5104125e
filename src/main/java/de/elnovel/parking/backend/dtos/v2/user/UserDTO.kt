/*
 * Carries a user's personal and address data for Bean Validation. Each constraint uses the field:
 * target, so validators read the backing fields rather than constructor parameters. Every property
 * starts as null, so only the annotations decide which values are required.
 */
package de.elnovel.parking.backend.dtos.v2.user

import de.elnovel.parking.backend.dtos.v2.validation.FullAge
import de.elnovel.parking.backend.dtos.v2.validation.Gender
import de.elnovel.parking.backend.dtos.v2.validation.ISO3166Alpha2Country
import de.elnovel.parking.backend.dtos.v2.validation.Mandatory
import de.elnovel.parking.backend.dtos.v2.validation.Title

import java.util.Date

import javax.validation.constraints.NotNull
import javax.validation.constraints.Pattern
import javax.validation.constraints.Size

class UserDTO(
        @field:Pattern(regexp = "^[A-Za-z0-9!#\$%&'*+/=?^_`{|}~-]+(?:\\.[A-Za-z0-9!#\$%&'*+/=?^_`{|}~-]+)*@(?:[a-zA-Z0-9](?:[a-zA-Z0-9-]*[a-zA-Z0-9])?\\.)+[a-zA-Z0-9](?:[a-zA-Z0-9-]*[a-zA-Z0-9])?\$",
                message = "Bitte eine gültige Email Adresse eingeben")
        @field:Mandatory var email: String? = null,
        @field:Gender @field:Mandatory var gender: String? = null,
        @field:Title @field:NotNull var title: String? = null,
        @field:Size(min = 2, max = 30, message = "Der Nachname muss mindestens 2 und darf maximal 30 Zeichen haben")
        @field:Mandatory var lastname: String? = null,
        @field:Size(min = 2, max = 30, message = "Der Vorname muss mindestens 2 und darf maximal 30 Zeichen haben")
        @field:Mandatory var forename: String? = null,
        @field:FullAge @field:Mandatory var birthday: Date? = null,
        @field:Size(min = 2, max = 255, message = "Der Straße muss mindestens 2 und darf maximal 30 Zeichen haben")
        @field:Mandatory var street: String? = null,
        @field:Size(min = 1, max = 30, message = "Der Hausnummer muss mindestens 1 und darf maximal 30 Zeichen haben")
        @field:Mandatory var housenumber: String? = null,
        @field:Size(min = 0, max = 30, message = "Der Adresszusatz darf maximal 30 Zeichen haben")
        var addresssuffix: String? = null,
        @field:Size(min = 2, max = 30, message = "Die Postleitzahl muss mindestens 2 und darf maximal 30 Zeichen haben")
        @field:Mandatory var zip: String? = null,
        @field:Size(min = 2, max = 30, message = "Der Ort muss mindestens 2 und darf maximal 30 Zeichen haben")
        @field:Mandatory var city: String? = null,
        @field:ISO3166Alpha2Country @field:Mandatory var country: String? = null,
        @field:Pattern(regexp = "[/\\-#\\+()\\s0-9]*", message = "Folgende Zeichen sind erlaubt: /, -, #, +, (, ), Leerzeichen, Ziffern")
        var mobile: String? = null

)
