package de.elnovel.parken.handyparken

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import de.elnovel.parken.handyparken.modules.parking.ui.ParkingFragment
import de.elnovel.stubs.StandIns
import de.elnovel.stubs.keystore.AndroidKeyStoreProvider
import org.junit.Assert.assertTrue
import org.junit.rules.ExternalResource
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.io.File

/**
 * The app of one job test: the keystore and the stand-ins come before it; after it the activities it
 * started close (their presenters stop polling), Koin stops and the stand-ins close, so that nothing of
 * one test runs on into the next.
 */
class TheApp : ExternalResource() {
    lateinit var standIns: StandIns

    override fun before() {
        // Each test is a new start of the app, whose process has shown no receipt yet.
        ParkingFragment.lastShownReceipt = null
        AndroidKeyStoreProvider.install()
        standIns = StandIns.start()
    }

    override fun after() {
        AppDriver.closeActivities()
        stopKoin()
        standIns.close()
    }
}

/**
 * Drives the app as Android would: activities are started from the intents the app sends, and the
 * main looper runs until the background work has arrived.
 */
object AppDriver {

    private val app get() = RuntimeEnvironment.getApplication()
    private val activities = ArrayList<ActivityController<*>>()

    /** The activity's controller, kept to be closed when the test ends. */
    fun <T : Activity> build(type: Class<T>, intent: Intent): ActivityController<T> =
        Robolectric.buildActivity(type, intent).also { activities.add(it) }

    fun closeActivities() {
        activities.asReversed().forEach { it.close() }
        activities.clear()
    }

    /**
     * Runs the main looper until the condition holds (background threads post to it meanwhile), for
     * as long as the stand-ins may take to answer on a busy machine.
     */
    fun waitFor(what: String, timeoutMs: Long = 30_000, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            assertTrue("waiting for $what", System.currentTimeMillis() < end)
            Thread.sleep(20)
        }
    }

    private var fixes = 0L

    /**
     * The GPS sends the place as a fresh fix, ten seconds after the last one: Robolectric's
     * LocationManager drops a fix whose elapsed time is not later than the last it delivered.
     */
    fun gps(place: Location) = shadowOf(app.getSystemService(LocationManager::class.java)).simulateLocation(Location(place).apply {
        time = System.currentTimeMillis()
        elapsedRealtimeNanos = ++fixes * 10_000_000_000L
    })

    /** Starts the activity the intent names, through its whole start, as the system would. */
    fun start(intent: Intent): AppCompatActivity {
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(intent.component!!.className) as Class<AppCompatActivity>
        return build(type, intent).setup().get()
    }

    private fun controller(activity: Activity) = activities.last { it.get() === activity }

    /** The activity as the system recreates it, for example on a rotation. */
    fun recreate(activity: Activity): AppCompatActivity = controller(activity).recreate().get() as AppCompatActivity

    /** The user leaves the activity for another app and comes back to it. */
    fun leaveAndReturn(activity: Activity) {
        controller(activity).pause().stop().restart().start().resume()
    }

    /** The launcher intent of the manifest. */
    fun launch(): AppCompatActivity =
        start(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)

    /** Waits until the app starts another activity, and starts it. */
    fun followNextActivity(): AppCompatActivity {
        var next: Intent? = null
        waitFor("the next activity") {
            next = shadowOf(app).nextStartedActivity
            next != null
        }
        return start(next!!)
    }

    fun visibleTexts(root: View): List<String> = when {
        !root.isShown -> emptyList()
        root is ViewGroup -> (0 until root.childCount).flatMap { visibleTexts(root.getChildAt(it)) }
        root is TextView && root.text.isNotBlank() && root.getGlobalVisibleRect(Rect()) -> listOf(root.text.toString())
        else -> emptyList()
    }

    /** Prints the screen's visible texts and writes it as a PNG under target/screens. */
    fun show(activity: Activity, name: String) {
        val root = activity.window.decorView
        println("== $name: ${activity.javaClass.simpleName}")
        visibleTexts(root).forEach { println("   $it") }
        if (root.width > 0 && root.height > 0) {
            val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
            root.draw(Canvas(bitmap))
            val out = File("target/screens/$name.png")
            out.parentFile!!.mkdirs()
            out.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("   (picture: ${out.path})")
        }
    }
}
