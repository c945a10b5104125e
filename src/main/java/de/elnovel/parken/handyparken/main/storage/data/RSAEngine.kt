/*
 * Keeps one RSA key pair in the Android Keystore under a fixed alias and uses it to turn short
 * strings into Base64 ciphertext and back. initKeys runs at construction and again before each
 * encrypt or decrypt, so a failed first attempt is retried on later calls. It either loads the
 * existing pair or generates one, using the KeyGenParameterSpec path from API 23 or the
 * KeyPairGeneratorSpec path below it. keyHashes gives callers a string that changes with the
 * loaded key objects' hash codes.
 */
package de.elnovel.parken.handyparken.main.storage.data

import android.annotation.TargetApi
import android.content.Context
import android.os.Build
import android.security.KeyPairGeneratorSpec
import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties
import android.util.Base64
import io.reactivex.rxjava3.core.Single
import timber.log.Timber
import java.math.BigInteger
import java.security.KeyPair
import java.security.KeyPairGenerator
import java.security.KeyStore
import java.security.PrivateKey
import java.security.PublicKey
import java.security.spec.AlgorithmParameterSpec
import java.util.Calendar
import javax.crypto.Cipher
import javax.security.auth.x500.X500Principal

class RSAEngine(private val context: Context) {
    /**
     * Both stay null until initKeys succeeds; keysPresent requires both.
     */
    private var privateKey: PrivateKey? = null
    private var publicKey: PublicKey? = null
    private val keyAlias = "HandyParken"

    init {
        initKeys()
    }

    /**
     * Below API 23 the AndroidOpenSSL provider is named explicitly; from 23 the default provider
     * lookup is used. Both use PKCS#1 v1.5 padding, the only padding the API-23 key is built to
     * allow.
     */
    private fun cypher(): Cipher {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Cipher.getInstance("RSA/ECB/PKCS1Padding")
        } else {
            Cipher.getInstance("RSA/ECB/PKCS1Padding", "AndroidOpenSSL")
        }
    }

    /**
     * A 2048-bit key with PKCS#1 padding limits each encrypt call to 245 bytes of plaintext (256
     * bytes minus 11).
     */
    @TargetApi(Build.VERSION_CODES.M)
    private fun keyPairSDKLevel23(): KeyPair {
        val paramSpec: AlgorithmParameterSpec =
            KeyGenParameterSpec.Builder(
                keyAlias,
                KeyProperties.PURPOSE_DECRYPT or KeyProperties.PURPOSE_ENCRYPT
            )
                .setKeySize(2048)
                .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_RSA_PKCS1)
                .build()

        val kpg: KeyPairGenerator = KeyPairGenerator.getInstance("RSA", "AndroidKeyStore")
        kpg.initialize(paramSpec)

        return kpg.generateKeyPair()
    }

    /**
     * The older spec needs a self-signed certificate, here valid from now until ten years ahead,
     * with serial number 10.
     */
    private fun keyPairSDKLevelPre23(): KeyPair {
        val start = Calendar.getInstance()
        val end = Calendar.getInstance()
        end.add(Calendar.YEAR, 10)

        val paramSpec = KeyPairGeneratorSpec.Builder(context)
            .setAlias(keyAlias)
            .setSubject(X500Principal("CN=$keyAlias"))
            .setSerialNumber(BigInteger.TEN)
            .setStartDate(start.time)
            .setEndDate(end.time)
            .build()
        val kpg = KeyPairGenerator.getInstance("RSA", "AndroidKeyStore")
        kpg.initialize(paramSpec)

        return kpg.genKeyPair()
    }

    private fun keysPresent(): Boolean = privateKey != null && publicKey != null

    fun decrypt(encrypted: String): Single<String> {
        return Single.fromCallable {
            initKeys()
            if (keysPresent()) {
                val cipher = cypher()
                cipher.init(Cipher.DECRYPT_MODE, privateKey)
                // Kotlin's String(ByteArray) decodes as UTF-8, matching the encoding encrypt uses.
                String(
                    cipher.doFinal(
                        Base64.decode(encrypted, Base64.DEFAULT)
                    )
                )
            } else {
                throw RuntimeException("No RSA keys present")
            }
        }
    }

    fun encrypt(data: String): Single<String> = Single.fromCallable {
        initKeys()
        if (keysPresent()) {
            val cipher = cypher()
            cipher.init(Cipher.ENCRYPT_MODE, publicKey)
            // Base64.DEFAULT inserts line breaks into long output; Base64.decode in decrypt
            // accepts them.
            Base64.encodeToString(
                cipher.doFinal(data.toByteArray(Charsets.UTF_8)),
                Base64.DEFAULT
            )
        } else {
            throw RuntimeException("No RSA keys present")
        }
    }

    /**
     * Returns early when both keys are already in memory. Exceptions are logged and swallowed,
     * leaving the keys null so that encrypt and decrypt throw.
     */
    fun initKeys() {
        if (keysPresent()) {
            Timber.d("keys present")
            return
        }
        try {
            val keyStore = KeyStore.getInstance("AndroidKeyStore")
            // The AndroidKeyStore instance must be loaded, with null parameters, before
            // containsAlias or getEntry can be called.
            keyStore.load(null)

            if (keyStore.containsAlias(keyAlias).not()) {
                // Generate a key pair for encryption
                val keyPair =
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) keyPairSDKLevel23()
                    else keyPairSDKLevelPre23()

                privateKey = keyPair.private
                publicKey = keyPair.public
            } else {
                // The as? cast yields null for an entry that is not a private-key entry, leaving
                // both keys absent.
                val entry = keyStore.getEntry(keyAlias, null) as? KeyStore.PrivateKeyEntry
                privateKey = entry?.privateKey
                publicKey = entry?.certificate?.publicKey
            }

            if (keysPresent()) {
                Timber.d("RSA keys present.")
            } else {
                Timber.wtf("Key generation (or retrieval) failed!")
            }
        } catch (e: Exception) {
            Timber.w("key init failed.", e)
        }
    }

    /**
     * Formatted as publicHash_privateHash, or "null_null" when no keys are loaded.
     */
    fun keyHashes() = "${publicKey?.hashCode()}_${privateKey?.hashCode()}"

}
