/*
 * Optional customer search criteria, all kept as strings, plus a sort key and a nullable
 * descending flag.
 */
package de.elnovel.parking.backend.dtos.v2.admin

class CustomerSearch(
    var kfz: String? = null,
    var username: String? = null,
    var forename: String? = null,
    var lastname: String? = null,
    var birthday: String? = null,
    var street: String? = null,
    var zip: String? = null,
    var city: String? = null,
    var parkschein: String? = null,
    var sort: String? = null,
    var desc: Boolean? = null
)
