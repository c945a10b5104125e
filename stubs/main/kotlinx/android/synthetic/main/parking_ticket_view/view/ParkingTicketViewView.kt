// Stand-in for the accessors that the Kotlin Android Extensions plugin generated for layout
// parking_ticket_view (on a View): one findViewById each, for the ids the code uses.
package kotlinx.android.synthetic.main.parking_ticket_view.view

import de.elnovel.parken.handyparken.R
import android.view.View

val View.choose_vehicle: android.widget.LinearLayout get() = findViewById(R.id.choose_vehicle)
val View.choose_vehicle_description: android.widget.TextView get() = findViewById(R.id.choose_vehicle_description)
val View.choose_vehicle_electric: android.widget.TextView get() = findViewById(R.id.choose_vehicle_electric)
val View.choose_vehicle_title: android.widget.TextView get() = findViewById(R.id.choose_vehicle_title)
val View.history_parking_ticket_info_view_fix: de.elnovel.parken.handyparken.modules.history.ui.HistoryParkingTicketInfoView get() = findViewById(R.id.history_parking_ticket_info_view_fix)
val View.parking_tariff_duration_time: android.widget.TextView get() = findViewById(R.id.parking_tariff_duration_time)
val View.parking_ticket_container: android.widget.FrameLayout get() = findViewById(R.id.parking_ticket_container)
val View.parking_ticket_fix: android.widget.LinearLayout get() = findViewById(R.id.parking_ticket_fix)
val View.parking_ticket_flex: android.widget.LinearLayout get() = findViewById(R.id.parking_ticket_flex)
val View.parking_ticket_map_button: android.widget.ImageButton get() = findViewById(R.id.parking_ticket_map_button)
val View.parking_ticket_street: android.widget.TextView get() = findViewById(R.id.parking_ticket_street)
val View.progress_screen: android.widget.FrameLayout get() = findViewById(R.id.progress_screen)
val View.start: android.widget.TextView get() = findViewById(R.id.start)
val View.tariff_view_seek_duration: de.elnovel.parken.handyparken.modules.parking.ui.SegmentedArcProgressView get() = findViewById(R.id.tariff_view_seek_duration)
val View.tariff_view_show_reminders: android.widget.TextView get() = findViewById(R.id.tariff_view_show_reminders)
val View.tariff_view_show_reminders_icon: android.widget.ImageView get() = findViewById(R.id.tariff_view_show_reminders_icon)
val View.tariff_view_start_checkout: androidx.appcompat.widget.AppCompatButton get() = findViewById(R.id.tariff_view_start_checkout)
