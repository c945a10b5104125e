package de.elnovel.parken.handyparken

import org.junit.runner.JUnitCore
import org.junit.runner.Request
import kotlin.system.exitProcess

/**
 * The start command: runs the app under Robolectric from the manifest's launcher intent with the
 * stand-ins, printing each screen's visible texts and writing it to target/screens.
 */
object Start {
    @JvmStatic
    fun main(args: Array<String>) {
        val result = JUnitCore().run(
            Request.method(AppStartTest::class.java, "firstStartGoesThroughTheTourToTheMainScreen")
        )
        result.failures.forEach { println(it.trace) }
        exitProcess(if (result.wasSuccessful()) 0 else 1)
    }
}
