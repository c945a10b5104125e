package de.elnovel.mlogin.rand

/**
 * Source of the random bytes used for the state and the PKCE code verifier.
 */
interface MRandomGenerator {
    fun randBytes(n: Int): ByteArray
}
