/*
 * A five-star rating view that becomes visible only after two separate flags have both been
 * raised, and whose stars show a rating passed in through render. The injected presenter is
 * attached when the view enters a window and detached when it leaves. render receives either a
 * visibility state or a stars state. Star taps are exposed as an Observable of values 1 to 5 for
 * callers to subscribe to.
 */
package de.elnovel.parken.handyparken.modules.rating.ui

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.annotation.AttrRes
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.jakewharton.rxbinding4.view.clicks
import de.elnovel.parken.handyparken.R
import de.elnovel.parken.handyparken.common.extensions.bind
import io.reactivex.rxjava3.core.Observable
import org.koin.core.KoinComponent
import org.koin.core.inject
import timber.log.Timber

class RatingWidget: ConstraintLayout, RatingView, KoinComponent {

    private val star1 by bind<AppCompatImageView>(R.id.inapp_rating_star_1)
    private val star2 by bind<AppCompatImageView>(R.id.inapp_rating_star_2)
    private val star3 by bind<AppCompatImageView>(R.id.inapp_rating_star_3)
    private val star4 by bind<AppCompatImageView>(R.id.inapp_rating_star_4)
    private val star5 by bind<AppCompatImageView>(R.id.inapp_rating_star_5)

    /**
     * Both flags start false and show() only ever sets them to true, so once both are set the
     * widget stays visible.
     */
    private var visibilityByParent = false
    private var visibilityByState = false

    private val presenter : RatingPresenter by inject()

    constructor(context: Context): super(context)
    constructor(context: Context, attrs: AttributeSet?): super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, @AttrRes defStyleAttr: Int): super(context, attrs, defStyleAttr)

    private fun renderStars(rating: Int) {
        var rating = rating
        // No rating given yet: all stars are shown as active
        if (rating == 0) rating = 5

        val stars = listOf(star1, star2, star3, star4, star5)
        stars.forEach {
            // A star is inactive when its index is greater than rating - 1; for example, rating 3
            // leaves indexes 0 to 2 active and indexes 3 and 4 inactive.
            if (rating - 1  < stars.indexOf(it)) {
                it?.setImageResource(R.drawable.ic_star_inactive)
            } else {
                it?.setImageResource(R.drawable.ic_star)
            }
        }

    }

    private fun renderVisibility(shouldShow: Boolean) {
        // Passing null leaves the parent flag as it is, so only the state flag can be raised here.
        show(visibilityByParent = null, visibilityByState = shouldShow)
    }

    fun clicksRating(): Observable<Int> {
        // Each star's clicks are mapped to its 1-based position and merged, so subscribers receive
        // the tapped rating; !! throws if a star view was not bound.
        return Observable.merge(listOf(star1!!.clicks().map { 1 },
                star2!!.clicks().map { 2 },
                star3!!.clicks().map { 3 },
                star4!!.clicks().map { 4 },
                star5!!.clicks().map { 5 })
        )
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The presenter is resolved lazily on first attach and drives
        // render() only while the view is in a window.
        presenter.attachView(this)
    }

    override fun onDetachedFromWindow() {
        // Unbinds the presenter before the view leaves the window, mirroring the attach in
        // onAttachedToWindow.
        presenter.detachView()
        super.onDetachedFromWindow()
    }

    fun render(state: RatingState) {
        Timber.d("render=%s", state)
        when (state) {

            is RatingVisibility -> renderVisibility(state.shouldShow)
            is RatingStars -> renderStars(state.stars)

        }
    }

    /**
     * A null or false argument leaves that flag unchanged, and the view is VISIBLE only when both
     * stored flags are true. For example, show(true, null) with no state shown yet leaves it GONE.
     */
    fun show(visibilityByParent: Boolean?, visibilityByState: Boolean?) {
        if (visibilityByParent == true) this.visibilityByParent = true
        if (visibilityByState == true) this.visibilityByState = true
        if (this.visibilityByParent && this.visibilityByState) {
            visibility = View.VISIBLE
        } else {
            visibility = View.GONE
        }
    }
}
