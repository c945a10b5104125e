/*
 * Builds the configuration for the external login library: a service bound to the login host,
 * redirect URI and flavor flag, and an auth request. Each call creates a new instance.
 */
package de.elnovel.parken.handyparken.modules.mlogin.domain

import de.elnovel.mlogin.MLoginService
import de.elnovel.mlogin.commons.MAuthRequest
import de.elnovel.parken.handyparken.common.helper.AppHelper
import de.elnovel.parken.handyparken.main.http.mloginHost

class MLoginServiceHelper {

    companion object {

        /**
         * The arguments are positional, so their order must match the MLoginService constructor.
         */
        fun mLoginService(): MLoginService {
            return MLoginService(
                "HandyParken München",
                mloginHost,
                "YOUR_CLIENT_ID",
                "de.elnovel.login.handyparken:/oauth2redirect",
                "",
                AppHelper.isPFlavor()
            )
        }

        /**
         * Asks for SSO, the widen_scope login action and the de_DE locale.
         */
        fun request(): MAuthRequest {
            return MAuthRequest.Builder()
                .withSSO(true)
                .withLoginAction("widen_scope")
                .withLocale("de_DE")
                .build()
        }

    }
}
