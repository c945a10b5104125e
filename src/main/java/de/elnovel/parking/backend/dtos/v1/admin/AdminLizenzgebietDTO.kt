/*
 * Admin record holding a nullable id, a name and a geojson string.
 */
package de.elnovel.parking.backend.dtos.v1.admin

class AdminLizenzgebietDTO constructor(var id: String? = null, var name: String? = null, var geojson: String? = null)
