package de.elnovel.parking.backend.dtos.v1.admin

/**
 * Wraps the customers found by a search as one response body.
 */
class CustomerSearchResponse(var result: List<CustomerDTO>? = null)
