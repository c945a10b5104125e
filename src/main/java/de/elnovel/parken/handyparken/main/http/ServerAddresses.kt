package de.elnovel.parken.handyparken.main.http

import de.elnovel.parken.handyparken.BuildConfig

/**
 * The backend's base address (ends in the version segment and a slash): BuildConfig.BASE_URL, unless
 * the JVM system property `handyparken.backend.url` names another, as the tests and the start
 * command do to reach the backend stand-in. Read on every use, so a value set before the first
 * request counts.
 */
val backendBaseUrl: String
    get() = System.getProperty("handyparken.backend.url") ?: BuildConfig.BASE_URL

/**
 * The sign-in (mlogin) host: BuildConfig.MLOGIN_HOST, unless the JVM system property
 * `handyparken.mlogin.host` names another.
 */
val mloginHost: String
    get() = System.getProperty("handyparken.mlogin.host") ?: BuildConfig.MLOGIN_HOST
