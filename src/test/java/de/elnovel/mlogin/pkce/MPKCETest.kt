/*
 * Checks the S256 challenge against a known verifier and challenge pair, then checks the length
 * and alphabet of random verifiers.
 */
package de.elnovel.mlogin.pkce

import de.elnovel.mlogin.rand.MSecRandomGenerator
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** The PKCE pair MLoginService sends: S256 challenge and code verifier (RFC 7636). */
class MPKCETest {

    @Test
    fun theChallengeIsTheUnpaddedBase64UrlOfTheVerifiersSha256() {
        // RFC 7636, appendix B
        val verifier = MPKCESHA256CodeVerifier(MPKCE.CODE_VERIFIER_MIN_ENTROPY, MPKCE.CODE_VERIFIER_MAX_ENTROPY, MSecRandomGenerator())
        // Only the given verifier's SHA-256, in base64url without padding, decides this value; the
        // random generator plays no part.
        assertEquals("E9Melhoa2OwvFrEMTJguCHaoeK1t8URWbuGJSstw-cM",
            verifier.makeCodeChallenge("dBjftJeZ4CVP-mB92K27uhbUJU1p1r_wW1gFWFOEjXk"))
        assertEquals("S256", MPKCEImpl(MSecRandomGenerator()).makeCodeChallenge().challengeMethod)
    }

    @Test
    fun theVerifierHas43To128UnreservedCharacters() {
        val pkce = MPKCEImpl(MSecRandomGenerator())
        // With 200 draws, a verifier of the wrong length or with another character is likely to
        // show.
        repeat(200) {
            val verifier = pkce.makeCodeChallenge().verifier
            assertTrue(verifier, verifier.matches(Regex("[A-Za-z0-9_-]{43,128}")))
        }
    }
}
