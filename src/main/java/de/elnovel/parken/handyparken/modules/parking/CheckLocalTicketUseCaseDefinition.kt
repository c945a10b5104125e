/*
 * Builds a new CheckLocalTicketUseCase for Koin with no dependencies, ignoring both the scope and
 * the definition parameters it is invoked with.
 */
package de.elnovel.parken.handyparken.modules.parking

import de.elnovel.parken.handyparken.modules.parking.domain.CheckLocalTicketUseCase
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object CheckLocalTicketUseCaseDefinition : (Scope, DefinitionParameters) -> CheckLocalTicketUseCase {
    override fun invoke(scope: Scope, params: DefinitionParameters): CheckLocalTicketUseCase {
        return CheckLocalTicketUseCase()
    }
}
