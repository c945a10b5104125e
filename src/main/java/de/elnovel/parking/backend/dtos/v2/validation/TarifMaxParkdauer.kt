package de.elnovel.parking.backend.dtos.v2.validation

import javax.validation.Constraint
import javax.validation.Payload
import kotlin.reflect.KClass

/**
 * The maximum parking durations of a tariff fit its intervals. Checked by the backend's validator; the app runs none.
 */
@Target(AnnotationTarget.CLASS)
@Retention(AnnotationRetention.RUNTIME)
@MustBeDocumented
@Constraint(validatedBy = [])
annotation class TarifMaxParkdauer(
    val message: String = "{de.elnovel.parking.validation.TarifMaxParkdauer}",
    val groups: Array<KClass<*>> = [],
    val payload: Array<KClass<out Payload>> = []
)
