/*
 * Singleton survey variant that carries neither text nor link.
 */
package de.elnovel.parken.handyparken.modules.parking.model

object EmptyCustomerSurvey : CustomerSurvey()
