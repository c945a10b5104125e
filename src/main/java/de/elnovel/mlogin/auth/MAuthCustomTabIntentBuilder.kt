/*
 * Builds a Custom Tabs intent styled by the page config and returns its underlying Intent for the
 * caller to launch. Each setting is applied only when it is configured: colours and title when
 * non-null, and the close icon only when the resource decodes to a bitmap.
 */
package de.elnovel.mlogin.auth

import android.content.Context
import android.graphics.BitmapFactory

import androidx.browser.customtabs.CustomTabsIntent

import de.elnovel.mlogin.commons.MAuthRequest
import de.elnovel.mlogin.commons.MOAuthPageConfig

class MAuthCustomTabIntentBuilder : MAuthIntentBuilder {
        override fun build(context: Context, request: MAuthRequest, pageConfig: MOAuthPageConfig) =
            CustomTabsIntent.Builder().apply {
                pageConfig.toolbarColor?.let { setToolbarColor(it) }
                pageConfig.secondaryToolbarColor?.let { setSecondaryToolbarColor(it) }
                pageConfig.showTitle?.let { setShowTitle(it) }
                // Each animation pair is applied only when both its enter and exit resources are
                // set; a pair with one side null is skipped entirely.
                if (pageConfig.startEnterAnim != null && pageConfig.startExitAnim != null)
                    setStartAnimations(context, pageConfig.startEnterAnim, pageConfig.startExitAnim)
                if (pageConfig.exitEnterAnim != null && pageConfig.exitExitAnim != null)
                    setExitAnimations(context, pageConfig.exitEnterAnim, pageConfig.exitExitAnim)
                if (pageConfig.exitButton != null) {
                    BitmapFactory.decodeResource(context.resources, pageConfig.exitButton)?.let { setCloseButtonIcon(it) }
                }
            }.build().intent
    }
