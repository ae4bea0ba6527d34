package com.cytaria.scan.onekey

import android.app.Activity
import android.app.Application
import android.app.Dialog
import android.content.ComponentName
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.hardware.Camera
import android.os.Looper
import android.os.SystemClock
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.EditText
import android.widget.TextView
import com.baidu.ocr.ui.camera.CameraActivity
import com.cytaria.scan.onekey.ui.camera.ScanActivity
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.time.Duration

/**
 * Plays the phone around the app under Robolectric: starts the activities the app starts, hands
 * results back to the screen that asked, answers permission requests, and plays the camera.
 */
class AppDriver {
    /**
     * One open activity, with the screen that started it for a result and the request code used. A
     * requestCode of -1 means no result is handed back.
     */
    private class Screen(
        val controller: ActivityController<out Activity>,
        val requester: Activity?,
        val requestCode: Int
    ) {
        val activity: Activity get() = controller.get()
    }

    /**
     * The back stack, oldest first; top is the last entry.
     */
    private val screens = mutableListOf<Screen>()
    /**
     * lastRequestedPermission keeps returning the same request after it is answered. Answered
     * request codes are kept here so a request is never answered twice.
     */
    private val answeredRequests = mutableSetOf<Int>()
    /**
     * Counts the toasts already printed by screenText, so each new toast is reported once.
     */
    private var toastsSeen = 0

    /** Intents the app sent to other apps (browser, share, settings), in order. */
    val externalIntents = mutableListOf<Intent>()

    /** Every screen of the app that was asked for, in order. */
    val openedIntents = mutableListOf<Intent>()

    /**
     * The picture the camera takes when the app next opens it: it answers RESULT_OK (having written
     * nothing if the file doesn't exist); while null the camera cancels.
     */
    var cameraPicture: File? = null

    val app: Application get() = RuntimeEnvironment.getApplication()

    /**
     * Throws when no screen is open.
     */
    val top: Activity get() = screens.last().activity

    /** Starts the app as the launcher does: the manifest's launcher activity. */
    fun launch(): AppDriver {
        // -1 because nothing waits for the launcher activity's result.
        open(app.packageManager.getLaunchIntentForPackage(app.packageName)!!, null, -1)
        return settle()
    }

    /** Opens the screen as an intent from outside would; it is returned even if it finished at once. */
    fun <T : Activity> start(activityClass: Class<T>, intent: Intent = Intent()): T {
        // The intent is copied so setClass leaves the caller's intent unchanged.
        val activity = open(Intent(intent).setClass(app, activityClass), null, -1)
        settle()
        return activityClass.cast(activity)
    }

    @Suppress("UNCHECKED_CAST")
    private fun open(intent: Intent, requester: Activity?, requestCode: Int): Activity? {
        openedIntents.add(intent)
        val name = intent.component!!.className
        // Read once into a local so the null check holds for the whole branch.
        val picture = cameraPicture
        if (name == CameraActivity::class.java.name && picture != null) {
            // The camera writes its picture to the path it was given and answers RESULT_OK
            if (picture.exists()) {
                // Throws if the camera was opened without an output path.
                File(intent.getStringExtra(CameraActivity.KEY_OUTPUT_FILE_PATH)!!).writeBytes(picture.readBytes())
            }
            // One picture per opening: a later opening does not reuse it.
            cameraPicture = null
            // The camera must have been started for a result by one of the app's screens.
            shadowOf(requester!!).callOnActivityResult(requestCode, Activity.RESULT_OK, Intent())
            // No screen is added for the camera; it answers at once.
            return null
        }
        val info = app.packageManager.getActivityInfo(ComponentName(app, name), 0)
        val existing = screens.indexOfLast { it.activity.javaClass.name == name }
        // A singleTask activity already on the stack is reused, as Android does. The screens above
        // it finish, and the next pass of settle removes them.
        if (existing >= 0 && info.launchMode == ActivityInfo.LAUNCH_SINGLE_TASK) {
            screens.drop(existing + 1).forEach { it.activity.finish() }
            screens[existing].controller.newIntent(intent)
            return screens[existing].activity
        }
        val activityClass = Class.forName(name) as Class<Activity>
        // setup() takes the activity through create, start and resume, and makes it visible.
        val screen = Screen(Robolectric.buildActivity(activityClass, intent).setup(), requester, requestCode)
        screens.add(screen)
        return screen.activity
    }

    /**
     * Runs what is due on the main looper, then follows what the screens did: opens the activities
     * they started and closes the ones that finished, handing their result back.
     */
    fun settle(): AppDriver {
        // Repeats until a pass changes nothing, because opening or closing a screen can start or
        // finish others.
        do {
            shadowOf(Looper.getMainLooper()).idle()
            var changed = false
            // Robolectric lists every start for the whole app as well as for the screen that made it;
            // the screen in front is the one that starts, so it takes the starts first
            val startedInApp = mutableListOf<Intent>()
            for (screen in screens.reversed()) {
                while (true) {
                    val started = shadowOf(screen.activity).nextStartedActivityForResult ?: break
                    // Drains the app-wide list gathered so far; the copy matching this start is
                    // removed below so it is not followed twice.
                    startedInApp.addAll(generateSequence { shadowOf(app).nextStartedActivity })
                    // filterEquals ignores extras, so the first start with the same action, data
                    // and component is the one removed.
                    startedInApp.indexOfFirst { it.filterEquals(started.intent) }.let { if (it >= 0) startedInApp.removeAt(it) }
                    follow(started.intent, screen.activity, started.requestCode)
                    changed = true
                }
            }
            // What is left was started from outside any screen, so nothing waits for a result.
            startedInApp.addAll(generateSequence { shadowOf(app).nextStartedActivity })
            startedInApp.forEach {
                follow(it, null, -1)
                changed = true
            }
            // filter makes a copy, so removing from screens inside the loop is allowed.
            for (screen in screens.filter { it.activity.isFinishing }) {
                screens.remove(screen)
                val shadow = shadowOf(screen.activity)
                screen.controller.pause().stop().destroy()
                val requester = screen.requester
                // A negative request code asks for no result. A requester that is itself finishing
                // gets nothing.
                if (requester != null && screen.requestCode >= 0 && !requester.isFinishing) {
                    shadowOf(requester).callOnActivityResult(screen.requestCode, shadow.resultCode, shadow.resultIntent)
                }
                changed = true
            }
        } while (changed)
        return this
    }

    private fun follow(intent: Intent, requester: Activity?, requestCode: Int) {
        // Permission requests never open a screen; only answerPermissions answers them.
        if (intent.action == PackageManager.ACTION_REQUEST_PERMISSIONS) {
            // the system's permission screen: answerPermissions plays it
        } else if (intent.component?.packageName == app.packageName) {
            open(intent, requester, requestCode)
        } else {
            externalIntents.add(intent)
        }
    }

    /** When true, wait lets as much real time pass as app time, as a person at the phone sees it. */
    var realTime = false

    /** Lets ms of app time pass in small steps, with real time for background work to answer. */
    fun wait(ms: Long): AppDriver {
        var left = ms
        while (left > 0) {
            // Steps of at most 100 ms; for example, wait(250) runs 100, 100, then 50.
            val step = minOf(left, 100)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(step))
            // Even outside real time, a 5 ms sleep gives background threads time to post their
            // answers.
            Thread.sleep(if (realTime) step else 5)
            settle()
            left -= step
        }
        return this
    }

    /** Waits, in app time, until the condition holds; fails after timeoutMs of real time. */
    fun waitUntil(timeoutMs: Long = 15000, condition: () -> Boolean): AppDriver {
        val end = System.currentTimeMillis() + timeoutMs
        while (!condition()) {
            // The timeout counts real time; the condition is checked after every 100 ms of app
            // time.
            check(System.currentTimeMillis() < end) { "condition not met in $timeoutMs ms:\n" + screenText() }
            wait(100)
        }
        return this
    }

    /** The dialogs showing over the top screen, each once, the newest last. */
    fun dialogs(): List<Dialog> {
        // Reversing before distinct keeps each dialog's last showing, so the order follows the
        // newest show. Only dialogs whose context leads to the top screen count.
        return ShadowDialog.getShownDialogs().reversed().distinct().reversed().filter { it.isShowing && ownerOf(it) === top }
    }

    private fun ownerOf(dialog: Dialog): Activity? {
        var context: Context? = dialog.context
        // Unwraps theme and other wrappers down to the activity; the result is null for a dialog
        // not made from an activity.
        while (context is ContextWrapper && context !is Activity) {
            context = context.baseContext
        }
        return context as? Activity
    }

    private fun windowRoot(): View {
        return dialogs().lastOrNull()?.window?.decorView ?: top.window.decorView
    }

    /** The visible view showing exactly this text, in the newest dialog or else the top screen. */
    fun find(text: String): TextView {
        // The whole text must match; the first match in depth-first order wins.
        return textViews(windowRoot()).firstOrNull { it.text.toString() == text }
            ?: throw AssertionError("no view shows \"$text\" on:\n" + screenText())
    }

    fun tap(text: String): AppDriver {
        return tap(find(text))
    }

    /** Taps the view; as a finger would, the tap goes to the nearest view that reacts to it. */
    fun tap(view: View): AppDriver {
        var target: View? = view
        // Climbs the parents to the first view that reacts; the check below throws if the root is
        // reached first.
        while (target != null && !target.hasOnClickListeners() && !target.isClickable) {
            target = target.parent as? View
        }
        checkNotNull(target) { "nothing reacts to a tap on $view" }.performClick()
        return settle()
    }

    /** Taps the link (a clickable span) with this text. */
    fun tapLink(text: String): AppDriver {
        val textView = textViews(windowRoot()).first { it.text.contains(text) }
        val spanned = textView.text as Spanned
        val start = spanned.indexOf(text)
        // Throws unless the first view containing the text holds styled text with exactly one
        // clickable span over the first occurrence.
        spanned.getSpans(start, start + text.length, ClickableSpan::class.java).single().onClick(textView)
        return settle()
    }

    fun type(viewId: Int, text: String): AppDriver {
        // setText fires the field's text watchers, as typing would.
        top.findViewById<EditText>(viewId).setText(text)
        return settle()
    }

    /** Presses back: the newest dialog gets it if one shows, else the top screen. */
    fun back(): AppDriver {
        val dialog = dialogs().lastOrNull()
        // Down then up, since a screen or dialog may act on either event.
        for (action in listOf(KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP)) {
            val event = KeyEvent(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, KeyEvent.KEYCODE_BACK, 0)
            if (dialog != null) dialog.dispatchKeyEvent(event) else top.dispatchKeyEvent(event)
        }
        return settle()
    }

    /** Answers the newest permission request of any open screen, as the user would. */
    fun answerPermissions(grant: Boolean): AppDriver {
        // Of all screens with an unanswered request, the newest one is answered.
        val (activity, request) = screens.map { it.activity to shadowOf(it.activity).lastRequestedPermission }
            .lastOrNull { it.second != null && it.second.requestCode !in answeredRequests }
            ?: throw AssertionError("no permission request is waiting on:\n" + screenText())
        answeredRequests.add(request!!.requestCode)
        val permissions = request.requestedPermissions
        // The app's grants are set too, so checkSelfPermission agrees with the answer.
        if (grant) shadowOf(app).grantPermissions(*permissions) else shadowOf(app).denyPermissions(*permissions)
        val result = if (grant) PackageManager.PERMISSION_GRANTED else PackageManager.PERMISSION_DENIED
        // The answer comes back as the system's permission screen gives it
        val data = Intent()
            .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", permissions)
            .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", IntArray(permissions.size) { result })
        // With this who string, Activity hands the result to onRequestPermissionsResult.
        shadowOf(activity).internalCallDispatchActivityResult("@android:requestPermissions:", request.requestCode, Activity.RESULT_OK, data)
        return settle()
    }

    fun hasPermissionRequest(): Boolean {
        return screens.any {
            shadowOf(it.activity).lastRequestedPermission.let { request -> request != null && request.requestCode !in answeredRequests }
        }
    }

    /** Shows the open ScanActivity's camera a preview frame holding a QR code with this text. */
    fun showQrCode(text: String): AppDriver {
        val scanActivity = top as ScanActivity
        // Reads the private camera field by name; renaming it breaks this.
        val field = ScanActivity::class.java.getDeclaredField("camera").apply { isAccessible = true }
        @Suppress("DEPRECATION")
        val camera = field.get(scanActivity) as Camera
        @Suppress("DEPRECATION")
        val size = camera.parameters.previewSize
        // The code is a side × side square drawn at the top-left corner.
        val side = minOf(size.width, size.height)
        val code = QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side)
        // NV21: the grey picture first, then the colour plane at neutral grey
        val frame = ByteArray(size.width * size.height * 3 / 2) { 128.toByte() }
        for (y in 0 until size.height) for (x in 0 until size.width) {
            val inCode = x < side && y < side && code.get(x, y)
            // Only the luma plane is written: 0 for a dark module, 255 everywhere else.
            frame[y * size.width + x] = if (inCode) 0 else 255.toByte()
        }
        shadowOf(camera).invokePreviewCallback(frame)
        return settle()
    }

    /** What the screen shows: the top activity's name, its visible texts, showing dialogs, new toasts. */
    fun screenText(): String {
        // top would throw on an empty stack.
        if (screens.isEmpty()) {
            return "[no screen of the app is open]\n"
        }
        val out = StringBuilder("[${top.javaClass.simpleName}]\n")
        textViews(top.window.decorView).forEach { out.append("  ").append(describe(it)).append('\n') }
        shownViews(top.window.decorView, WebView::class.java).forEach {
            out.append("  web page: ").append(shadowOf(it).lastLoadedUrl).append('\n')
        }
        for (dialog in dialogs()) {
            out.append("  <${dialog.javaClass.simpleName}>\n")
            textViews(dialog.window!!.decorView).forEach { out.append("    ").append(describe(it)).append('\n') }
        }
        val toasts = ShadowToast.shownToastCount()
        // Only toasts since the last call count, and only the latest text is printed, even if
        // several came.
        if (toasts > toastsSeen) {
            out.append("  toast: ").append(ShadowToast.getTextOfLatestToast()).append('\n')
            toastsSeen = toasts
        }
        return out.toString()
    }

    private fun describe(view: TextView): String {
        // Newlines are escaped so each view stays on one line. Fields are bracketed so an empty
        // one still shows.
        val text = view.text.toString().replace("\n", "\\n")
        return if (view is EditText) "[$text]" else text
    }

    private fun textViews(root: View): List<TextView> {
        // Empty fields are kept so input boxes appear; other views only if they show text.
        return shownViews(root, TextView::class.java).filter { it is EditText || !it.text.isNullOrEmpty() }
    }

    private fun <T : View> shownViews(view: View, type: Class<T>): List<T> {
        return when {
            // isShown also checks ancestors, so hidden subtrees are skipped. Children of a
            // matching view are not searched.
            !view.isShown -> emptyList()
            type.isInstance(view) -> listOf(type.cast(view))
            view is ViewGroup -> (0 until view.childCount).flatMap { shownViews(view.getChildAt(it), type) }
            else -> emptyList()
        }
    }
}
