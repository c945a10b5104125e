// Stand-in for the accessors that the Kotlin Android Extensions plugin generated for layout
// tour_activity (on Activity): one findViewById each, for the ids the code uses.
package kotlinx.android.synthetic.main.tour_activity

import de.elnovel.parken.handyparken.R
import android.app.Activity

val Activity.circle_indicator: me.relex.circleindicator.CircleIndicator get() = findViewById(R.id.circle_indicator)
val Activity.next: android.widget.Button get() = findViewById(R.id.next)
val Activity.pager: androidx.viewpager.widget.ViewPager get() = findViewById(R.id.pager)
val Activity.progressBar: android.widget.ProgressBar get() = findViewById(R.id.progressBar)
val Activity.skip: android.widget.Button get() = findViewById(R.id.skip)
val Activity.tour_constraint_layout: androidx.constraintlayout.widget.ConstraintLayout get() = findViewById(R.id.tour_constraint_layout)
