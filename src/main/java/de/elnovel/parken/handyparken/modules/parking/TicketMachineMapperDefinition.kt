package de.elnovel.parken.handyparken.modules.parking

import de.elnovel.parken.handyparken.modules.location.data.GeoLocationMapper
import de.elnovel.parken.handyparken.modules.parking.data.TicketMachineMapper
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * A constructor definition for a ticket machine mapper.
 * This object implements a [Function] that returns a new instance of [TicketMachineMapper].
 */
internal object TicketMachineMapperDefinition : (Scope, DefinitionParameters) -> TicketMachineMapper {
    /**
     * Needs a GeoLocationMapper from the location module registered in the resolving scope.
     * Parameters are ignored, so callers cannot supply one.
     */
    override fun invoke(scope: Scope, parameters: DefinitionParameters): TicketMachineMapper {
        return TicketMachineMapper(scope.get<GeoLocationMapper>())
    }
}
