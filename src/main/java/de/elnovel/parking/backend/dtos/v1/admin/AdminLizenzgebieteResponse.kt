/*
 * Wraps the imported v2 AdminLizenzgebietDTO, not the same-named v1 class in this package.
 */
package de.elnovel.parking.backend.dtos.v1.admin

import de.elnovel.parking.backend.dtos.v2.admin.AdminLizenzgebietDTO

class AdminLizenzgebieteResponse(
    var lizenzgebiet: List<AdminLizenzgebietDTO>? = null
)
