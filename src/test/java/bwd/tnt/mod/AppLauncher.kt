/*
 * Drives the app without a device under Robolectric, for manual exploration. launch starts the
 * activity with the catalog base property pointing at a stub server and waits up to 30 s for the
 * app to leave the splash screen. It then alternates taps with show, which lets time pass until
 * the visible texts settle and then records them. roots, views, label and find walk the visible
 * view tree of the activity and of any showing dialog.
 */
package bwd.tnt.mod

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import dev.teldelix.mation.view.MainActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast
import server.CatalogServer
import java.io.File

/**
 * The app's start, not a test (surefire's default run leaves it out): launches MainActivity in
 * Robolectric with the stub catalog server (catalog.base points at it), lets time pass as on a
 * device and prints each screen it reaches: destination, visible texts ([button], (image)),
 * started activities and toasts, saving it as target/screens/<n>-<destination>.png.
 * -Dtaps="a;b;..." then taps, step by step, the view shown with that text, description or id
 * name; "back" presses Back.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppLauncher {
    /**
     * Counts the toasts already printed, so show reports only new ones.
     */
    private var toasts = 0

    @Test
    fun launch() = CatalogServer().use { server ->
        val activity = Driver.start { System.setProperty("catalog.base", server.base) }
        // The splash screen leaves on its own timing, and 30 s caps the wait.
        Driver.waitUntil(30000) { Driver.nav(activity).currentDestination?.id != R.id.splashFragment }
        show(activity, 1)
        // -Dtaps="Download; back" gives two steps. Empty pieces from doubled or trailing
        // semicolons are dropped.
        val taps = System.getProperty("taps").orEmpty().split(';').map { it.trim() }.filter { it.isNotEmpty() }
        taps.forEachIndexed { index, step ->
            println("> tap $step")
            if (step == "back") {
                activity.onBackPressedDispatcher.onBackPressed()
            } else {
                // Dialog roots come last in roots, so reversing the list searches a showing dialog
                // before the activity behind it. A miss stops the run and names the step.
                checkNotNull(roots(activity).asReversed().firstNotNullOfOrNull { find(it, step) }) { "Nothing shown to tap: $step" }.performClick()
            }
            show(activity, index + 2)
        }
    }

    /**
     * A dialog's window counts only while it is showing; its decor view is a separate root from
     * the activity's.
     */
    private fun roots(activity: MainActivity): List<View> = listOfNotNull(
        activity.window.decorView,
        (Driver.screen(activity) as? DialogFragment)?.dialog?.takeIf { it.isShowing }?.window?.decorView
    )

    /**
     * Walks depth-first, parent before children; a view that is not shown drops its whole subtree.
     */
    private fun views(view: View): List<View> =
        if (!view.isShown) emptyList()
        else listOf(view) + ((view as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { views(group.getChildAt(it)) } } ?: emptyList())

    /**
     * Buttons are tested first because they are also TextViews. An empty text falls through to the
     * description, and views with neither give no label.
     */
    private fun label(view: View) = when {
        view is Button -> "[${view.text}]"
        view is TextView && view.text.isNotEmpty() -> view.text.toString()
        view.contentDescription != null -> "(${view.contentDescription})"
        else -> null
    }

    /** The clickable view with that text, description or id name, the dialog's first. */
    private fun find(root: View, step: String) = views(root).lastOrNull { view ->
        view.isClickable && ((view as? TextView)?.text?.toString() == step || view.contentDescription == step ||
            (view.id != View.NO_ID && view.resources.getResourceEntryName(view.id) == step))
    }

    /**
     * Gives the flattened labels of all roots; show compares these lists to decide whether the
     * screen has settled.
     */
    private fun texts(activity: MainActivity) = roots(activity).flatMap(::views).mapNotNull(::label)

    /** Lets time pass until the screen has not changed for 2 s (at most 40 s), then prints and saves it. */
    private fun show(activity: MainActivity, number: Int) {
        // Starts from the current texts, so even a stable screen needs 2 s of unchanged samples.
        var last = texts(activity)
        var still = 0
        // The 40 s limit is measured in real time, not in the time that Driver.pass lets pass.
        val end = System.currentTimeMillis() + 40000
        while (still < 2000 && System.currentTimeMillis() < end) {
            Driver.pass(100)
            val now = texts(activity)
            // Twenty unchanged samples of 100 ms reach 2000 and stop the loop; any change resets
            // the count to 0.
            still = if (now == last) still + 100 else 0
            last = now
        }
        val file = File("target/screens/$number-${Driver.nav(activity).currentDestination?.label}.png")
        println("== ${Driver.nav(activity).currentDestination?.label} ($file)")
        last.forEach { println("  $it") }
        // Drains every activity started since the last screen and prints each one once.
        generateSequence { shadowOf(activity).nextStartedActivity }.forEach { println("  started: $it") }
        // Only the latest toast's text is printed, even if several toasts appeared since the last
        // screen.
        if (ShadowToast.shownToastCount() > toasts) println("  toast: ${ShadowToast.getTextOfLatestToast()}")
        toasts = ShadowToast.shownToastCount()
        val decor = activity.window.decorView
        // The bitmap is sized to the activity window, and each root is centred on it, so a smaller
        // dialog window is drawn over the middle.
        val bitmap = Bitmap.createBitmap(decor.width, decor.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        for (root in roots(activity)) {
            canvas.save()
            canvas.translate((decor.width - root.width) / 2f, (decor.height - root.height) / 2f)
            root.draw(canvas)
            canvas.restore()
        }
        // Creates target/screens on first use; the PNG for a repeated number and destination is
        // overwritten.
        file.parentFile.mkdirs()
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
