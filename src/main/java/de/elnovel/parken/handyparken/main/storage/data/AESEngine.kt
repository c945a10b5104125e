/*
 * Encrypts and decrypts strings with an AesCbcWithIntegrity key set, which is stored only in
 * RSA-encrypted form through RSAEngine and LocalStorageGateway. Every encrypt or decrypt first
 * runs initKeys, which reuses the in-memory keys, loads and RSA-decrypts the stored key string, or
 * generates and persists a new set. A stored RSA fingerprint is compared against keyHashes on
 * load. A mismatch, or a stored key that will not decrypt, leads to regenerated keys, so earlier
 * ciphertext becomes unreadable.
 */
package de.elnovel.parken.handyparken.main.storage.data

import com.tozny.crypto.android.AesCbcWithIntegrity
import io.reactivex.rxjava3.core.Single
import timber.log.Timber

class AESEngine(
    private val rsaEngine: RSAEngine,
    private val localStorageGateway: LocalStorageGateway,
) {
    /**
     * Cached key set; once assigned, initKeys skips storage and RSA entirely.
     */
    private var keys: AesCbcWithIntegrity.SecretKeys? = null

    fun clearPreviouslyEncryptedDataAndCreateKeys(): Single<String> =
        localStorageGateway.removeAllPrefixed(SECURE_STORAGE_PREFIX)
            .andThen(createKeysAndPersist())

    /**
     * Generates keys, stores them RSA-encrypted under SECURE_STORAGE_KEY, then stores the current
     * RSA fingerprint. It emits the fingerprint string, not the keys.
     */
    private fun createKeysAndPersist() =
        Single.fromCallable {
            keys = AesCbcWithIntegrity.generateKey()
            keys!!
        }.flatMap {
            val keyString = AesCbcWithIntegrity.keyString(it)
            rsaEngine.encrypt(keyString)
        }.flatMap {
            localStorageGateway.storeString(SECURE_STORAGE_KEY, it)
                .flatMap { localStorageGateway.storeString(CURRENT_RSA_KEY_HASH, rsaEngine.keyHashes()) }
        }

    private fun initKeys() =
        keys?.let { Single.just(it) } ?: Single.zip(
            localStorageGateway.loadString(CURRENT_RSA_KEY_HASH, DEFAULT_KEY),
            localStorageGateway.loadString(SECURE_STORAGE_KEY, DEFAULT_EMPTY_KEY),
            { hash, storedEncryptedKeyString -> Pair(hash, storedEncryptedKeyString) }
        ).flatMap {
            // With no stored hash, the load yields DEFAULT_KEY "<>". keyHashes always contains an
            // underscore, so the two never match and a first run takes this branch.
            if (rsaEngine.keyHashes() != it.first) {
                Timber.e("RSA key mismatch. clearing encrypted data.")
                clearPreviouslyEncryptedDataAndCreateKeys()
            } else if (rsaEngine.keyHashes() == it.first && it.second.isNotBlank()) {
                Timber.d("Valid key present.")
                // Decryption is tried four times in all (one plus three retries) before
                // regenerating. The map then reads the field that createKeysAndPersist assigned.
                useStoredKeys(it.second).onErrorResumeNext {
                    clearPreviouslyEncryptedDataAndCreateKeys().map { keys!! }
                }
            } else {
                createKeysAndPersist()
            }
        }

    private fun useStoredKeys(encryptedKeyString: String) =
        rsaEngine.decrypt(encryptedKeyString).retry(3).map {
            keys = AesCbcWithIntegrity.keys(it)
            keys!!
        }

    fun decrypt(encrypted: String) =
        initKeys().map {
            val cipherTextIvMac = AesCbcWithIntegrity.CipherTextIvMac(encrypted)
            // Reads the cached field rather than the emitted value. Each successful initKeys path
            // assigns it.
            val plainTextString = AesCbcWithIntegrity.decryptString(cipherTextIvMac, keys)
            plainTextString
        }

    fun encrypt(data: String) =
        initKeys().map {
            val cipherTextIvMac = AesCbcWithIntegrity.encrypt(data, keys)
            val cipherText = cipherTextIvMac.toString()
            cipherText
        }

    companion object {
        private const val SECURE_STORAGE_KEY = "aes_key"
        private const val SECURE_STORAGE_PREFIX = "secure_storage_prefix"
        private const val CURRENT_RSA_KEY_HASH = "key_hash"
        private const val DEFAULT_KEY = "<>"
        private const val DEFAULT_EMPTY_KEY = ""
    }

}
