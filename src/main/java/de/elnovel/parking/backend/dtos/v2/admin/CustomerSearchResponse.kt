/*
 * Wraps the customer list of a search; the list is null unless set.
 */
package de.elnovel.parking.backend.dtos.v2.admin

class CustomerSearchResponse (
    var result: List<CustomerDTO>? = null
)
