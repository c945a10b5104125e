/*
 * Koin module that registers the two storage gateways and the RSA and AES engines as singletons,
 * and builds a new InitializeSecureStorageUseCase on each injection, with constructor arguments
 * resolved by get().
 */
package de.elnovel.parken.handyparken.main.storage

import de.elnovel.parken.handyparken.main.storage.data.AESEngine
import de.elnovel.parken.handyparken.main.storage.data.LocalStorageGateway
import de.elnovel.parken.handyparken.main.storage.data.RSAEngine
import de.elnovel.parken.handyparken.main.storage.data.SecureStorageGateway
import org.koin.android.ext.koin.androidContext
import org.koin.dsl.module

val storageModule = module {
    single { LocalStorageGateway(get()) }
    single { SecureStorageGateway(get(), get()) }
    single { RSAEngine(androidContext()) }
    single { AESEngine(get(), get()) }
    factory { InitializeSecureStorageUseCase(get()) }
}
