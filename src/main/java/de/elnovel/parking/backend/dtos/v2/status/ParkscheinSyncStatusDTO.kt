/*
 * Pairs a read-only timestamp with a mutable count of active Parkscheine that starts at zero.
 */
package de.elnovel.parking.backend.dtos.v2.status

import java.util.Date

class ParkscheinSyncStatusDTO(
        val timestamp: Date? = null,
        var activeParkscheine: Int = 0)
