package com.cytaria.scan.onekey

import android.view.View
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import java.io.File

/**
 * Starts the app the way a phone does (the manifest's Application, then its launcher activity) and
 * prints what the screen shows. Not a test: surefire's test names leave it out; the README says how
 * to run it. -Dapp.steps plays steps after the start, ';' between them, each followed by the screen:
 * tap:<text> (or tap:#<view id> for a view without text), link:<text>, type:<view id>=<text>,
 * wait:<ms>, grant, deny, back,
 * photo:<picture file> (the camera takes it when next opened), qr:<text> (the scanner sees it).
 */
class AppStart : AppTest() {

    @Test
    fun start() {
        val driver = AppDriver()
        // Waits pass in real time, as a person at the phone would see them.
        driver.realTime = true
        driver.launch()
        println(driver.screenText())
        // Steps are split on ';', so no argument can contain one. Blank steps are skipped.
        System.getProperty("app.steps").orEmpty().split(';').filter { it.isNotBlank() }.forEach { step ->
            val verb = step.substringBefore(':')
            // Empty when the step has no ':', as in grant, deny or back.
            val argument = step.substringAfter(':', "")
            when (verb) {
                "tap" -> if (argument.startsWith("#")) {
                    driver.tap(driver.top.findViewById<View>(id(argument.drop(1))))
                } else {
                    driver.tap(argument)
                }
                "link" -> driver.tapLink(argument)
                "type" -> driver.type(id(argument.substringBefore('=')), argument.substringAfter('='))
                "wait" -> driver.wait(argument.toLong())
                "grant" -> driver.answerPermissions(true)
                "deny" -> driver.answerPermissions(false)
                "back" -> driver.back()
                "photo" -> driver.cameraPicture = File(argument)
                "qr" -> driver.showQrCode(argument)
                else -> throw IllegalArgumentException("unknown step: $step")
            }
            println("> $step")
            // Each external intent is printed once, then forgotten.
            driver.externalIntents.forEach { println("  opens another app: $it") }
            driver.externalIntents.clear()
            println(driver.screenText())
        }
    }

    private fun id(name: String): Int {
        val app = RuntimeEnvironment.getApplication()
        // getIdentifier returns 0 when no id has this name.
        return app.resources.getIdentifier(name, "id", app.packageName)
    }
}
