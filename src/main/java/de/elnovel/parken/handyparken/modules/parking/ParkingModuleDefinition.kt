/*
 * Fills the parking feature's Koin module in one invoke call, in three groups: data gateways and
 * mappers, use cases, then presenters. A single keeps one instance for the container's life, while
 * a factory builds a new one on each request. Shared state therefore lives only in the singles.
 */
package de.elnovel.parken.handyparken.modules.parking

import org.koin.core.module.Module

/**
 * The declarations of ParkingModule: registers each parking definition as single or factory.
 */
internal class ParkingModuleDefinition : Function1<Module, Unit> {
    /**
     * Receives the module being built, adds its definitions and returns nothing.
     */
    override operator fun invoke(module: Module) {
        // with sends the single and factory calls below to this module.
        with(module) {
            // Data
            single(definition = ParkingTicketAPIGatewayDefinition())
            // An entry without parentheses passes an existing definition value, and one with
            // parentheses creates a definition object here. Koin runs either when the type is
            // first asked for.
            single(definition = ParkingTicketGatewayDefinition)
            single(definition = ParkingTicketMapperDefinition)
            single(definition = PurchaseAPIGatewayDefinition)
            single(definition = PurchaseGatewayDefinition)
            single(definition = TariffAPIGatewayDefinition)
            single(definition = PaymentGatewayDefinition)
            single(definition = TariffMapperDefinition)
            single(definition = TicketMachineMapperDefinition)
            // Every data entry is a single, so all use cases share the same gateway and mapper
            // instances.
            single(definition = CustomerSurveyGatewayDefinition())

            // UseCase
            factory(definition = ClearTariffSessionDataUseCaseDefinition())
            // Each injection gets a fresh use case, so no state carries over from another
            // consumer.
            factory(definition = DetermineNextDurationStepUseCaseDefinition())
            factory(definition = CheckExistingParkingTicketUseCaseDefinition())
            factory(definition = FetchTariffUseCaseDefinition())
            factory(definition = FetchTariffWithEndUseCaseDefinition())
            // Single, so every consumer receives the same instance.
            single(definition = LoadActiveParkingTicketUseCaseDefinition())
            factory(definition = PreauthorizeUseCaseDefinition())
            factory(definition = ParkingStateUseCaseDefinition())
            // Single: its purchase events are shared by every presenter that injects it.
            single(definition = PurchaseUseCaseDefinition())
            factory(definition = StopActiveParkingTicketUseCaseDefinition)
            // Single: the locally kept ticket is shared.
            single(definition = CheckLocalTicketUseCaseDefinition)
            factory(definition = CustomerSurveyUseCaseDefinition)

            // Presenters
            factory(definition = FixParkingTariffPresenterDefinition)
            // Presenters are factories, so each screen or dialog gets its own presenter.
            factory(definition = FlexParkingTariffPresenterDefinition)
            factory(definition = ParkingPresenterDefinition)
            factory(definition = ParkingTicketCheckoutPresenterDefinition)
            factory(definition = ParkingTicketPresenterDefinition)
            factory(definition = SelectEndTimeDialogPresenterDefinition)
        }
    }
}
