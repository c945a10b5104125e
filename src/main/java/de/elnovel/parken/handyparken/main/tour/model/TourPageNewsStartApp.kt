/*
 * Data-free event that NewsTourPageAdapter emits when its start button is pressed.
 */
package de.elnovel.parken.handyparken.main.tour.model

object TourPageNewsStartApp : TourPageEvent()
