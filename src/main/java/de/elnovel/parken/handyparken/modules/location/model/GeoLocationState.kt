/*
 * Sealed root, so a when over location states can be exhaustive.
 */
package de.elnovel.parken.handyparken.modules.location.model

sealed class GeoLocationState
