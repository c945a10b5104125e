// Stand-in for the accessors that the Kotlin Android Extensions plugin generated for layout
// history_detail_fragment (on a View): one findViewById each, for the ids the code uses.
package kotlinx.android.synthetic.main.history_detail_fragment.view

import de.elnovel.parken.handyparken.R
import android.view.View

val View.address: android.widget.TextView get() = findViewById(R.id.address)
val View.current_location_map_button: android.widget.ImageButton get() = findViewById(R.id.current_location_map_button)
val View.history_parking_ticket_info_view: de.elnovel.parken.handyparken.modules.history.ui.HistoryParkingTicketInfoView get() = findViewById(R.id.history_parking_ticket_info_view)
val View.inapp_rating_view: de.elnovel.parken.handyparken.modules.rating.ui.RatingWidget get() = findViewById(R.id.inapp_rating_view)
val View.location: android.widget.LinearLayout get() = findViewById(R.id.location)
val View.toolbar: androidx.appcompat.widget.Toolbar get() = findViewById(R.id.toolbar)
val View.veto: android.widget.Button get() = findViewById(R.id.veto)
