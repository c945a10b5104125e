/*
 * Payload-free singleton profile state; as an object, every use is the same instance.
 */
package de.elnovel.parken.handyparken.modules.profil.model

object ProfileStatePaymentMethodsRequested : ProfileState()
