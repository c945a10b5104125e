/*
 * Response holding a mutable map of string keys to string values.
 */
package de.elnovel.parking.backend.dtos.v1.htmllink

class HtmlLinkResponse(
    var links: MutableMap<String, String>? = null
)
