package com.cytaria.scan.onekey

import org.junit.Test
import java.io.File

/**
 * Starts the app the way a phone does (the manifest's Application, then its launcher activity) and
 * prints what the screen shows. Not a test: surefire's test names leave it out; the README says how
 * to run it. -Dapp.steps plays steps after the start, ';' between them, each followed by the screen:
 * tap:<text>, link:<text>, type:<view id>=<text>, wait:<ms>, grant, deny, back,
 * photo:<picture file> (the camera takes it when next opened), qr:<text> (the scanner sees it).
 */
class AppStart : AppTest() {

    @Test
    fun start() {
        val driver = AppDriver().launch()
        println(driver.screenText())
        System.getProperty("app.steps").orEmpty().split(';').filter { it.isNotBlank() }.forEach { step ->
            val verb = step.substringBefore(':')
            val argument = step.substringAfter(':', "")
            when (verb) {
                "tap" -> driver.tap(argument)
                "link" -> driver.tapLink(argument)
                "type" -> driver.type(
                    driver.app.resources.getIdentifier(argument.substringBefore('='), "id", driver.app.packageName),
                    argument.substringAfter('=')
                )
                "wait" -> driver.wait(argument.toLong())
                "grant" -> driver.answerPermissions(true)
                "deny" -> driver.answerPermissions(false)
                "back" -> driver.back()
                "photo" -> driver.cameraPicture = File(argument)
                "qr" -> driver.showQrCode(argument)
                else -> throw IllegalArgumentException("unknown step: $step")
            }
            println("> $step")
            driver.externalIntents.forEach { println("  opens another app: $it") }
            driver.externalIntents.clear()
            println(driver.screenText())
        }
    }
}
