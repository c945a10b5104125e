package de.elnovel.parking.backend.dtos.v1.mobileclient

import de.elnovel.parking.backend.dtos.v1.agb.AgbDTO

/**
 * Defaults report a valid session, a force-update limit of 0 days, and no AGBs or config.
 */
class MobileClientStatusResponse(
        /** Ob die Session noch gültig ist. */
        var validSession: Boolean = true,
        /** Wenn ein Mobilclient älter ist als so viele Tage muss die App einen Zwang Update einleiten. */
        var forceUpdateInDays: Int = 0,
        /** Alle Un\-bestätigten AGBs. */
        var unconfirmedAgbs: List<AgbDTO>? = null,
        /** Werte aus der Remote\-Config. */
        var remoteConfigs: Map<String, String>? = null
)
