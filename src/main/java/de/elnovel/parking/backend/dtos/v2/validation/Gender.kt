package de.elnovel.parking.backend.dtos.v2.validation

import javax.validation.Constraint
import javax.validation.Payload
import kotlin.reflect.KClass

/**
 * One of the genders the backend knows. Checked by the backend's validator; the app runs none.
 */
@Target(AnnotationTarget.FIELD)
@Retention(AnnotationRetention.RUNTIME)
@MustBeDocumented
@Constraint(validatedBy = [])
annotation class Gender(
    val message: String = "{de.elnovel.parking.validation.Gender}",
    val groups: Array<KClass<*>> = [],
    val payload: Array<KClass<out Payload>> = []
)
