// Stand-in for the accessors that the Kotlin Android Extensions plugin generated for layout
// history_detail_fragment (on Dialog and Fragment): one findViewById each, for the ids the code uses.
package kotlinx.android.synthetic.main.history_detail_fragment

import de.elnovel.parken.handyparken.R
import android.app.Dialog
import androidx.fragment.app.Fragment

val Fragment.address: android.widget.TextView get() = requireView().findViewById(R.id.address)
val Dialog.current_location_map_button: android.widget.ImageButton get() = findViewById(R.id.current_location_map_button)
val Dialog.history_parking_ticket_info_view: de.elnovel.parken.handyparken.modules.history.ui.HistoryParkingTicketInfoView get() = findViewById(R.id.history_parking_ticket_info_view)
val Dialog.inapp_rating_view: de.elnovel.parken.handyparken.modules.rating.ui.RatingWidget get() = findViewById(R.id.inapp_rating_view)
val Dialog.location: android.widget.LinearLayout get() = findViewById(R.id.location)
val Fragment.location: android.widget.LinearLayout get() = requireView().findViewById(R.id.location)
val Dialog.veto: android.widget.Button get() = findViewById(R.id.veto)
val Fragment.veto: android.widget.Button get() = requireView().findViewById(R.id.veto)
