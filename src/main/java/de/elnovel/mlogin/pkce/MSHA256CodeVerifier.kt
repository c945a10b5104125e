/*
 * Names the MessageDigest algorithm used to hash code verifiers into challenges.
 */
package de.elnovel.mlogin.pkce

internal const val DIGEST = "SHA-256"
