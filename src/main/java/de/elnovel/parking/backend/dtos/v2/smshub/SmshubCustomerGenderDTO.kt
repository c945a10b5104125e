/*
 * Gender values for SmshubCustomerDTO.gender, where null means none set.
 */
package de.elnovel.parking.backend.dtos.v2.smshub

enum class SmshubCustomerGenderDTO {
    FRAU, HERR
}
