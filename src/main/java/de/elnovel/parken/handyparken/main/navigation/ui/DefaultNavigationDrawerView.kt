/*
 * A side-menu view that lists navigation items, sends clicks to a presenter injected through Koin,
 * and draws the states the presenter pushes back. The presenter is attached when the view joins a
 * window and detached when it leaves. In between, each NavigationDrawerState passed to render
 * either rebuilds the list, opens a link, checks an entry, or asks MainNavigator for the login
 * dialog. onFinishInflate must run before clicksHeader, because it creates the header image, and
 * setDrawerLayout must be called before a selection can close the drawer.
 */
package de.elnovel.parken.handyparken.main.navigation.ui

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.AbsListView
import android.widget.ArrayAdapter
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ListView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.drawerlayout.widget.DrawerLayout

import com.jakewharton.rxbinding4.view.clicks
import com.jakewharton.rxbinding4.widget.itemClicks

import de.elnovel.parken.handyparken.R
import de.elnovel.parken.handyparken.common.ui.renderer.LinkRenderer
import de.elnovel.parken.handyparken.main.navigation.domain.MainNavigator
import de.elnovel.parken.handyparken.main.navigation.model.NavigationDrawerItem
import de.elnovel.parken.handyparken.main.navigation.model.NavigationDrawerItemType
import de.elnovel.parken.handyparken.main.navigation.model.NavigationDrawerState
import de.elnovel.parken.handyparken.main.navigation.model.NavigationDrawerStateData
import de.elnovel.parken.handyparken.main.navigation.model.NavigationDrawerStateLink
import de.elnovel.parken.handyparken.main.navigation.model.NavigationDrawerStateLoginSignup
import de.elnovel.parken.handyparken.main.navigation.model.NavigationDrawerStateSelected

import io.reactivex.rxjava3.core.Observable

import org.koin.core.KoinComponent
import org.koin.core.inject

import timber.log.Timber

class DefaultNavigationDrawerView : RelativeLayout, NavigationDrawerView, KoinComponent {
  private val presenter: NavigationDrawerPresenter by inject()
  private val mainNavigator: MainNavigator by inject()
  private var drawerLayout: DrawerLayout? = null
  private var headerView: ImageView? = null

  /**
   * This is looked up on every access, so it only resolves once the child with R.id.listView has
   * been inflated.
   */
  private val listView: ListView
    get() = findViewById(R.id.listView)

  /**
   * Each ENTRY item becomes an inflated icon-and-label row, and every other type becomes a 2-pixel
   * divider strip. Because getItemViewType returns the type id, ids must lie between 0 and one
   * less than getViewTypeCount for ListView recycling to work.
   */
  private inner class NavigationAdapter(
    context: Context,
    private val items: List<NavigationDrawerItem>
  ) : ArrayAdapter<NavigationDrawerItem>(context, R.layout.navigation_drawer_item) {

    override fun getItem(position: Int): NavigationDrawerItem? {
      return items[position]
    }

    override fun getItemId(position: Int): Long {
      return position.toLong()
    }

    override fun getCount(): Int {
      return items.size
    }

    override fun getItemViewType(position: Int): Int {
      return items[position].type.id
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
      return if (getItemViewType(position) == NavigationDrawerItemType.ENTRY.id)
        getEntryView(position, convertView) else getDividerView(convertView)
    }

    override fun getViewTypeCount(): Int {
      return NavigationDrawerItemType.values().size
    }

    // An item with enabled false gives a row that can't be clicked or checked.
    override fun isEnabled(position: Int): Boolean {
      return getItem(position)!!.enabled
    }

    private fun getDividerView(convertView: View?): View {
      // A recycled divider is returned unchanged because dividers carry no per-item content, and
      // view types keep recycled entry rows from landing here.
      var view: View? = convertView
      if (view == null) {
        view = TextView(context)
        view.setLayoutParams(AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 2))
        view.setBackgroundColor(ContextCompat.getColor(context, R.color.divider_color))
      }
      return view
    }

    private fun getEntryView(
      position: Int,
      convertView: View?
    ): View {
      val item = items[position]
      var view = convertView
      if (view == null) {
        view = View.inflate(
          context, R.layout.navigation_drawer_item, null
        )
      }
      val imageView =
        view!!.findViewById<ImageView>(R.id.navigation_drawer_item_icon)
      imageView.setImageResource(item.icon)
      val labelView =
        view.findViewById<TextView>(R.id.navigation_drawer_item_label)
      labelView.setText(item.text)
      return view
    }
  }

  private fun renderItems(items: List<NavigationDrawerItem>) {
    // Setting a new adapter drops the checked row, so the old position is saved and restored. For
    // example, if row 3 was checked it stays checked after a reload, while -1 means nothing was
    // checked.
    val lastCheckedPosition = listView.checkedItemPosition
    listView.adapter = NavigationAdapter(
      context,
      items
    )
    if (lastCheckedPosition > -1) {
      listView.setItemChecked(lastCheckedPosition, true)
    }
  }

  private fun renderLink(link: String?) {
    // The link must be non-null here, or the !! throws.
    LinkRenderer(context).render(link!!)
  }

  private fun renderSelected(selected: Int?, close: Boolean) {
    // selected must be non-null. A model index of 2 checks list row 3, because the header takes
    // row 0.
    Timber.d("renderSelected $selected")

    // position is shifted by one because of the header view
    listView.setItemChecked(
      selected!! + 1,
      true
    )
    // Closing is skipped while no DrawerLayout has been set.
    if (close) {
      drawerLayout?.closeDrawer(this)
    }
  }

  constructor(context: Context) : super(context)

  fun clicksHeader(): Observable<Unit> {
    return headerView!!.clicks()
  }

  constructor(context: Context, attrs: AttributeSet) : super(
    context,
    attrs
  )

  constructor(
    context: Context,
    attrs: AttributeSet,
    defStyleAttr: Int
  ) : super(context, attrs, defStyleAttr)

  override fun clicksItem(): Observable<NavigationDrawerItem> {
    // With a header present, ListView.getAdapter returns its header-aware wrapper, so a click
    // position that counts the header maps back to the right item.
    return listView.itemClicks().map { listView.adapter.getItem(it) as NavigationDrawerItem }
  }

  override fun onAttachedToWindow() {
    super.onAttachedToWindow()
    presenter.attachView(this)
  }

  override fun onDetachedFromWindow() {
    // The presenter is detached before the view leaves the window, so it can't render into a
    // detached view.
    presenter.detachView()
    super.onDetachedFromWindow()
  }

  override fun onFinishInflate() {
    super.onFinishInflate()
    headerView = ImageView(context)
    headerView!!.setImageResource(R.drawable.ic_logo_login)
    val headerLayout = FrameLayout(context)
    headerLayout.setBackgroundResource(R.drawable.screen_background)
    headerLayout.addView(headerView)
    // The header becomes row 0 and is passed as not selectable. This is the reason selected
    // positions are shifted by one.
    listView.addHeaderView(headerLayout, Any(), false)
  }

  /**
   * A state matching none of the four types is ignored.
   */
  override fun render(state: NavigationDrawerState) {
    Timber.d("render=%s drawerlayout present=%s", state, this.drawerLayout != null)
    if (state is NavigationDrawerStateData) {
      renderItems(state.items)
    } else if (state is NavigationDrawerStateLink) {
      renderLink(state.link)
    } else if (state is NavigationDrawerStateSelected) {
      renderSelected(state.selected, state.shouldClose)
    } else if (state is NavigationDrawerStateLoginSignup) {
      mainNavigator.renderMLoginLoginDialog()
    }
  }

  fun setDrawerLayout(drawerLayout: DrawerLayout) {
    this.drawerLayout = drawerLayout
  }

}
