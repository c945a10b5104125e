// Stand-in for the accessors that the Kotlin Android Extensions plugin generated for layout
// parking_ticket_view (on Fragment): one findViewById each, for the ids the code uses.
package kotlinx.android.synthetic.main.parking_ticket_view

import de.elnovel.parken.handyparken.R
import androidx.fragment.app.Fragment

/**
 * Each accessor calls requireView() and looks the id up anew, so it throws IllegalStateException
 * while the fragment has no view; the plugin's accessors use getView(), give null then and cache
 * what they find.
 */
val Fragment.choose_vehicle: android.widget.LinearLayout get() = requireView().findViewById(R.id.choose_vehicle)
val Fragment.choose_vehicle_description: android.widget.TextView get() = requireView().findViewById(R.id.choose_vehicle_description)
val Fragment.choose_vehicle_electric: android.widget.TextView get() = requireView().findViewById(R.id.choose_vehicle_electric)
val Fragment.choose_vehicle_title: android.widget.TextView get() = requireView().findViewById(R.id.choose_vehicle_title)
val Fragment.history_parking_ticket_info_view_fix: de.elnovel.parken.handyparken.modules.history.ui.HistoryParkingTicketInfoView get() = requireView().findViewById(R.id.history_parking_ticket_info_view_fix)
val Fragment.parking_tariff_duration_time: android.widget.TextView get() = requireView().findViewById(R.id.parking_tariff_duration_time)
val Fragment.parking_ticket_container: android.widget.FrameLayout get() = requireView().findViewById(R.id.parking_ticket_container)
val Fragment.parking_ticket_fix: android.widget.LinearLayout get() = requireView().findViewById(R.id.parking_ticket_fix)
val Fragment.parking_ticket_flex: android.widget.LinearLayout get() = requireView().findViewById(R.id.parking_ticket_flex)
val Fragment.parking_ticket_map_button: android.widget.ImageButton get() = requireView().findViewById(R.id.parking_ticket_map_button)
val Fragment.parking_ticket_street: android.widget.TextView get() = requireView().findViewById(R.id.parking_ticket_street)
val Fragment.progress_screen: android.widget.FrameLayout get() = requireView().findViewById(R.id.progress_screen)
val Fragment.tariff_view_show_reminders: android.widget.TextView get() = requireView().findViewById(R.id.tariff_view_show_reminders)
val Fragment.tariff_view_show_reminders_icon: android.widget.ImageView get() = requireView().findViewById(R.id.tariff_view_show_reminders_icon)
val Fragment.tariff_view_start_checkout: androidx.appcompat.widget.AppCompatButton get() = requireView().findViewById(R.id.tariff_view_start_checkout)
