/*
 * Holds customer contact and address data, with every field nullable and defaulting to null so any
 * subset may be supplied; birthday is a plain String, not a parsed date.
 */
package de.elnovel.parking.backend.dtos.v2.smshub

class SmshubCustomerDTO(
    var email: String? = null,
    var gender: SmshubCustomerGenderDTO? = null,
    var title: String? = null,
    var forename: String? = null,
    var lastname: String? = null,
    var birthday: String? = null,
    var street: String? = null,
    var housenumber: String? = null,
    var addresssuffix: String? = null,
    var zip: String? = null,
    var city: String? = null,
    var country: String? = null,
    var mobile: String? = null
)
