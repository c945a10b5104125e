/*
 * Holds a route as an ordered list of map coordinates; by default the list is empty.
 */
package de.elnovel.parken.handyparken.modules.findmycar.model

import com.google.android.gms.maps.model.LatLng

data class FindMyCarRoute (
  val points: List<LatLng> = arrayListOf()
)
