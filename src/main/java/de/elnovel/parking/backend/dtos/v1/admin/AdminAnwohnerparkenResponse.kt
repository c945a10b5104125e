/*
 * Admin response holding an optional list of polygons, each a string.
 */
package de.elnovel.parking.backend.dtos.v1.admin

class AdminAnwohnerparkenResponse(
    var polygons: List<String>? = null
)
