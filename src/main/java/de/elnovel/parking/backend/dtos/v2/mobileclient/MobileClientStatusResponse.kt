package de.elnovel.parking.backend.dtos.v2.mobileclient

import de.elnovel.parking.backend.dtos.v2.agb.AgbDTO

/** Statusantwort des Servers. Enthält Informationen zu einem neuen Update und noch ungelesene AGBs. */
class MobileClientStatusResponse(

        /** true für nach letztem Ping weiterhin gültige Session  */
        var validSession: Boolean = true,

        /**
         * Nummer von Tagen, nach welchen ein Frontend-Update erzwungen wird. Kleiner 0, wenn kein Update erzwungen
         * wird.
         */
        var forceUpdateInDays: Int = 0,

        /** Eine Liste aller nicht gelesenen AGBs.  */
        var unconfirmedAgbs: List<AgbDTO>? = null,

        /** Remote Config Variablen. Name, Value.  */
        var remoteConfigs: Map<String, String>? = null
)
