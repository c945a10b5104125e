/*
 * Base pager adapter that builds one page per entry of a subclass-supplied data list, inflating
 * the subclass's layout and filling its image, headline, subtitle and text views. The object
 * handed back to the pager is the view itself, which is why identity decides ownership and
 * destroyItem removes it directly. Pressing the start button, visible only on the final page,
 * pushes the subclass's event into the shared PublishSubject for whoever subscribes.
 */
package de.elnovel.parken.handyparken.main.tour.ui

import android.content.Context
import android.text.method.LinkMovementMethod
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.ScrollView
import android.widget.TextView

import androidx.viewpager.widget.PagerAdapter

import de.elnovel.parken.handyparken.R
import de.elnovel.parken.handyparken.main.tour.model.TourPageData
import de.elnovel.parken.handyparken.main.tour.model.TourPageEvent

import io.reactivex.rxjava3.subjects.PublishSubject

abstract class CustomPageAdapter(
    private val context: Context,
    private val eventSubject: PublishSubject<TourPageEvent>
) : PagerAdapter() {

    abstract val pageViewLayout: Int

    abstract val pageDataList: List<TourPageData>

    /**
     * Emitted unchanged on every start button press, so subscribers cannot tell which page it came
     * from.
     */
    abstract val startAppEventState: TourPageEvent

    override fun isViewFromObject(view: View, obj: Any): Boolean = view === obj

    override fun getCount(): Int = pageDataList.size

    /**
     * Resolves a drawable by name at runtime in the app package; an unknown name yields 0.
     */
    fun getDrawableResId(name: String): Int {
        return context.resources.getIdentifier(name, "drawable", context.packageName)
    }

    /**
     * Same lookup for strings; an unknown name gives id 0, and context.getString then throws
     * Resources.NotFoundException.
     */
    fun getString(name: String): String {
        val resId = context.resources.getIdentifier(name, "string", context.packageName)

        return context.getString(resId)
    }

    /**
     * With two pages the count is 2, so only position 1 is last; an empty list has no last page.
     */
    fun isLastPage(position: Int): Boolean {
        return position == count - 1
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        //Inflate the page view from its layout resource
        val view: View = View.inflate(context, pageViewLayout, null)
        // The position must lie between 0 and count minus 1, otherwise the list lookup throws.
        val pageData = pageDataList[position]
        //Fill the page views with the page data
        view.findViewById<ImageView>(R.id.image).setImageResource(pageData.imageResId)

        view.findViewById<TextView>(R.id.headline).text = pageData.headline
        // A null subtitle leaves this view with no text.
        view.findViewById<TextView>(R.id.subtitle).text = pageData.subtitle
        view.findViewById<TextView>(R.id.text).apply {
            text = pageData.text
            movementMethod = LinkMovementMethod.getInstance()
        }

        view.findViewById<Button>(R.id.start_app).setOnClickListener {
            eventSubject.onNext(startAppEventState)
        }
        // GONE hides the button and also takes it out of the layout on every earlier page.
        view.findViewById<Button>(R.id.start_app).visibility =
            if (isLastPage(position)) View.VISIBLE else View.GONE

        //Add view to container
        container.addView(view)
        // After each layout pass a ScrollView root is scrolled to its bottom; other root types are
        // left alone.
        view.addOnLayoutChangeListener { _, _, _, _, _, _, _, _, _ ->
            if (view is ScrollView) {
                view.fullScroll(View.FOCUS_DOWN)

            }
        }
        return view
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        // The cast holds because instantiateItem returned the view itself as the page object.
        container.removeView(obj as View)
    }
}
