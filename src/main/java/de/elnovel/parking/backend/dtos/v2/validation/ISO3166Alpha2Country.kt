package de.elnovel.parking.backend.dtos.v2.validation

import javax.validation.Constraint
import javax.validation.Payload
import kotlin.reflect.KClass

/**
 * A country as its ISO 3166 alpha-2 code. Checked by the backend's validator; the app runs none.
 */
@Target(AnnotationTarget.FIELD)
@Retention(AnnotationRetention.RUNTIME)
@MustBeDocumented
@Constraint(validatedBy = [])
annotation class ISO3166Alpha2Country(
    val message: String = "{de.elnovel.parking.validation.ISO3166Alpha2Country}",
    val groups: Array<KClass<*>> = [],
    val payload: Array<KClass<out Payload>> = []
)
