/*
 * Runs the app's real http layer, gateways and use cases, fetched from Koin, against the test
 * servers held by theApp.standIns, one flow per test: sign-in with code and verifier, vehicle
 * update, tariff pricing, paid and unpaid checkout, and a stale session. Each call is blocked on
 * with blockingFirst or blockingGet, so a step's result or its thrown exception is at hand.
 * preauthorize chains the first checkout steps: the default vehicle, a 60-minute tariff at
 * altstadt, and the preauthorisation. Both checkout tests start from it, and failures are checked
 * by type code or through ExceptionHelper.error.
 */
package de.elnovel.parken.handyparken.main.http

import android.content.Context
import de.elnovel.parken.handyparken.R
import de.elnovel.parken.handyparken.common.error.data.ExceptionHelper
import de.elnovel.parken.handyparken.modules.account.data.AccountAPIGateway
import de.elnovel.parken.handyparken.modules.location.model.GeoLocation
import de.elnovel.parken.handyparken.modules.mlogin.domain.LoginUseCase
import de.elnovel.parken.handyparken.modules.mlogin.model.MLoginErrorState
import de.elnovel.parken.handyparken.modules.parking.data.ParkingTicketAPIGateway
import de.elnovel.parken.handyparken.modules.parking.data.PaymentGateway
import de.elnovel.parken.handyparken.modules.parking.data.PurchaseAPIGateway
import de.elnovel.parken.handyparken.modules.parking.data.TariffAPIGateway
import de.elnovel.parken.handyparken.modules.parking.model.ParkingTicket
import de.elnovel.parken.handyparken.modules.parking.model.ParkingTicketStateStopped
import de.elnovel.parken.handyparken.modules.parking.model.ParkingTicketStatus
import de.elnovel.parken.handyparken.modules.parking.model.PreauthorizedTicket
import de.elnovel.parken.handyparken.modules.parking.model.Tariff
import de.elnovel.parken.handyparken.modules.profil.data.SessionGateway
import de.elnovel.parken.handyparken.modules.vehicle.data.VehiclesAPIGateway
import de.elnovel.parken.handyparken.modules.vehicle.model.Vehicle
import de.elnovel.parken.handyparken.SignIn
import de.elnovel.parken.handyparken.TheApp
import de.elnovel.parken.handyparken.finish
import de.elnovel.parken.handyparken.koin
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * The app's own http joins (BackendService from HttpModule with the session header and
 * ErrorInterceptor, the gateways and use cases from Koin, pay's PaymentServiceImpl, mlogin's PKCE)
 * against the server stand-ins of stubs/test (StandIns).
 */
@RunWith(RobolectricTestRunner::class)
class ServersTest {

    @get:Rule val theApp = TheApp()
    private val servers get() = theApp.standIns
    private val context: Context get() = RuntimeEnvironment.getApplication()
    /**
     * A point inside a tariff area of the test server; the tariff test uses a second point that
     * lies outside any area.
     */
    private val altstadt = GeoLocation(48.1372, 11.5765)

    private fun preauthorize(): PreauthorizedTicket {
        // Takes the vehicle flagged default; first throws if the user has none.
        val vehicle = koin<VehiclesAPIGateway>().fetchVehicles().blockingFirst().first { it.default }
        // The vehicle's electric flag is passed to the tariff lookup.
        val tariff = koin<TariffAPIGateway>().fetchTariffInformation(Tariff(parkingDuration = 60), altstadt, vehicle.electricCar).blockingGet()
        return koin<PurchaseAPIGateway>().preauthorize(ParkingTicket(tariff = tariff, vehicle = vehicle, userLocation = altstadt)).blockingFirst()
    }

    @Test
    fun signsInWithCodeAndVerifier() {
        // The verifier is ignored so a wrong one can be sent with the code.
        val (code, _) = SignIn.authorize("bernd")
        val refused = koin<LoginUseCase>().execute(code, "not-the-verifier").test().finish()
        // The last state emitted for the wrong verifier is the error state.
        assertTrue(refused.values().last() is MLoginErrorState)

        SignIn.signIn("bernd")

        // After sign-in a non-empty session is stored, and it opens the account data.
        assertNotEquals("", koin<SessionGateway>().load().blockingGet())
        assertEquals("bernd@example.org", koin<AccountAPIGateway>().fetchUserData().blockingGet().personalData?.email)
    }

    @Test
    fun addsVehicleAndReadsItBack() {
        SignIn.signIn("anna")
        val vehicles = koin<VehiclesAPIGateway>()

        // The update sends the whole list plus the new entry, which has no id yet.
        vehicles.updateVehicles(vehicles.fetchVehicles().blockingFirst() + Vehicle(name = "Stromer", licensePlate = "M-EA 42E", electricCar = true))
            .blockingFirst()

        val added = vehicles.fetchVehicles().blockingFirst().single { it.licensePlate == "M-EA 42E" }
        // The server assigned an id, kept the electric flag and did not make the vehicle the
        // default.
        assertTrue(added.id > 0 && added.electricCar && !added.default)
    }

    @Test
    fun resolvesTariffPricedFromData() {
        // Altstadt: first hour 0,50 € per 15 minutes, from the second hour 0,75 €
        val tariff = koin<TariffAPIGateway>().fetchTariffInformation(Tariff(parkingDuration = 90), altstadt, false).blockingGet()
        // 90 minutes are 4 × 0.50 = 2.00 for the first hour plus 2 × 0.75 = 1.50, which is 3.50.
        assertEquals(3.5, tariff.amount!!, 0.001)
        // Formatted with a German decimal comma and a euro sign.
        assertEquals("3,50 €", tariff.formattedAmount)

        val outside = assertThrows(ResponseException::class.java) {
            koin<TariffAPIGateway>().fetchTariffInformation(Tariff(parkingDuration = 90), GeoLocation(48.1401, 11.5601), false).blockingGet()
        }
        // A point outside every area throws with the no-tariff-area type.
        assertEquals(ResponseException.Type.NO_TARIFF_AREA.type, outside.type)
    }

    @Test
    fun buysPaidTicketAndStopsIt() {
        SignIn.signIn("anna")
        // Makes the payment server treat the authorisation as paid; without it the authorisation
        // is declined.
        servers.payment.paid = true

        val paid = koin<PaymentGateway>().authorize(preauthorize()).blockingFirst()
        val bought = koin<PurchaseAPIGateway>().purchase(paid).blockingFirst()
        // 60 minutes are 4 × 0.50; this formatted amount carries no euro sign.
        assertEquals("2,00", bought.tariff?.formattedAmount)
        assertEquals(ParkingTicketStatus.ACTIVE, koin<ParkingTicketAPIGateway>().fetchActiveParkingTicket().blockingFirst().status)

        // Stopping emits the stopped state, which holds the finished ticket.
        val stopped = koin<ParkingTicketAPIGateway>().stopActiveParkingTicket().blockingFirst() as ParkingTicketStateStopped
        assertEquals(ParkingTicketStatus.FINISHED_MANUALLY, stopped.ticket?.status)
        // the minute used is billed as one 15-minute interval
        assertEquals("0,50", stopped.ticket?.tariff?.formattedAmount)
    }

    @Test
    fun unpaidCheckoutIsRefused() {
        SignIn.signIn("anna")
        val preauthorized = preauthorize()

        // Without the paid flag the payment authorisation is declined.
        val declined = assertThrows(de.elnovel.pay.http.ResponseException::class.java) {
            koin<PaymentGateway>().authorize(preauthorized).blockingFirst()
        }
        assertEquals(context.getString(R.string.error_response_exception_payment_not_authorized),
            ExceptionHelper.error(context, declined, R.string.error_generic).msg)
        val unpaid = assertThrows(ResponseException::class.java) {
            // Buying the preauthorised ticket without payment is refused.
            koin<PurchaseAPIGateway>().purchase(preauthorized.parkingTicket).blockingFirst()
        }
        assertEquals(ResponseException.Type.PURCHASE_SECURITY_EXCEPTION.type, unpaid.type)
    }

    @Test
    fun callWithoutValidSessionEndsInSecurityHandling() {
        val sessions = koin<SessionGateway>()
        // Stores a session the server does not know.
        sessions.save("stale-session").blockingGet()
        // Subscribes before the call so the expiry emission is caught.
        val expired = sessions.observeSessionExpiresChanges().test()

        val error = assertThrows(ResponseException::class.java) { koin<VehiclesAPIGateway>().fetchVehicles().blockingFirst() }

        assertTrue(ExceptionHelper.isSecurityError(error))
        expired.assertValue(true)
        // The expired session is also removed from storage.
        assertEquals("", sessions.load().blockingGet())
    }
}
