package de.elnovel.parken.handyparken.modules.parking

import android.content.Context
import de.elnovel.parken.handyparken.modules.parking.data.PaymentGateway
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * A constructor definition for a payment gateway.
 * This object implements a [Function] that returns a new instance of [PaymentGateway].
 */
internal object PaymentGatewayDefinition : (Scope, DefinitionParameters) -> PaymentGateway {
    /**
     * The Context is resolved from the scope, so one must be registered there. Passed parameters
     * are not used.
     */
    override fun invoke(scope: Scope, parameters: DefinitionParameters): PaymentGateway {
        return PaymentGateway(scope.get<Context>())
    }
}
