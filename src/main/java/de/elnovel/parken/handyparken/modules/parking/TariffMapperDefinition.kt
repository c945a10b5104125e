package de.elnovel.parken.handyparken.modules.parking

import de.elnovel.parken.handyparken.modules.parking.data.TariffMapper
import de.elnovel.parken.handyparken.modules.parking.data.TicketMachineMapper
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * A constructor definition for a parking tariff mapper.
 * This object implements a [Function] that returns a new instance of [TariffMapper].
 */
internal object TariffMapperDefinition : (Scope, DefinitionParameters) -> TariffMapper {
    /**
     * TicketMachineMapper is resolved from the same scope; if none is registered, Koin's get
     * throws and no TariffMapper is built.
     */
    override fun invoke(scope: Scope, parameters: DefinitionParameters): TariffMapper {
        return TariffMapper(scope.get<TicketMachineMapper>())
    }
}
