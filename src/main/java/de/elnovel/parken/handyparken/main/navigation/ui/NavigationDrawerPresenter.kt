/*
 * Builds the navigation drawer's entry list and pushes render states to the view as clicks,
 * session changes and visible-screen changes arrive. The entries are built once in init, and
 * attachView then wires up four Rx subscriptions through bindUI. Clicked positions go to
 * MainNavigator, or open the FAQ link. The history entry only navigates when authenticatedUser is
 * true. selectedItem is shared across handlers: it is set by clicks and screen changes and cleared
 * when an entry does not navigate.
 */
package de.elnovel.parken.handyparken.main.navigation.ui

import android.content.Context

import de.elnovel.parken.handyparken.R
import de.elnovel.parken.handyparken.common.ui.BasePresenter
import de.elnovel.parken.handyparken.main.applink.domain.RetrieveAppLinkUseCase
import de.elnovel.parken.handyparken.main.applink.model.AppLinkKey
import de.elnovel.parken.handyparken.main.applink.model.RetrieveAppLinkState
import de.elnovel.parken.handyparken.main.applink.model.RetrieveAppLinkStateData
import de.elnovel.parken.handyparken.main.navigation.domain.MainNavigator
import de.elnovel.parken.handyparken.main.navigation.domain.ObserveVisibleScreenChangeUseCase
import de.elnovel.parken.handyparken.main.navigation.model.AppScreen
import de.elnovel.parken.handyparken.main.navigation.model.NavigationDrawerItem
import de.elnovel.parken.handyparken.main.navigation.model.NavigationDrawerItemType
import de.elnovel.parken.handyparken.main.navigation.model.NavigationDrawerStateData
import de.elnovel.parken.handyparken.main.navigation.model.NavigationDrawerStateLink
import de.elnovel.parken.handyparken.main.navigation.model.NavigationDrawerStateLoginSignup
import de.elnovel.parken.handyparken.main.navigation.model.NavigationDrawerStateSelected
import de.elnovel.parken.handyparken.modules.profil.domain.IsAuthenticatedUseCase
import de.elnovel.parken.handyparken.modules.profil.domain.SessionChangedUseCase

import io.reactivex.rxjava3.schedulers.Schedulers

import java.util.concurrent.TimeUnit

import timber.log.Timber

/**
 * The navigation drawer presenter used to populate and interact with the navigation drawer view.
 */
class NavigationDrawerPresenter(
    val context: Context,
    val navigator: MainNavigator,
    private val sessionChangedUseCase: SessionChangedUseCase,
    private val isAuthenticatedUseCase: IsAuthenticatedUseCase,
    private val observeVisibleScreenChangeUseCase: ObserveVisibleScreenChangeUseCase,
    private val retrieveAppLinkUseCase: RetrieveAppLinkUseCase,
) : BasePresenter<NavigationDrawerView>() {

    /**
     * Positions are fixed by initEntries: 0 profile, 1 flex parking, 2 fix parking, 3 map, 4
     * history, 5 divider, 6 FAQ, 7 legal info. mapScreenToIndex and renderEntryClick rely on these
     * indices.
     */
    private val entries = ArrayList<NavigationDrawerItem>()
    /**
     * Holds the highlighted entry, so a click on the same entry is treated as a repeat rather than
     * navigating again.
     */
    private var selectedItem: NavigationDrawerItem? = null
    /**
     * Refreshed by loadEntries and handleUserChanges; renderEntryClick reads it to gate the
     * history entry.
     */
    var authenticatedUser = false

    init {
        initEntries()
    }

    override fun attachView(view: NavigationDrawerView) {
        super.attachView(view)
        // Entries are rendered first, before the click and screen handlers can render selection
        // states against them.
        loadEntries()
        handleEntryClick()
        handleUserChanges()
        handleVisibleScreenChanges()
    }

    private fun handleEntryClick() {
        // throttleFirst passes the first click and drops any further clicks within the next 100
        // ms, so double taps do not navigate twice.
        bindUI(
            view().clicksItem()
                .throttleFirst(100, TimeUnit.MILLISECONDS)
        ) { item ->
            val position = entries.indexOf(item)
            // A repeat click only re-renders the highlight; renderEntryClick is skipped.
            if (item == selectedItem) {
                view().render(
                    NavigationDrawerStateSelected(
                        position,
                        true
                    )
                )
                return@bindUI
            }
            selectedItem = item
            // indexOf returns -1 for an item not in entries, which lands in the else branch and is
            // only logged.
            when (position) {
                in 0..7 -> {
                    renderEntryClick(position)
                    view().render(NavigationDrawerStateSelected(position, true))
                }
                else -> Timber.e("Unknown navigation item selected.")
            }
        }
    }

    private fun handleUserChanges() {
        // Every session change re-queries authentication via flatMap and re-renders the same
        // entries with the updated flag.
        bindUI(
            sessionChangedUseCase.execute()
                .flatMap { isAuthenticatedUseCase.execute() }
                .map { isAuthenticated ->
                    authenticatedUser = isAuthenticated
                    Timber.d("user has changed. Refreshing navigation drawer.")
                    NavigationDrawerStateData(entries)
                }
        ) { view().render(it) }
    }

    private fun handleVisibleScreenChanges() {
        bindUI(
            observeVisibleScreenChangeUseCase.execute()
                .doOnNext { screen -> Timber.d("screen change=$screen") }
        ) { screen ->
            val index = mapScreenToIndex(screen)
            // AppScreen.UNKNOWN maps to -1 and leaves the highlight untouched. Known screens
            // render with false, where clicks pass true.
            if (index >= 0) {
                view().render(NavigationDrawerStateSelected(index, false))
            }
        }
    }

    private fun loadEntries() {
        // startWithItem renders the entries at once, before the authentication result arrives. On
        // error, the entries are rendered again and authenticatedUser keeps its previous value.
        bindUI(
            isAuthenticatedUseCase.execute()
                .map { isAuthenticated ->
                    authenticatedUser = isAuthenticated
                    NavigationDrawerStateData(entries)
                }
                .startWithItem(NavigationDrawerStateData(entries))
                .onErrorReturnItem(NavigationDrawerStateData(entries))
                .subscribeOn(Schedulers.io())
        ) { view().render(it) }
    }

    /**
     * The insertion order defines the indices used elsewhere. Adding or moving an entry shifts
     * every later index, including the divider at 5.
     */
    private fun initEntries() {
        var title = context.getString(R.string.profile)
        val resourceId: Int = R.drawable.ic_drawer_profile
        var entry: NavigationDrawerItem = NavigationDrawerItem(text = title, icon = resourceId, enabled = true)
        entries.add(entry)
        title = context.getString(R.string.flex_parking)
        entry = NavigationDrawerItem(text = title, icon = R.drawable.ic_drawer_flexparking, enabled = true)
        entries.add(entry)
        title = context.getString(R.string.fix_parking)
        entry = NavigationDrawerItem(text = title, icon = R.drawable.ic_drawer_fixparking, enabled = true)
        entries.add(entry)
        title = context.getString(R.string.navigation_drawer_map)
        entry = NavigationDrawerItem(text = title, icon = R.drawable.ic_drawer_map, enabled = true)
        entries.add(entry)
        title = context.getString(R.string.history_title)
        entry = NavigationDrawerItem(text = title, icon = R.drawable.ic_drawer_tickets, enabled = true)

        entries.add(entry)
        entries.add(NavigationDrawerItem(NavigationDrawerItemType.DIVIDER)) // divider
        title = context.getString(R.string.faq)
        entry = NavigationDrawerItem(text = title, icon = R.drawable.ic_drawer_support, enabled = true)
        entries.add(entry)
        title = context.getString(R.string.info_legal)
        entry = NavigationDrawerItem(text = title, icon = R.drawable.ic_drawer_legal, enabled = true)
        entries.add(entry)
    }

    /**
     * Besides returning the index, this sets selectedItem, so a later click on the highlighted
     * entry counts as a repeat. For example, FAQ returns 6 because the divider occupies 5.
     */
    private fun mapScreenToIndex(screen: AppScreen): Int {
        val i =
            when (screen) {
                AppScreen.PROFILE -> 0
                AppScreen.FLEX_PARKING -> 1
                AppScreen.FIX_PARKING -> 2
                AppScreen.MAP -> 3
                AppScreen.FAQ -> 6
                AppScreen.TICKETS_HISTORY -> 4
                AppScreen.UNKNOWN -> -1
            }
        if (i >= 0) {
            selectedItem = entries[i]
        }
        return i
    }

    private fun renderEntryClick(position: Int) {
        when (position) {
            0 -> navigator.renderProfile()
            1 -> navigator.renderOpenEndParking()
            2 -> navigator.renderParking()
            3 -> navigator.renderMap()
            // An unauthenticated user gets the login/signup prompt instead of the history screen.
            // The selection is cleared, so clicking history again is not skipped as a repeat.
            4 -> if (authenticatedUser) {
                navigator.renderHistoryScreen()
            } else {
                selectedItem = null
                view().render(NavigationDrawerStateLoginSignup)
            }
            // FAQ opens an external link rather than a screen, so the selection is cleared as
            // well.
            6 -> {
                selectedItem = null
                openFaqLink()
            }
            7 -> navigator.renderInfoScreen()
        }
    }

    private fun openFaqLink() {
        // Only RetrieveAppLinkStateData emissions reach the view, and other states are dropped
        // without rendering. Each data state renders one link state carrying its URL.
        bindUI(
            retrieveAppLinkUseCase.execute(AppLinkKey.FAQ_LINK)
                .filter { state: RetrieveAppLinkState -> state is RetrieveAppLinkStateData }
                .map { state: RetrieveAppLinkState -> (state as RetrieveAppLinkStateData).link.url }
                .map { url: String -> NavigationDrawerStateLink(url) }
        ) { link: NavigationDrawerStateLink -> view().render(link) }
    }
}
