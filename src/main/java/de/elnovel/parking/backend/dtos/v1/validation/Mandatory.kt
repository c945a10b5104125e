package de.elnovel.parking.backend.dtos.v1.validation

import javax.validation.constraints.NotNull
import javax.validation.Constraint
import javax.validation.Payload
import kotlin.reflect.KClass

/**
 * The field must be set. Checked by the backend's validator; the app runs none.
 */
@NotNull
@Target(AnnotationTarget.FIELD)
@Retention(AnnotationRetention.RUNTIME)
@MustBeDocumented
@Constraint(validatedBy = [])
annotation class Mandatory(
    val message: String = "{de.elnovel.parking.validation.Mandatory}",
    val groups: Array<KClass<*>> = [],
    val payload: Array<KClass<out Payload>> = []
)
