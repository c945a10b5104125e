// Stand-in for the accessors that the Kotlin Android Extensions plugin generated for layout
// tease_reminder_view (on a View): one findViewById each, for the ids the code uses.
package kotlinx.android.synthetic.main.tease_reminder_view.view

import de.elnovel.parken.handyparken.R
import android.view.View

val View.tease_reminder_cancel: android.widget.Button get() = findViewById(R.id.tease_reminder_cancel)
val View.tease_reminder_dontaskagain: android.widget.Button get() = findViewById(R.id.tease_reminder_dontaskagain)
val View.tease_reminder_message: android.widget.TextView get() = findViewById(R.id.tease_reminder_message)
val View.tease_reminder_set: android.widget.Button get() = findViewById(R.id.tease_reminder_set)
