/*
 * Fills a new array of the requested length with bytes from one SecureRandom kept for the
 * instance's life.
 */
package de.elnovel.mlogin.rand

import java.security.SecureRandom

/**
 * Default implementation of [MRandomGenerator] backed by [SecureRandom].
 */
class MSecRandomGenerator : MRandomGenerator {
    private val secureRandom = SecureRandom()

    override fun randBytes(n: Int): ByteArray {
        val bytes = ByteArray(n)
        secureRandom.nextBytes(bytes)
        return bytes
    }
}
