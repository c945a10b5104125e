package de.elnovel.parking.backend.dtos.v1.admin

/**
 * The list stays null, not empty, when nothing is assigned.
 */
class AdminLizenzgebieteResponse(
    var lizenzgebiet: List<AdminLizenzgebietDTO>? = null
)
