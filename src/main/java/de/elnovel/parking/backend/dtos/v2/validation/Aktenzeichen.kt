package de.elnovel.parking.backend.dtos.v2.validation

import javax.validation.Constraint
import javax.validation.Payload
import kotlin.reflect.KClass

/**
 * A file number (Aktenzeichen) of a parking ticket. Checked by the backend's validator; the app runs none.
 */
@Target(AnnotationTarget.FIELD)
@Retention(AnnotationRetention.RUNTIME)
@MustBeDocumented
@Constraint(validatedBy = [])
annotation class Aktenzeichen(
    val message: String = "{de.elnovel.parking.validation.Aktenzeichen}",
    val groups: Array<KClass<*>> = [],
    val payload: Array<KClass<out Payload>> = []
)
