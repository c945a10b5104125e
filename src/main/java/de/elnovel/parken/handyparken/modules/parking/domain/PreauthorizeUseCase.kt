/*
 * Preauthorizes a parking purchase and reports progress as checkout states. It zips the selected
 * vehicle, latest tariff and latest location into a ParkingTicket and rejects tickets without a
 * licence plate. It sends the rest to the purchase API, stores the preauthorized result in the
 * purchase gateway and maps the returned ticket to display data. CheckoutStateBusy is emitted
 * first. Any failure is mapped to one error state, after which the stream ends.
 */
package de.elnovel.parken.handyparken.modules.parking.domain

import de.elnovel.parken.handyparken.common.error.data.ExceptionHelper
import de.elnovel.parken.handyparken.main.http.ResponseException
import de.elnovel.parken.handyparken.modules.parking.data.PurchaseAPIGateway
import de.elnovel.parken.handyparken.modules.parking.data.PurchaseGateway
import de.elnovel.parken.handyparken.modules.parking.model.CheckoutState
import de.elnovel.parken.handyparken.modules.parking.model.CheckoutStateBusy
import de.elnovel.parken.handyparken.modules.parking.model.CheckoutStateData
import de.elnovel.parken.handyparken.modules.parking.model.CheckoutStateError
import de.elnovel.parken.handyparken.modules.parking.model.CheckoutStateErrorMissingData
import de.elnovel.parken.handyparken.modules.parking.model.CheckoutStateErrorNoVehicle
import de.elnovel.parken.handyparken.modules.parking.model.CheckoutStateErrorUnconfirmedAgb
import de.elnovel.parken.handyparken.modules.parking.model.CheckoutStateErrorUserNot18
import de.elnovel.parken.handyparken.modules.parking.model.ParkingTicket
import de.elnovel.parken.handyparken.modules.parking.model.PreauthorizedTicket
import de.elnovel.parken.handyparken.modules.vehicle.data.VehiclesLocalGateway

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers

class PreauthorizeUseCase(
    private val purchaseGateway: PurchaseGateway,
    private val vehiclesLocalGateway: VehiclesLocalGateway,
    private val purchaseAPIGateway: PurchaseAPIGateway
)
 {

    fun execute(): Observable<CheckoutState> {
        return Observable
            .zip(
                vehiclesLocalGateway.selectedVehicle(),
                purchaseGateway.latestTariff(),
                purchaseGateway.latestLocation(),
                { vehicle, tariff, location ->
                    ParkingTicket(
                        tariff = tariff,
                        vehicle = vehicle,
                        userLocation = location,
                    )
                }
            )
            .flatMap { parkingTicket: ParkingTicket ->
                val licensePlate = parkingTicket.vehicle?.licensePlate

                // short circuit in case of missing license plate data
                if (licensePlate.isNullOrEmpty()) {
                    // This bare IllegalArgumentException is the marker that the error mapping
                    // below turns into CheckoutStateErrorNoVehicle. It covers a missing vehicle as
                    // well as a null or empty plate.
                    Observable.error(IllegalArgumentException())
                } else {
                     purchaseAPIGateway.preauthorize(parkingTicket)
                }
            }
            .map { preauthorizedTicket: PreauthorizedTicket ->
                purchaseGateway.updatePreauthorizedTicket(preauthorizedTicket)
                // Display fields come from the ticket the API returned, not from the one built
                // locally from the zip.
                preauthorizedTicket.parkingTicket
            }
            .map<CheckoutState> { parkingTicket: ParkingTicket ->
                CheckoutStateData(
                    amount = parkingTicket.tariff?.formattedAmount,
                    openEndTicket = parkingTicket.tariff?.openTicket,
                    end = parkingTicket.tariff?.end,
                    psa = parkingTicket.tariff?.ticketMachine?.name,
                    kfz = parkingTicket.vehicle?.licensePlate
                )
            }
            .startWithItem(CheckoutStateBusy)
            .onErrorReturn { error ->
                when {
                    // Branches are tested top to bottom and the first match wins, so the order of
                    // these checks decides which state a matching error gets.
                    error is IllegalArgumentException
                            || ExceptionHelper.isInvalidCarIdError(error) -> {
                        CheckoutStateErrorNoVehicle
                    }
                    ExceptionHelper.isTermsAndConditionsError(error) -> {
                        CheckoutStateErrorUnconfirmedAgb
                    }
                    ExceptionHelper.isValidationError(error)
                            || ExceptionHelper.isMissingDataError(error) -> {
                        // The cast relies on an error that matches these checks being a
                        // ResponseException. Its errors list is passed on to the state.
                        CheckoutStateErrorMissingData((error as ResponseException).errors)
                    }
                    // This branch is reached only for errors that matched none of the checks
                    // above, so in practice it selects on isUserNot18Years.
                    ExceptionHelper.isValidationError(error)
                            || ExceptionHelper.isUserNot18Years(error) -> {
                        CheckoutStateErrorUserNot18
                    }
                    else -> {
                        // Any other failure is wrapped unchanged so the caller still receives the
                        // original error.
                        CheckoutStateError(error)
                    }
                }
            }
            .subscribeOn(Schedulers.io())
    }

}
