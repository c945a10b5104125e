// Stand-in for the accessors that the Kotlin Android Extensions plugin generated for layout
// parking_ticket_checkout_view (on a View): one findViewById each, for the ids the code uses.
package kotlinx.android.synthetic.main.parking_ticket_checkout_view.view

import de.elnovel.parken.handyparken.R
import android.view.View

val View.parking_ticket_checkout_amount: android.widget.TextView get() = findViewById(R.id.parking_ticket_checkout_amount)
val View.parking_ticket_checkout_cancel: android.widget.Button get() = findViewById(R.id.parking_ticket_checkout_cancel)
val View.parking_ticket_checkout_end: android.widget.TextView get() = findViewById(R.id.parking_ticket_checkout_end)
val View.parking_ticket_checkout_kfz: android.widget.TextView get() = findViewById(R.id.parking_ticket_checkout_kfz)
val View.parking_ticket_checkout_psa: android.widget.TextView get() = findViewById(R.id.parking_ticket_checkout_psa)
val View.parking_ticket_checkout_purchase: android.widget.Button get() = findViewById(R.id.parking_ticket_checkout_purchase)
val View.progress_screen: android.widget.ProgressBar get() = findViewById(R.id.progress_screen)
