/*
 * Tour state asking for the page at requestedPageIndex; nothing here checks that index's range.
 */
package de.elnovel.parken.handyparken.main.tour.model

data class TourStateShowPage(val requestedPageIndex: Int) : TourState()
