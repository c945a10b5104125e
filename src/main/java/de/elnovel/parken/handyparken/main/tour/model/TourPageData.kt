/*
 * Holds the image resource and texts for one tour page; the subtitle may be absent.
 */
package de.elnovel.parken.handyparken.main.tour.model

data class TourPageData(
    val imageResId: Int,
    val headline: String,
    val text: String,
    val subtitle: String? = null
)
