/*
 * Sealed survey type, letting a `when` match its subclasses exhaustively.
 */
package de.elnovel.parken.handyparken.modules.parking.model

sealed  class  CustomerSurvey
