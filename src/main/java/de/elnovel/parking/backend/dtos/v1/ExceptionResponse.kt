/*
 * Error payload that pairs a Type code with a title and an optional string-to-string map of
 * errors. The two constructors differ only in whether the map is supplied; all three fields are
 * read-only once set.
 */
package de.elnovel.parking.backend.dtos.v1

class ExceptionResponse {
    val type: Type
    val title: String
    /**
     * This is null whenever the two-argument constructor is used, so readers must handle null
     * rather than expect an empty map.
     */
    val errors: Map<String,String>?


    constructor(type: Type, title: String, errors: Map<String, String>?) {
        this.type = type
        this.title = title
        this.errors = errors
    }

    /**
     * This builds a response with no error map.
     */
    constructor(type: Type, title: String) {
        this.type = type
        this.title = title
        this.errors = null
    }

    /**
     * Error codes grouped by name prefix, such as LOGIN_, REGISTER_, PASSWORD_CHANGE_, TARIF_ and
     * PARKSCHEINE_, with a few general codes such as GLOBAL_ERROR and VALIDATION_ERROR. Renaming a
     * constant changes its name(), and inserting or reordering constants shifts ordinal(). Either
     * change alters anything that depends on those values.
     */
    enum class Type {
        LOGIN_USER_SUSPENDED,
        LOGIN_WRONG_USERNAME_PASSWORD,
        LOGIN_DATA_GRANTS_MISSING,
        REGISTER_CREATE_FAILURE,
        REGISTER_CREATE_FAILURE_OR_EXISTING_USER,
        REGISTER_LOGIN_FAILURE,
        USERDATA_FAILURE,
        UPDATE_FAILURE,
        PASSWORD_CHANGE_NOT_FOUND,
        PASSWORD_CHANGE_WRONG_OLD_PASSWORD,
        PASSWORD_CHANGE_INVALID_NEW_PASSWORD,
        PASSWORD_CHANGE_FAILURE,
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
        TARIF_NAME_EXISTS,
        TARIF_USED_BY_PSA,
        TARIF_NOT_FOUND,
        PRICE_NOT_FOUND,
        PRICE_USED_BY_TARIF,
        PRICE_E_TARIF_NOT_FOUND,
        SEARCH_KPS_FAILURE,
        SEARCH_NOT_SPECIFIC_ENOUGH,
        PARKSCHEINE_USER_NOT_FOUND,
        PARKSCHEINE_INVALID_ID,
        PARKSCHEINE_INVALID_REFUND_VALUE,
        USER_DELETED_BUT_NOT_DELETED_IN_KPS,
        IMPORT_ERROR,
        NOTIFICATION_INVALID_TIME_RANGE,
        NOTIFICATION_ALREADY_FIRED,
        VERSION_NOT_FOUND,
        MISSING_END_TIME,
        CAR_ID_NOT_FOUND,
        TARIF_NOT_AVAILABLE,
        MAX_PARKING_TIME_OVERUSED,
        INVALID_REMOTE_CONFIG
    }
}
