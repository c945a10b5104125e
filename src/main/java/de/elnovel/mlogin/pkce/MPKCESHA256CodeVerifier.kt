package de.elnovel.mlogin.pkce

import de.elnovel.mlogin.rand.MRandomGenerator
import java.security.MessageDigest
import java.util.Random

/**
 * Class to generate a token.
 *
 * The overall size of the generate codeVerifier will be between [MPKCE.CODE_VERIFIER_MIN_LENGTH]
 * and [MPKCE.CODE_VERIFIER_MAX_LENGTH].
 *
 * Use [minEntropy] and [maxEntropy] to set the minimum and maximum number of random bytes
 * used in the codeVerifier. Set between 32 and 96 for example.
 */
internal class MPKCESHA256CodeVerifier(
    private val minEntropy: Int,
    private val maxEntropy: Int,
    private val randomGenerator: MRandomGenerator,
) : MPKCECodeVerifier {

    val method = "S256"
    private fun makeVerifier(): ByteArray {
        // nextInt(max - min) returns 0 to max - min - 1, so with 32 and 96 this gives 32 to 95
        // bytes. It throws when maxEntropy <= minEntropy.
        val nBytes = Random().nextInt(maxEntropy - minEntropy) + minEntropy
        return randomGenerator.randBytes(nBytes)
    }

    /**
     * The 32-byte SHA-256 digest encodes to 43 chars.
     */
    override fun makeCodeChallenge(codeVerifier: String): String {
        val digestContent = MessageDigest.getInstance(DIGEST).run {
            update(codeVerifier.toByteArray())
            digest()
        }
        return encodeToBase64(digestContent)
    }

    override fun makeCodeVerifier(): String {
        return encodeToBase64(makeVerifier())
    }
}
