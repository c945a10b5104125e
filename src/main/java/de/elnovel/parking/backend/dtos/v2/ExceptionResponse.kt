/*
 * Holds the error body that the API can return: a category from the nested enum, a readable title,
 * and an optional map of further messages keyed by string. An instance can be built empty or
 * through either of the filled constructors.
 */
package de.elnovel.parking.backend.dtos.v2

class ExceptionResponse {
    var type: Type? = null
    var title: String? = null
    /**
     * Stays null when the two-argument constructor is used, so code that reads it must handle that
     * case.
     */
    var errors: Map<String, String>? = null

    /**
     * Leaves all three properties null, which allows an instance to be created without arguments
     * and have its properties set afterwards.
     */
    constructor()
    constructor(type: Type, title: String) {
        this.type = type
        this.title = title
        this.errors = null
    }

    constructor(type: Type, title: String, errors: Map<String, String>?) {
        this.type = type
        this.title = title
        this.errors = errors
    }

    /**
     * Categories of failures, grouped by name prefixes such as LOGIN_, KFZ_, TARIF_ and
     * PARKSCHEIN. The constant chosen here is the value that the type property carries.
     */
    enum class Type {
        LOGIN_USER_SUSPENDED,
        LOGIN_WRONG_USERNAME_PASSWORD,
        LOGIN_DATA_GRANTS_MISSING,
        LOGIN_FAILURE,
        USERDATA_FAILURE,
        PASSWORD_RESET_FAILURE,
        ACTIVE_PARKSCHEIN_FOUND,
        NOT_CHARGED_PARKSCHEIN_FOUND,
        USER_NOT_FOUND,
        INVALID_START_OR_END,
        NO_PARKSCHEINE_FOUND,
        UNCONFIRMED_AGBS,
        MISSING_USERDATA,
        USER_NOT_18_YEARS,
        KFZ_EDIT_NOT_FOUND,
        KFZ_DELETE_NOT_FOUND,
        KFZ_MORE_THAN_ONE_STANDARD_FOUND,
        PAYMENT_SESSION_FAILURE,
        PAYMENT_SESSION_VALIDATION_ERROR,
        CONTROL_REVISION_TOO_OLD,
        PARKSCHEIN_NO_ACTIVE_FOUND,
        PARKSCHEIN_INVALID,
        GLOBAL_ERROR,
        SECURITY_EXCEPTION,
        PURCHASE_SECURITY_EXCEPTION,
        ENDPOINT_NOT_FOUND,
        VALIDATION_ERROR,
        TARIF_NOT_FOUND,
        TARIF_IMPORT_ERROR,
        PARKRAUM_PACKAGE_NOT_FOUND,
        PARKRAUM_PACKAGE_ONLY_DELETE_ERROR,
        PARKRAUM_FILE_NOT_FOUND,
        TARIF_DUPLICATE_NAMES,
        SEARCH_KPS_FAILURE,
        SEARCH_NOT_SPECIFIC_ENOUGH,
        PARKSCHEINE_USER_NOT_FOUND,
        PARKSCHEINE_INVALID_ID,
        PARKSCHEINE_INVALID_REFUND_VALUE,
        PARKSCHEINE_REFUND_DISABLED,
        NOTIFICATION_INVALID_TIME_RANGE,
        NOTIFICATION_ALREADY_FIRED,
        VERSION_NOT_FOUND,
        MISSING_END_TIME,
        CAR_ID_NOT_FOUND,
        TARIF_NOT_AVAILABLE,
        MAX_PARKING_TIME_OVERUSED,
        INVALID_REMOTE_CONFIG,
        INVALID_CHANGE_USER_DATA_PAYLOAD
    }
}
