/*
 * Carries a failed response as an unchecked exception. The message comes from a constructor, while
 * the status code, type, title, raw body, error map and next possible purchase time are mutable
 * fields that stay 0 or null unless set.
 */
package de.elnovel.parken.handyparken.main.http

import java.util.Date

class ResponseException : RuntimeException {
    constructor() : super()
    /**
     * Uses the constant's name, not its type string, so Type.NO_TARIFF_AREA gives the message
     * "NO_TARIFF_AREA" rather than "KEIN_TARIFGEBIET".
     */
    constructor(type: Type) : super(type.name)
    constructor(message: String) : super(message)
    constructor(message: String, cause: Throwable) : super(message, cause)
    constructor(cause: Throwable) : super(cause)

    var statusCode: Int = 0
    var type: String? = null
    var nextPossibleParkingTicketPurchaseTime: Date? = null
    var title: String? = null
    var rawBody: String? = null
    var errors: Map<*, *>? = null

    /**
     * For most constants the type string equals the name, but the four tariff constants and the
     * two payment constants differ.
     */
    enum class Type(val type: String) {
        VALIDATION_ERROR("VALIDATION_ERROR"),

        LOGIN_FAILURE("LOGIN_FAILURE"),
        LOGIN_DATA_GRANTS_MISSING("LOGIN_DATA_GRANTS_MISSING"),

        SECURITY_EXCEPTION("SECURITY_EXCEPTION"),
        NO_TARIFF_AREA("KEIN_TARIFGEBIET"),
        TARIFF_NOT_OPEN("KEINE_VERKAUFSZEIT"),
        TARIFF_UNKNOWN("UNKNOWN_TARIFF"),
        TARIFF_NO_PRICING("PREISAUSKUNFT_NICHT_MOEGLICH"),
        UNCONFIRMED_AGBS("UNCONFIRMED_AGBS"),

        NOTIFICATION_ALREADY_FIRED("NOTIFICATION_ALREADY_FIRED"),
        NOTIFICATION_INVALID_TIME_RANGE("NOTIFICATION_INVALID_TIME_RANGE"),

        MISSING_USERDATA("MISSING_USERDATA"),
        USER_NOT_18_YEARS("USER_NOT_18_YEARS"),
        ACTIVE_PARKSCHEIN_FOUND("ACTIVE_PARKSCHEIN_FOUND"),

        NO_ACTIVE_DEFAULT_PAYMENT("NoActiveDefaultPayment"),
        PAYMENT_NOT_AUTHORIZED("PaymentNotAuthorized"),

        PURCHASE_SECURITY_EXCEPTION("PURCHASE_SECURITY_EXCEPTION"),

        CAR_ID_NOT_FOUND("CAR_ID_NOT_FOUND"),

        PARKSCHEIN_NO_ACTIVE_FOUND("PARKSCHEIN_NO_ACTIVE_FOUND"),

        GLOBAL_ERROR("GLOBAL_ERROR");
    }
}
