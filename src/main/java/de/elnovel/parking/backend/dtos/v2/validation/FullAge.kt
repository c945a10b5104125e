package de.elnovel.parking.backend.dtos.v2.validation

import javax.validation.Constraint
import javax.validation.Payload
import kotlin.reflect.KClass

/**
 * A birthday at least 18 years back. Checked by the backend's validator; the app runs none.
 */
@Target(AnnotationTarget.FIELD)
@Retention(AnnotationRetention.RUNTIME)
@MustBeDocumented
@Constraint(validatedBy = [])
annotation class FullAge(
    val message: String = "{de.elnovel.parking.validation.FullAge}",
    val groups: Array<KClass<*>> = [],
    val payload: Array<KClass<out Payload>> = []
)
