package de.elnovel.parking.backend.dtos.v2.htmllink

/** Enthält alle Links. */
class HtmlLinkResponse(

        /** Landingpage-Name, Landeseite.  */
        var links: Map<String, String>? = null
)
