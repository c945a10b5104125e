/*
 * Reports fixed build facts. Each flavor and release check compares two literal strings, so only
 * isPFlavor and isReleasable return true. The version getters return constant text and numbers.
 */
package de.elnovel.parken.handyparken.common.helper

import android.os.Build

object AppHelper {

    fun isIFlavor(): Boolean {
        return "p" == "i"
    }

    fun isKFlavor(): Boolean {
        return "p" == "k"
    }

    fun isPFlavor(): Boolean {
        return "p" == "p"
    }

    fun isReleasable(): Boolean {
        return "release" == "release"
    }

    /**
     * Reads the OS release, manufacturer and device name of the running device each time it is
     * called.
     */
    fun osVersionManufacturerDevice(): String {
        return "Android ${Build.VERSION.RELEASE}, ${Build.MANUFACTURER} ${Build.DEVICE}"
    }

    fun version(): String {
        return "v29.0-65 3c98ae0 05.08.2020 18:31 p"
    }

    fun versionCode(): Int {
        return 2020290065
    }

    fun mLoginVersion(): String {
        return "0.4.1_0 (41000)"
    }

    fun payVersion(): String {
        return "1.3.1_0 (131000)"
    }
}
