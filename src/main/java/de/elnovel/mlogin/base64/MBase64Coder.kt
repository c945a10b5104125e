package de.elnovel.mlogin.base64

/**
 * Base64 encoder interface
 */
interface MBase64Coder {
    /**
     * Returns the encoded bytes; the alphabet and padding depend on the implementation.
     */
    fun encode(data: ByteArray): ByteArray
}
