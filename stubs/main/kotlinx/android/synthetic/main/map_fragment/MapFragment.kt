// Stand-in for the accessors that the Kotlin Android Extensions plugin generated for layout
// map_fragment (on Fragment): one findViewById each, for the ids the code uses.
package kotlinx.android.synthetic.main.map_fragment

import de.elnovel.parken.handyparken.R
import androidx.fragment.app.Fragment

val Fragment.info_map_find_my_car: android.widget.Button get() = requireView().findViewById(R.id.info_map_find_my_car)
val Fragment.map: com.google.android.gms.maps.MapView get() = requireView().findViewById(R.id.map)
val Fragment.mapView: de.elnovel.parken.handyparken.modules.map.ui.map.DefaultMapView get() = requireView().findViewById(R.id.mapView)
val Fragment.progress_screen: android.widget.FrameLayout get() = requireView().findViewById(R.id.progress_screen)
