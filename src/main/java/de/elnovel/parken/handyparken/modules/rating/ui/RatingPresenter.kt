/*
 * Drives a star-rating widget. On attach it draws five stars and decides from the stored rating
 * and the last-rated version code whether the widget shows. Throttled star clicks are then pushed
 * onto the rating subject. Two subscribers split that subject at four stars, and each stores the
 * rating first. A high rating then opens the rating dialog, while a low one fetches the backend
 * version and feedback address and opens a prefilled feedback dialog.
 */
package de.elnovel.parken.handyparken.modules.rating.ui

import android.content.Context
import android.content.pm.PackageManager

import androidx.core.content.pm.PackageInfoCompat

import de.elnovel.parken.handyparken.R
import de.elnovel.parken.handyparken.common.helper.AppHelper
import de.elnovel.parken.handyparken.common.ui.BasePresenter
import de.elnovel.parken.handyparken.main.applink.domain.RetrieveAppLinkUseCase
import de.elnovel.parken.handyparken.main.applink.model.AppLinkKey
import de.elnovel.parken.handyparken.main.applink.model.RetrieveAppLinkStateData
import de.elnovel.parken.handyparken.main.navigation.domain.FetchBackendVersionUseCase
import de.elnovel.parken.handyparken.main.navigation.domain.MainNavigator
import de.elnovel.parken.handyparken.modules.rating.domain.RatingLoadUseCase
import de.elnovel.parken.handyparken.modules.rating.domain.RatingStoreUseCase

import io.reactivex.rxjava3.subjects.PublishSubject
import io.reactivex.rxjava3.subjects.Subject

import java.util.concurrent.TimeUnit

class RatingPresenter(
        private val context: Context,
        private val mainNavigator: MainNavigator,
        private val retrieveAppLinkUseCase: RetrieveAppLinkUseCase,
        private val fetchBackendVersionUseCase: FetchBackendVersionUseCase,
        private val ratingStoreUseCase: RatingStoreUseCase,
        private val ratingLoadUseCase: RatingLoadUseCase
) : BasePresenter<RatingWidget>() {

    companion object {
        /**
         * Ratings of 1 to 3 take the feedback path, and 4 or 5 take the rating-dialog path.
         */
        private const val RATING_MAX = 5
        private const val GOOD_RATING_MIN = 4
    }

    /**
     * A PublishSubject replays nothing, so each of the two handlers bound in attachView only sees
     * stars published after it subscribed.
     */
    var rating: Subject<Int>

    init {
        rating = PublishSubject.create()
    }

    override fun attachView(view: RatingWidget) {
        super.attachView(view)

        handleInitialStars()
        handleInitialVisibility()
        handleClicksRating()

        handleBadRatingOpensFeedbackMail()
        handleGoodRatingOpensPlayStore()
    }

    private fun handleInitialStars() {
        view().render(RatingStars(RATING_MAX))
    }

    private fun handleInitialVisibility() {
        // A stored rating below 4 always keeps the widget shown. Otherwise it shows only when the
        // installed version code is newer than the rated one: rated at 41 and now at 42 gives
        // true, and rated at 42 and now at 42 gives false.
        bindUI(
                ratingLoadUseCase.execute()
                        .map { (ratingValue, lastRatedVersionCode) ->
                            return@map if (ratingValue < GOOD_RATING_MIN) true
                            else try {
                                val packageInfo = context.packageManager?.getPackageInfo(context.packageName, 0)
                                // The long version code is narrowed to Int. A null PackageManager
                                // leaves packageInfo null, so the !! throws the
                                // NullPointerException caught below.
                                val currentVersionCode = PackageInfoCompat.getLongVersionCode(packageInfo!!).toInt()

                                lastRatedVersionCode < currentVersionCode
                            } catch (e: PackageManager.NameNotFoundException) {
                                // Both lookup failures hide the widget instead of erroring the
                                // stream.
                                false
                            } catch (e: NullPointerException) {
                                false
                            }
                        },
                { shouldShow: Boolean -> view().render(RatingVisibility(shouldShow)) }
        )
    }

    private fun handleClicksRating() {
        // throttleFirst keeps only the first click in each 300 ms window, so a quick double tap
        // publishes one rating.
        bindUI(
                view().clicksRating().throttleFirst(300, TimeUnit.MILLISECONDS),
                { stars: Int -> publishRating(stars) }
        )
    }

    private fun handleGoodRatingOpensPlayStore() {
        // flatMap waits for the store use case to emit before the rating dialog opens; the emitted
        // value itself is unused.
        bindUI(
                rating.filter { stars -> stars >= GOOD_RATING_MIN }
                        .flatMap { stars -> ratingStoreUseCase.execute(stars) },
                { mainNavigator.renderRatingDialog() }
        )
    }

    private fun handleBadRatingOpensFeedbackMail() {
        // The steps run in sequence: store the rating, then fetch the backend version, then look
        // up the feedback address, pairing it with that version for the mail body.
        bindUI(
                rating.filter { stars -> stars < GOOD_RATING_MIN }
                        .flatMap { stars -> ratingStoreUseCase.execute(stars) }
                        .flatMap { fetchBackendVersionUseCase.execute() }
                        .flatMap { backendVersion ->
                            retrieveAppLinkUseCase.execute(AppLinkKey.FEEDBACK_EMAIL_ADDRESS)
                                    .map { retrieveAppLinkStateData -> Pair(backendVersion, retrieveAppLinkStateData) }
                        },
                { (backendVersion, retrieveAppLinkState) ->
                    run {
                        // Any other link state opens no dialog, even though the rating was already
                        // stored.
                        if (retrieveAppLinkState is RetrieveAppLinkStateData) {
                            val body = context.getString(R.string.feedback_email_body, AppHelper.version(),
                                    backendVersion, AppHelper.osVersionManufacturerDevice())

                            mainNavigator.renderFeedbackDialog(retrieveAppLinkState.link.url, body)
                        }
                    }
                }
        )
    }

    private fun publishRating(stars: Int) {
        // The chosen stars are rendered before the rating is published to the store-and-navigate
        // subscribers.
        view().render(RatingStars(stars))
        rating.onNext(stars)
    }

}
