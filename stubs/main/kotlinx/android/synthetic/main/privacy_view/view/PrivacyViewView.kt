// Stand-in for the accessors that the Kotlin Android Extensions plugin generated for layout
// privacy_view (on a View): one findViewById each, for the ids the code uses.
package kotlinx.android.synthetic.main.privacy_view.view

import de.elnovel.parken.handyparken.R
import android.view.View

val View.header: android.widget.LinearLayout get() = findViewById(R.id.header)
val View.privacy_fabric_checkbox: android.widget.CheckBox get() = findViewById(R.id.privacy_fabric_checkbox)
val View.privacy_fabric_privacy: android.widget.TextView get() = findViewById(R.id.privacy_fabric_privacy)
val View.toolbar: androidx.appcompat.widget.Toolbar get() = findViewById(R.id.toolbar)
