/*
 * Survey variant whose text and link are both nullable and default to null.
 */
package de.elnovel.parken.handyparken.modules.parking.model

data class CustomerSurveyWithData(val text: String? = null, val link:String? = null) : CustomerSurvey()
