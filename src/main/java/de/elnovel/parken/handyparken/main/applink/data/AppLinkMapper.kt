/*
 * Turns each name-to-URL pair in the response into an AppLink. A missing link collection yields an
 * empty list.
 */
package de.elnovel.parken.handyparken.main.applink.data

import de.elnovel.parken.handyparken.main.applink.model.AppLink
import de.elnovel.parken.handyparken.main.applink.model.AppLinkKey
import de.elnovel.parking.backend.dtos.v2.htmllink.HtmlLinkResponse
import timber.log.Timber

class AppLinkMapper {
    fun map(response: HtmlLinkResponse): List<AppLink> {
        return response.links.orEmpty()
            .toList()
            .map {
                try {
                    AppLink(AppLinkKey.valueOf(it.first), it.second)
                } catch (t: Throwable) {
                    Timber.e(t, "mapping failed.")
                    // A name with no matching constant is logged and kept as UNKNOWN, with the
                    // name, not the URL, as url.
                    AppLink(AppLinkKey.UNKNOWN, it.first)
                }
            }
    }
}
