package de.elnovel.parking.backend.dtos.v1.validation

import javax.validation.Constraint
import javax.validation.Payload
import kotlin.reflect.KClass

/**
 * The password meets the backend's password rules. Checked by the backend's validator; the app runs none.
 */
@Target(AnnotationTarget.CLASS)
@Retention(AnnotationRetention.RUNTIME)
@MustBeDocumented
@Constraint(validatedBy = [])
annotation class Password(
    val message: String = "{de.elnovel.parking.validation.Password}",
    val groups: Array<KClass<*>> = [],
    val payload: Array<KClass<out Payload>> = []
)
