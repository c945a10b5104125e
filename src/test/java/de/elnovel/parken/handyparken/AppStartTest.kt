package de.elnovel.parken.handyparken

import android.os.Looper
import android.widget.Button
import androidx.appcompat.app.AppCompatActivity
import androidx.drawerlayout.widget.DrawerLayout
import de.elnovel.parken.handyparken.main.main.ui.MainActivity
import de.elnovel.parken.handyparken.main.tour.ui.TourActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-mdpi")
class AppStartTest {

    @get:Rule val theApp = TheApp()
    private val standIns get() = theApp.standIns

    /** A first start shows the tour; its last page's button opens the main screen with the drawer. */
    @Test
    fun firstStartGoesThroughTheTourToTheMainScreen() {
        throughTheTour()
    }

    private fun throughTheTour(): AppCompatActivity {
        AppDriver.launch()
        val tour = AppDriver.followNextActivity()
        assertEquals(TourActivity::class.java, tour.javaClass)
        AppDriver.show(tour, "1-tour")

        tour.findViewById<Button>(R.id.skip).performClick()
        AppDriver.waitFor("the last tour page") { tour.findViewById<Button>(R.id.next).visibility != 0 }
        val pager = tour.findViewById<androidx.viewpager.widget.ViewPager>(R.id.pager)
        pager.getChildAt(pager.childCount - 1).findViewById<Button>(R.id.start_app).performClick()

        val main = AppDriver.followNextActivity()
        assertEquals(MainActivity::class.java, main.javaClass)
        assertNotNull(main.findViewById<DrawerLayout>(R.id.main_drawer_layout))
        AppDriver.waitFor("the parking screen") { main.supportFragmentManager.findFragmentById(R.id.main_content) != null }
        AppDriver.show(main, "2-main")
        return main
    }

    /** Once the tour was seen, the start goes straight to the main screen. */
    @Test
    fun laterStartGoesStraightToTheMainScreen() {
        firstStartGoesThroughTheTourToTheMainScreen()
        AppDriver.launch()
        assertEquals(MainActivity::class.java, AppDriver.followNextActivity().javaClass)
    }

    /** Back on the main screen warns; a second back within two seconds closes the app. */
    @Test
    fun backTwiceClosesTheApp() {
        val main = throughTheTour()
        main.onBackPressed()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(main.getString(R.string.main_exit_warning), ShadowToast.getTextOfLatestToast())
        assertFalse(main.isFinishing)
        main.onBackPressed()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(main.isFinishing)
    }

    /** A back more than two seconds after the first only warns; the next one within two seconds closes the app. */
    @Test
    fun backTwiceAfterALateBackClosesTheApp() {
        val main = throughTheTour()
        main.onBackPressed()
        Thread.sleep(2100)
        main.onBackPressed()
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(main.isFinishing)
        main.onBackPressed()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(main.isFinishing)
    }
}
