// Stand-in for the accessors that the Kotlin Android Extensions plugin generated for layout
// choose_location_view (on Activity): one findViewById each, for the ids the code uses.
package kotlinx.android.synthetic.main.choose_location_view

import de.elnovel.parken.handyparken.R
import android.app.Activity

val Activity.choose_current_location_confirm: android.widget.Button get() = findViewById(R.id.choose_current_location_confirm)
val Activity.choose_current_location_instructions: android.widget.TextView get() = findViewById(R.id.choose_current_location_instructions)
val Activity.choose_parking_zone_address: android.widget.TextView get() = findViewById(R.id.choose_parking_zone_address)
val Activity.choose_parking_zone_center: androidx.appcompat.widget.AppCompatImageView get() = findViewById(R.id.choose_parking_zone_center)
val Activity.choose_parking_zone_psa: android.widget.TextView get() = findViewById(R.id.choose_parking_zone_psa)
val Activity.map: com.google.android.gms.maps.MapView get() = findViewById(R.id.map)
val Activity.mapView: de.elnovel.parken.handyparken.modules.map.ui.map.DefaultMapView get() = findViewById(R.id.mapView)
