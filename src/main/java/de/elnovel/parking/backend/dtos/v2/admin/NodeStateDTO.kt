/*
 * Holds a mutable snapshot of one node: an identifier, a linked package id, two timestamps and
 * four Long counts, each nullable.
 */
package de.elnovel.parking.backend.dtos.v2.admin

import java.util.Date

class NodeStateDTO(
        var identifier: String? = null,
        var parkraumPackageId : Long? = null,

        var pulse: Date? = null,
        var lastupdate: Date? = null,

        var psas: Long? = null,
        var parkseiten: Long? = null,
        var tarifs: Long? = null,
        var anwohnerparken: Long? = null
)
