/*
 * Marker interface for rating views; it declares no members.
 */
package de.elnovel.parken.handyparken.modules.rating.ui

interface RatingView {}
