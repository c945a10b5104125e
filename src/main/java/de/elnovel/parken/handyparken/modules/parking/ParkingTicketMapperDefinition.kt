/*
 * Koin definition function composing a ParkingTicketMapper from four other mappers: ticket
 * machine, geo location, vehicle and tariff. Each is resolved from the scope by its declared type.
 * The mapper needs bindings from the location and vehicle modules as well as from parking, so all
 * four must be registered where this runs. Definition parameters are unused.
 */
package de.elnovel.parken.handyparken.modules.parking

import de.elnovel.parken.handyparken.modules.location.data.GeoLocationMapper
import de.elnovel.parken.handyparken.modules.parking.data.ParkingTicketMapper
import de.elnovel.parken.handyparken.modules.parking.data.TariffMapper
import de.elnovel.parken.handyparken.modules.parking.data.TicketMachineMapper
import de.elnovel.parken.handyparken.modules.vehicle.data.VehicleMapper
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object ParkingTicketMapperDefinition : (Scope, DefinitionParameters) -> ParkingTicketMapper {
    override fun invoke(scope: Scope, params: DefinitionParameters): ParkingTicketMapper {
        val ticketMachineMapper: TicketMachineMapper = scope.get()
        val geoLocationMapper: GeoLocationMapper = scope.get()
        val vehicleMapper: VehicleMapper = scope.get()
        val tariffMapper: TariffMapper = scope.get()
        return ParkingTicketMapper(
            ticketMachineMapper, geoLocationMapper, vehicleMapper, tariffMapper
        )
    }
}
