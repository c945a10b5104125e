/*
 * Describes a user's personal data and address, each field carrying Bean Validation constraints
 * with German messages. Since every parameter defaults to null, the JVM class also has a
 * no-argument constructor. The @field targets put the constraints on the backing fields, where
 * field validation reads them.
 */
package de.elnovel.parking.backend.dtos.v1.user

import de.elnovel.parking.backend.dtos.v1.validation.FullAge
import de.elnovel.parking.backend.dtos.v1.validation.Gender
import de.elnovel.parking.backend.dtos.v1.validation.ISO3166Alpha2Country
import de.elnovel.parking.backend.dtos.v1.validation.Mandatory
import de.elnovel.parking.backend.dtos.v1.validation.Title
import java.util.Date
import javax.validation.constraints.NotNull
import javax.validation.constraints.Pattern
import javax.validation.constraints.Size

class UserDTO (
    @field:Mandatory
    @field:Pattern(message = "Bitte eine gültige Email Adresse eingeben", regexp = "^[A-Za-z0-9!#\$%&'*+/=?^_`{|}~-]+(?:\\.[A-Za-z0-9!#\$%&'*+/=?^_`{|}~-]+)*@(?:[a-z0-9](?:[a-z0-9-]*[a-z0-9])?\\.)+[a-z0-9](?:[a-z0-9-]*[a-z0-9])?\$")
    var email: String? = null,
    @field:Gender @field:Mandatory
    var gender: String? = null,
    @field:Title @field:NotNull
    var title: String? = null,
    @field:Mandatory @field:Size(max = 30, message="Der Nachname muss mindestens 2 und darf maximal 30 Zeichen haben", min = 2)
    var lastname: String? = null,
    @field:Mandatory @field:Size(max=30, message="Der Vorname muss mindestens 2 und darf maximal 30 Zeichen haben", min = 2)
    var forename: String? = null,
    @field:FullAge @field:Mandatory
    var birthday: Date? = null,
    @field:Mandatory @field:Size(max=255, message="Der Straße muss mindestens 2 und darf maximal 30 Zeichen haben", min = 2)
    var street: String? = null,
    @field:Mandatory @field:Size(max = 30, message="Der Hausnummer muss mindestens 1 und darf maximal 30 Zeichen haben", min = 1)
    var housenumber: String? = null,
    @field:Size(max = 30, message="Der Adresszusatz darf maximal 30 Zeichen haben", min = 0)
    var addresssuffix: String? = null,
    @field:Mandatory @field:Size(max = 30, message="Die Postleitzahl muss mindestens 2 und darf maximal 30 Zeichen haben", min = 2)
    var zip: String? = null,
    @field:Mandatory @field:Size(max = 30, message="Der Ort muss mindestens 2 und darf maximal 30 Zeichen haben", min = 2)
    var city: String? = null,
    @field:Mandatory @field:ISO3166Alpha2Country
    var country: String? = null,
    @field:Pattern(message = "Folgende Zeichen sind erlaubt: /, -, #, +, (, ), Leerzeichen, Ziffern", regexp = "[/\\-#\\+()\\s0-9]*")
    var mobile: String? = null
)
