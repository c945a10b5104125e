/*
 * Converts vehicles between the app model and backend transfer objects, singly or as lists, with
 * null input mapping to null or an empty list.
 */
package de.elnovel.parken.handyparken.modules.vehicle.data

import de.elnovel.parken.handyparken.modules.vehicle.model.Vehicle
import de.elnovel.parking.backend.dtos.v2.kfz.KfzDTO

class VehicleMapper {
    fun map(dto: KfzDTO?): Vehicle? {
        return dto?.let {
            // name and kennzeichen are asserted non-null, so a DTO missing either throws.
            Vehicle(it.id, name = it.name!!, licensePlate = it.kennzeichen!!, electricCar = it.elektroAuto, default = it.standard)
        }
    }

    fun map(vehicle: Vehicle?): KfzDTO? {
        return vehicle?.let {
            KfzDTO().apply {
                // Negative ids become 0, so a vehicle with id -1 is sent with id 0.
                id = it.id.coerceAtLeast(0)
                name = it.name
                kennzeichen = it.licensePlate
                elektroAuto = it.electricCar
                standard = it.default
            }
        }
    }

    fun map(dtos: List<KfzDTO>): List<Vehicle> =
        dtos.map {
            Vehicle(it.id, name = it.name!!, licensePlate = it.kennzeichen!!, electricCar = it.elektroAuto, default = it.standard)
        }

    fun dtos(vehicles: List<Vehicle>?): List<KfzDTO> {
        // A null list gives an empty list; map returns non-null for any non-null vehicle, so the
        // !! holds.
        return vehicles?.map { map(it)!! } ?: listOf()
    }
}
