/*
 * Asks the backend for a tariff at a location, either for a parking duration or for an end time,
 * and turns each response into a Tariff through TariffMapper.
 */
package de.elnovel.parken.handyparken.modules.parking.data

import de.elnovel.parken.handyparken.main.http.BackendService
import de.elnovel.parken.handyparken.modules.location.model.GeoLocation
import de.elnovel.parken.handyparken.modules.parking.model.Tariff

import io.reactivex.rxjava3.core.Single

import java.util.Date

class TariffAPIGateway(private val mapper:TariffMapper, private val backendService: BackendService) {

    fun fetchTariffInformation(info: Tariff, location: GeoLocation, electricCar: Boolean): Single<Tariff> {
        // A missing parking duration is sent as 0. The electric-car flag is passed through, and
        // the two trailing true flags are the same on every call.
        return backendService
            .fetchTariff(
                info.openTicket,
                info.parkingDuration ?: 0,
                location.latitude,
                location.longitude,
                electricCar,
                true,
                true
            )
            .map {
                mapper.map(it)
            }
    }

    fun fetchTariffInformationWithEndTime(end: Date, location: GeoLocation, electricCar: Boolean): Single<Tariff> {
        // The end time is sent as epoch milliseconds taken from Date.time.
        return backendService
            .fetchTariffWithEndTime(
                end.time,
                location.latitude,
                location.longitude,
                electricCar,
                true,
                true
            )
            .map {
                mapper.map(it)
            }
    }

}
