/*
 * Reads only after the first MainActivity log line, since consent and ad start-up finish
 * asynchronously; everything later comes from that same state without further waits. NATIVE
 * graphics mode makes Robolectric really draw views, so the PNG holds the rendered screen.
 */
package vn.com.elnetec.fvedict

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.unity3d.services.banners.BannerView
import java.io.File
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLog

/**
 * The start (README): launches MainActivity under Robolectric, prints the ads' log, the texts on
 * the screen and the banners, and writes target/screenshots/start.png. `mvn test` leaves it out.
 */
@RunWith(AndroidJUnit4::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {
    @get:Rule(order = 0)
    val host = HostStart()

    @get:Rule(order = 1)
    val rule = createAndroidComposeRule<MainActivity>()

    @Test
    fun start() {
        // the consent flow has started the Mobile Ads SDK
        rule.waitUntil(timeoutMillis = 10_000) { ShadowLog.getLogsForTag("MainActivity").isNotEmpty() }
        ShadowLog.getLogs().filter { it.tag in listOf("MainActivity", "UnityAds", "AppOpenAdManager") }
            .forEach { println("log: ${it.tag}: ${it.msg}") }
        rule.screenTexts().filter { it.isNotEmpty() }.forEach { println("text: $it") }
        val view = rule.activity.window.decorView
        // The Unity banner is an Android View, not a composable, so it is found by walking the
        // view tree rather than in screenTexts.
        fun banners(v: View): List<BannerView> = when (v) {
            is BannerView -> listOf(v)
            is ViewGroup -> (0 until v.childCount).flatMap { banners(v.getChildAt(it)) }
            else -> emptyList()
        }
        banners(view).forEach { println("banner: Unity ${it.placementId} ${it.width}x${it.height} px") }
        // A relative path, resolved against the working directory.
        val shot = File("target/screenshots/start.png")
        shot.parentFile!!.mkdirs()
        // Sized to the laid-out decor view; a zero width or height makes createBitmap throw.
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        // PNG is lossless, so the quality of 100 is ignored.
        shot.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("screenshot: ${shot.absolutePath}")
    }
}
