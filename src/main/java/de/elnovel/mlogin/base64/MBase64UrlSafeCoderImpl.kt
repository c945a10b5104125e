/*
 * Wraps Android Base64 with the URL-safe alphabet. encode also drops padding and line wraps;
 * decode sets only URL_SAFE.
 */
package de.elnovel.mlogin.base64

import android.util.Base64

/**
 * Default implementation of Base64 URL-safe coding
 */
internal class MBase64UrlSafeCoderImpl : MBase64Coder {
    fun decode(data: ByteArray) = Base64.decode(data, Base64.URL_SAFE)
    override fun encode(data: ByteArray) = Base64.encode(data, Base64.NO_PADDING + Base64.NO_WRAP + Base64.URL_SAFE)
}
