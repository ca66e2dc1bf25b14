/*
 * Sends MainActivity to the background and back once, then checks in order the log lines
 * AppOpenAdManager writes. HostStart runs first (order 0), so ProcessLifecycleOwner exists before
 * the compose rule launches the activity.
 */
package vn.com.elnetec.fvedict

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.lifecycle.Lifecycle
import androidx.test.ext.junit.runners.AndroidJUnit4
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowLooper

/**
 * In a class, and so a process, of its own: androidx.startup starts ProcessLifecycleOwner once a
 * process, and Robolectric keeps that process's singletons across the tests of a class.
 */
@RunWith(AndroidJUnit4::class)
class AppOpenAdTest {
    @get:Rule(order = 0)
    val host = HostStart()

    @get:Rule(order = 1)
    val rule = createAndroidComposeRule<MainActivity>()

    private fun logs() = ShadowLog.getLogsForTag("AppOpenAdManager").map { it.msg }

    @Test
    fun appOpenAdShowsOnceWhenTheAppComesToTheForegroundThenTheNextLoads() {
        // Waits for the first load, so the return to the foreground finds an ad instead of only
        // asking for one.
        rule.waitUntil { logs() == listOf("App open ad loaded") }
        rule.activityRule.scenario.moveToState(Lifecycle.State.CREATED)
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS) // ProcessLifecycleOwner waits before it stops
        rule.activityRule.scenario.moveToState(Lifecycle.State.RESUMED)
        rule.waitForIdle()
        // The second "loaded" is the reload that onAdClosed starts after the dismissal.
        assertEquals(
            listOf("App open ad loaded", "App open ad shown", "App open ad dismissed", "App open ad loaded"),
            logs()
        )
    }
}
