/*
 * Launches the app from its launcher intent and follows each activity the current one starts by
 * itself. It then records the last screen's visible texts and a PNG of its decor view. A system
 * property decides whether LastVersion is stored beforehand, which decides the route out of the
 * first screen. The loop builds each activity from the intent its predecessor started. The chain
 * ends once an activity starts nothing within three seconds.
 */
package com.valvavan.khaosapp

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.blankj.utilcode.util.AppUtils
import com.valvavan.khaosapp.util.Preference
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The README's start, not a test of its own: starts the stand-in server, launches the app from
 * its launcher intent as a user would, follows the screens it opens by itself, and writes what the
 * last one shows (its texts, target/start-screen.txt) and a screenshot (target/start-screen.png).
 * -Dstart=first starts with no stored version, -Dstart=later (the default) as after the guide.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartHarness {

    @Test
    fun start() {
        StandIn.start()
        val app = RuntimeEnvironment.getApplication()
        // Storing the current version code under LastVersion makes the launch look like a later
        // start. With -Dstart=first nothing is written, so the app sees no stored version.
        if (System.getProperty("start", "later") != "first") {
            var lastVersion: String by Preference("LastVersion", "")
            lastVersion = AppUtils.getAppVersionCode().toString()
        }
        var intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        val shown = StringBuilder()
        var activity: Activity
        while (true) {
            @Suppress("UNCHECKED_CAST")
            val target = Class.forName(intent.component!!.className) as Class<Activity>
            activity = Robolectric.buildActivity(target, intent).setup().get()
            shown.append("started ").append(target.simpleName).append('\n')
            // nextStartedActivity takes the oldest recorded start off the queue, or null when none
            // is left.
            var next = shadowOf(app).nextStartedActivity
            val end = System.currentTimeMillis() + 3000
            // Polls for up to 3000 ms. Each round advances the main looper's clock by 100 ms so
            // delayed posts such as a timed screen change can fire, and the sleep gives background
            // threads time to deliver.
            while (next == null && System.currentTimeMillis() < end) {
                shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100))
                Thread.sleep(50)
                next = shadowOf(app).nextStartedActivity
            }
            // No further start ends the loop, and activity then holds the last screen built.
            intent = next ?: break
        }
        // The output directory comes from -Dstart.out, "target" by default, and is created if
        // absent.
        val out = File(System.getProperty("start.out", "target")).apply { mkdirs() }
        val root = activity.window.decorView
        shown.append("screen: ").append(activity.javaClass.simpleName).append('\n')
        texts(root, shown)
        File(out, "start-screen.txt").writeText(shown.toString())
        // The bitmap takes the decor view's size from the layout pass that setup() ran.
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        File(out, "start-screen.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println(shown)
        println("screenshot: " + File(out, "start-screen.png").absolutePath)
    }

    /**
     * Walks the tree depth first and appends each non-blank TextView text, indented by two spaces.
     * Buttons are TextViews, so their labels appear too. A view that is not shown, on its own or
     * through an ancestor, is skipped with its whole subtree.
     */
    private fun texts(view: View, into: StringBuilder) {
        if (!view.isShown) return
        if (view is TextView && view.text.isNotBlank()) into.append("  ").append(view.text).append('\n')
        if (view is ViewGroup) for (i in 0 until view.childCount) texts(view.getChildAt(i), into)
    }
}
