/*
 * Contract for turning a request and page styling into the Intent that opens the authorization
 * page.
 */
package de.elnovel.mlogin.auth

import android.content.Context
import android.content.Intent

import de.elnovel.mlogin.commons.MAuthRequest
import de.elnovel.mlogin.commons.MOAuthPageConfig

interface MAuthIntentBuilder {
    fun build(context: Context, request: MAuthRequest, pageConfig: MOAuthPageConfig) : Intent
}
