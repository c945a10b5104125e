/*
 * Names the known links; UNKNOWN marks backend entries whose name matches no other constant.
 */
package de.elnovel.parken.handyparken.main.applink.model

enum class AppLinkKey {
    UNKNOWN,
    FEEDBACK_EMAIL_ADDRESS,
    TERMS_AND_CONDITIONS_LINK,
    PRIVACY_LINK,
    FEE_LINK,
    LICENSE_ANDROID_LINK,
    IMPRINT_LINK,
    FAQ_LINK,
    M_LOGIN_LINK,
    M_LOGIN_MIGRATE
}
