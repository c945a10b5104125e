package de.elnovel.mlogin.commons

import androidx.annotation.AnimRes
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes

/**
 * This class defines additional visual configs of the oauth webpage that opens for the login.
 * It follows the builder pattern and thus uses subfunctions to add more detail.
 */
class MOAuthPageConfig private constructor(
    val toolbarColor: Int?,
    val secondaryToolbarColor: Int?,
    val showTitle: Boolean?,
    val startEnterAnim: Int?,
    val startExitAnim: Int?,
    val exitEnterAnim: Int?,
    val exitExitAnim: Int?,
    val exitButton: Int?
) {

    /**
     * Each with-call overwrites the earlier value, so the last call wins. build() reads the
     * current state, so one Builder can produce several configs.
     */
    class Builder {
        private var toolbarColor: Int? = null
        private var secondaryToolbarColor: Int? = null
        /**
         * The title is shown unless withTitle(false) is called.
         */
        private var showTitle: Boolean = true
        /**
         * Animations default to -1 rather than null, so a built config always carries a value for
         * them. -1 means none was set.
         */
        private var startEnterAnim: Int = -1
        private var startExitAnim: Int = -1
        private var exitEnterAnim: Int = -1
        private var exitExitAnim: Int = -1
        private var exitButtonRes: Int? = null

        /**
         * Only the colors and the exit button stay null when unset.
         */
        fun build() = MOAuthPageConfig(
            toolbarColor = toolbarColor,
            secondaryToolbarColor = secondaryToolbarColor,
            showTitle = showTitle,
            startEnterAnim = startEnterAnim,
            startExitAnim = startExitAnim,
            exitEnterAnim = exitEnterAnim,
            exitExitAnim = exitExitAnim,
            exitButton = exitButtonRes
        )

        /**
         * Set the animations from leaving the webpage.
         *
         * @param enterAnimRes Animation when entering the app again from the login
         * @param exitAnimRes Animation when entering the login and exiting the app
         */
        fun withExitAnimations(
            @AnimRes enterAnimRes: Int,
            @AnimRes exitAnimRes: Int
        ): Builder {
            // The enter and exit animations are always set together as a pair.
            this.exitEnterAnim = enterAnimRes
            this.exitExitAnim = exitAnimRes
            return this
        }

        /**
         * Advanced feature which provides a way to override custom tabs default close buttons.
         *
         * @param exitButtonRes An `Int` id to a drawable that will override the default close button of the tabs.
         */
        fun withExitButton(@DrawableRes exitButtonRes: Int): Builder {
            this.exitButtonRes = exitButtonRes
            return this
        }

        /**
         * Sets the secondary toolbar color.
         *
         * @param color Color value
         * @return The Builder
         */
        fun withSecondaryToolbarColor(@ColorInt color: Int): Builder {
            this.secondaryToolbarColor = color
            return this
        }

        /**
         * Set the animations from entering the webpage.
         *
         * @param enterAnimRes  Animation when entering the login from the app
         * @param exitAnimRes Animation when leaving the app and going to the login
         */
        fun withStartAnimations(
            @AnimRes enterAnimRes: Int,
            @AnimRes exitAnimRes: Int
        ): Builder {
            this.startEnterAnim = enterAnimRes
            this.startExitAnim = exitAnimRes
            return this
        }

        /**
         * If true, the title of the live website will be displayed in the Toolbar.
         */
        fun withTitle(title: Boolean): Builder {
            this.showTitle = title
            return this
        }

        /**
         * Sets the toolbar color.
         *
         * @param color Color value
         * @return The Builder
         */
        fun withToolbarColor(@ColorInt color: Int): Builder {
            this.toolbarColor = color
            return this
        }
    }
}
