/*
 * Exercises SecureStorageGateway as it is wired with AESEngine over RSAEngine and
 * LocalStorageGateway, using the AndroidKeyStoreProvider installed in setUp. Each call to start
 * builds fresh objects over the same shared preferences, so a second start sees only what the
 * first persisted. Tests store a token and then either restart or overwrite the key_hash or
 * aes_key entry. They check that InitializeSecureStorageUseCase still reports true and whether the
 * token survives.
 */
package de.elnovel.parken.handyparken.main.storage

import android.content.Context
import de.elnovel.parken.handyparken.main.storage.data.AESEngine
import de.elnovel.parken.handyparken.main.storage.data.LocalStorageGateway
import de.elnovel.parken.handyparken.main.storage.data.RSAEngine
import de.elnovel.parken.handyparken.main.storage.data.SecureStorageGateway
import de.elnovel.stubs.keystore.AndroidKeyStoreProvider
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * The secure storage: values are AES-encrypted, the AES key is kept wrapped by the device's RSA key,
 * and a key that no longer fits wipes what was encrypted with it.
 */
@RunWith(RobolectricTestRunner::class)
class SecureStorageTest {

    private val context: Context get() = RuntimeEnvironment.getApplication()
    /**
     * The raw preferences, used to look at stored entries and to tamper with them.
     */
    private val prefs get() = LocalStorageGateway(context).getPrefs()

    @Before
    fun setUp() {
        // Installed before any engine is built, since RSAEngine is created in start.
        AndroidKeyStoreProvider.install()
    }

    @After
    fun tearDown() {
        // Koin's context is process-wide; stopping it after each test leaves none behind for the
        // next.
        stopKoin()
    }

    /** Built as storageModule builds it; a new one stands for the next start of the app. */
    private fun start(): SecureStorageGateway {
        val local = LocalStorageGateway(context)
        return SecureStorageGateway(local, AESEngine(RSAEngine(context), local))
    }

    private fun storeTokenAndRestart(): SecureStorageGateway {
        // blockingGet waits until the value is written, so the next start can read it.
        start().store("token", "geheim-4711").blockingGet()
        return start()
    }

    @Test
    fun aStoredValueIsKeptEncryptedAndReadsBackAfterARestart() {
        val gateway = storeTokenAndRestart()
        // The raw entry does not contain the plain value.
        assertFalse(prefs.getString("secure_storage_prefix_token", "")!!.contains("geheim-4711"))
        assertEquals("geheim-4711", gateway.load("token").blockingGet())
        // On an intact store, initialisation reports true.
        assertTrue(InitializeSecureStorageUseCase(gateway).execute().blockingFirst())
    }

    @Test
    fun aChangedDeviceKeyWipesTheEncryptedData() {
        start().store("token", "geheim-4711").blockingGet()
        // commit writes synchronously, so the next start sees the changed hash.
        prefs.edit().putString("key_hash", "another_key").commit()
        val gateway = start()
        assertTrue(InitializeSecureStorageUseCase(gateway).execute().blockingFirst())
        // The encrypted entry is removed, not just left unreadable.
        assertFalse(prefs.contains("secure_storage_prefix_token"))
        // Loading a wiped key gives an empty value instead of failing.
        assertEquals("", gateway.load("token").blockingGet())
    }

    @Test
    fun anUnreadableStoredKeyWipesTheEncryptedData() {
        start().store("token", "geheim-4711").blockingGet()
        // Overwrites the stored key entry with a value the engine cannot use.
        prefs.edit().putString("aes_key", "AAAA").commit()
        val gateway = start()
        assertTrue(InitializeSecureStorageUseCase(gateway).execute().blockingFirst())
        assertFalse(prefs.contains("secure_storage_prefix_token"))
    }
}
