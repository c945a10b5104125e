/*
 * Checks that the started application is Koin's Context and that every definition of every module
 * resolves.
 */
package de.elnovel.parken.handyparken

import android.content.Context
import de.elnovel.parken.handyparken.modules.map.ui.map.renderer.ParkingSiteRenderer
import de.elnovel.stubs.keystore.AndroidKeyStoreProvider
import org.junit.After
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.KoinContextHandler
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class HandyParkenApplicationTest {

    @After
    fun tearDown() {
        // Stops the global Koin so the next test's Application can start it again.
        stopKoin()
    }

    @Test
    fun startsKoinWithEveryModuleAndEachDefinitionResolves() {
        // Installed before any definition is resolved, so definitions that use the Android
        // keystore find a provider.
        AndroidKeyStoreProvider.install()
        val app = RuntimeEnvironment.getApplication()
        // Koin is already running, because Robolectric created the Application and its onCreate
        // started Koin.
        val koin = KoinContextHandler.get()
        assertSame(app, koin.get<Context>())
        // DefaultMapView builds its ParkingSiteRenderer from the map it gets; nothing asks Koin for it.
        koin._modules.flatMap { it.rootScope.definitions }.filter { it.primaryType != ParkingSiteRenderer::class }.forEach {
            // Each definition is fetched by its primary type and qualifier. A definition that
            // fails throws, and the message names it.
            assertNotNull(it.toString(), koin.get<Any>(it.primaryType, it.qualifier, null))
        }
    }
}
