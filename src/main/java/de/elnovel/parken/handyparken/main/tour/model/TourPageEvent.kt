/*
 * Sealed root for events raised from tour pages, such as TourPageWelcomeStartApp.
 */
package de.elnovel.parken.handyparken.main.tour.model

sealed class TourPageEvent
