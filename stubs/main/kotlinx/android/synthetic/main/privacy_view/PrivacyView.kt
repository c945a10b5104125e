// Stand-in for the accessors that the Kotlin Android Extensions plugin generated for layout
// privacy_view (on Dialog): one findViewById each, for the ids the code uses.
package kotlinx.android.synthetic.main.privacy_view

import de.elnovel.parken.handyparken.R
import android.app.Dialog

val Dialog.header: android.widget.LinearLayout get() = findViewById(R.id.header)
val Dialog.privacy_fabric_checkbox: android.widget.CheckBox get() = findViewById(R.id.privacy_fabric_checkbox)
