/*
 * Starts dependency injection for the whole process when Android creates the application, with the
 * application context and every feature module. Also offers a route that hands an error to the
 * thread's default uncaught-exception handler.
 */
package de.elnovel.parken.handyparken

import android.app.Application
import de.elnovel.parken.handyparken.common.CommonModule
import de.elnovel.parken.handyparken.main.applink.AppLinkModule
import de.elnovel.parken.handyparken.main.http.HttpModule
import de.elnovel.parken.handyparken.main.main.MainModule
import de.elnovel.parken.handyparken.main.navigation.NavigationModule
import de.elnovel.parken.handyparken.main.permissions.PermissionsModule
import de.elnovel.parken.handyparken.main.push.FirebaseModule
import de.elnovel.parken.handyparken.main.startup.StartupModule
import de.elnovel.parken.handyparken.main.storage.storageModule
import de.elnovel.parken.handyparken.main.tour.TourModule
import de.elnovel.parken.handyparken.modules.agb.AgbModule
import de.elnovel.parken.handyparken.modules.findmycar.FindMyCarModule
import de.elnovel.parken.handyparken.modules.history.HistoryModule
import de.elnovel.parken.handyparken.modules.legal.LegalModule
import de.elnovel.parken.handyparken.modules.location.LocationModule
import de.elnovel.parken.handyparken.modules.map.MapModule
import de.elnovel.parken.handyparken.modules.mlogin.MLoginModule
import de.elnovel.parken.handyparken.modules.parking.ParkingModule
import de.elnovel.parken.handyparken.modules.privacy.PrivacyModule
import de.elnovel.parken.handyparken.modules.profil.ProfilModule
import de.elnovel.parken.handyparken.modules.rating.RatingModule
import de.elnovel.parken.handyparken.modules.reminder.ReminderModule
import de.elnovel.parken.handyparken.modules.vehicle.VehicleModule
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin

class HandyParkenApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        // Koin keeps one global context, so startKoin can run only once per process; a test that
        // starts the app again must call stopKoin first.
        startKoin {
            // Registers this Application as the Context that definitions receive when they ask
            // Koin for one.
            androidContext(this@HandyParkenApplication)
            // No instances are created here: singles are built on their first request and
            // factories on every request, so a broken definition shows only when something first
            // resolves it.
            modules(
                listOf(
                    MainModule, NavigationModule, StartupModule, TourModule, storageModule, HttpModule,
                    FirebaseModule, PermissionsModule, AppLinkModule, CommonModule, ParkingModule,
                    HistoryModule, ReminderModule, AgbModule, RatingModule, LegalModule, LocationModule,
                    FindMyCarModule, MLoginModule, ProfilModule, MapModule, VehicleModule, PrivacyModule
                )
            )
        }
    }

    /**
     * A stream error that no presenter handles ends the app as an uncaught exception would.
     */
    fun handleUncaughtException(e: Throwable) {
        // The current thread is reported as the failing thread; with no default handler set, the
        // safe call does nothing and the error is dropped.
        Thread.getDefaultUncaughtExceptionHandler()?.uncaughtException(Thread.currentThread(), e)
    }
}
