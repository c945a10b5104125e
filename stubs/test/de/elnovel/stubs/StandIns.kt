// Starts the server stand-ins (parking backend, sign-in service, payment provider) in-process on
// 127.0.0.1, each on a free port, and points the app at them: the JVM system properties
// handyparken.backend.url and handyparken.mlogin.host (read by main/http/ServerAddresses.kt) and
// pay's BackendConfiguration (custom environment; no basic auth and no self-signed certificates, so
// pay adds neither an Authorization header nor its trust-all socket factory). For the tests and
// the start command; close() stops them and puts the settings back.
package de.elnovel.stubs

import de.elnovel.pay.http.BackendConfiguration
import de.elnovel.stubs.backend.BackendStandIn
import de.elnovel.stubs.login.LoginStandIn
import de.elnovel.stubs.payment.PaymentStandIn

class StandIns private constructor(
    val backend: BackendStandIn,
    val login: LoginStandIn,
    val payment: PaymentStandIn
) : AutoCloseable {

    override fun close() {
        System.clearProperty(BACKEND_URL)
        System.clearProperty(MLOGIN_HOST)
        BackendConfiguration.sharedInstance().currentEnvironment = BackendConfiguration.BackendEnvironment.k1
        backend.stop()
        login.stop()
        payment.stop()
    }

    companion object {
        const val BACKEND_URL = "handyparken.backend.url"
        const val MLOGIN_HOST = "handyparken.mlogin.host"

        @JvmStatic
        fun start(): StandIns {
            val payment = PaymentStandIn()
            val backend = BackendStandIn(payment)
            val login = LoginStandIn(backend.usernames)
            backend.signIn = login
            BackendConfiguration.sharedInstance().apply {
                setCustomBackendUrl(payment.start(), null, null, false)
                currentEnvironment = BackendConfiguration.BackendEnvironment.custom
            }
            System.setProperty(BACKEND_URL, backend.start())
            System.setProperty(MLOGIN_HOST, login.start())
            return StandIns(backend, login, payment)
        }
    }
}
