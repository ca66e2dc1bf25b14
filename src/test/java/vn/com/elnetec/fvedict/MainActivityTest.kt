/*
 * End-to-end tests of MainActivity under Robolectric, with one fresh activity per test, launched
 * by the compose rule after HostStart has started androidx.startup. Results are read from the
 * Compose semantics tree. Where persistence matters, they are read straight from dbuser.sqlite
 * through a second DataAccess on the same folder, or from the settings preferences. The private
 * helpers drive the UI as a user would, and afterRestart closes the activity and launches a new
 * one, so only saved state carries over. Rowids in asserts come from the shipped dictionary: 2 for
 * livre, 9 for pont.
 */
package vn.com.elnetec.fvedict

import android.content.Context
import android.content.Intent
import android.speech.tts.TextToSpeech
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.luminance
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.assertIsOff
import androidx.compose.ui.test.assertIsOn
import androidx.compose.ui.test.assertIsSelected
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.isSelectable
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.unit.sp
import androidx.test.core.app.ActivityScenario
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.unity3d.ads.UnityAds
import java.io.File
import java.util.Locale
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowTextToSpeech
import org.robolectric.shadows.ShadowToast

@RunWith(AndroidJUnit4::class)
class MainActivityTest {
    @get:Rule(order = 0)
    val host = HostStart()

    @get:Rule(order = 1)
    val rule = createAndroidComposeRule<MainActivity>()

    /**
     * A getter, since rule.activity exists only after the rule has launched it.
     */
    private val folder get() = File(rule.activity.getExternalFilesDir(null), "fvedict").path

    private fun logs(tag: String) = ShadowLog.getLogsForTag(tag).map { it.msg }

    /**
     * Assumes the one node with a set-text action is the search box.
     */
    private fun search(text: String) = rule.onNode(hasSetTextAction()).performTextReplacement(text)

    /**
     * The search field also shows the typed word, so it is excluded; [0] takes the first matching
     * row.
     */
    private fun result(word: String) = rule.onAllNodes(hasText(word) and hasClickAction() and !hasSetTextAction())[0]

    private fun open(word: String) {
        search(word)
        result(word).performClick()
        // The Favorite icon marks the detail screen, so open returns only once that screen shows.
        rule.onNodeWithContentDescription("Favorite").assertExists()
    }

    private fun back() {
        // Back through the dispatcher on the UI thread pops the navigation stack as the system
        // back button would.
        rule.runOnUiThread { rule.activity.onBackPressedDispatcher.onBackPressed() }
    }

    /**
     * Asks the node for its text layout and reads the style actually laid out; single() fails
     * unless exactly one result comes back.
     */
    private fun textStyle(node: SemanticsNodeInteraction) = mutableListOf<TextLayoutResult>().also { results ->
        node.performSemanticsAction(SemanticsActions.GetTextLayoutResult) { it(results) }
    }.single().layoutInput.style

    /**
     * Search modes are radio buttons, picked by index in semantics order.
     */
    private fun mode(index: Int) =
        rule.onAllNodes(SemanticsMatcher.expectValue(SemanticsProperties.Role, Role.RadioButton))[index].performClick()

    /**
     * Tab labels also appear as headings and buttons, so only the selectable node is the tab.
     */
    private fun tab(label: String) = rule.onNode(hasText(label) and isSelectable())

    /**
     * The rule's scenario is closed first, so the new activity sees only preferences and database
     * files.
     */
    private fun afterRestart(check: () -> Unit) {
        rule.activityRule.scenario.close()
        ActivityScenario.launch(MainActivity::class.java).use { check() }
    }

    @Test
    fun startShowsSearchTabWithBannerAfterConsentStartedAds() {
        // Up to ten seconds for the consent flow to start the ads SDK asynchronously.
        rule.waitUntil(timeoutMillis = 10_000) { logs("MainActivity").contains("Mobile Ads SDK Initialized") }
        assertTrue(UnityAds.isInitialized())
        assertTrue(logs("UnityAds").contains("Banner loaded: Banner_Android"))
        // Both databases are expected in the external fvedict folder at start.
        assertTrue(File(folder, "index.db").exists() && File(folder, "dbuser.sqlite").exists())
        rule.onNodeWithText("Nhập từ cần tra").assertExists()
        for (label in listOf("Đánh dấu", "Lịch sử", "Cài đặt", "Thông tin")) rule.onNodeWithText(label).assertExists()
        tab("Tra cứu").assertIsSelected()
    }

    @Test
    fun searchModesHighlightTheMatchAndClearEmptiesTheList() {
        search("on")
        // The highlighted key splits a row into pieces, so in the first mode oncle shows as its
        // own "cle" node in the unmerged tree.
        rule.onNodeWithText("cle", useUnmergedTree = true).assertExists() // oncle
        rule.onNodeWithText("mais", useUnmergedTree = true).assertDoesNotExist()
        // The match takes the light scheme's primary colour.
        assertEquals(Color(0xFF6200EE), textStyle(rule.onNode(hasText("on") and !hasSetTextAction(), true)).color)
        // The second mode adds bonjour and mais; the third keeps mais and drops bonjour.
        mode(1)
        rule.onNodeWithText("jour", useUnmergedTree = true).assertExists() // bonjour
        rule.onNodeWithText("mais", useUnmergedTree = true).assertExists()
        mode(2)
        rule.onNodeWithText("jour", useUnmergedTree = true).assertDoesNotExist()
        rule.onNodeWithText("mais", useUnmergedTree = true).assertExists()

        // After a configuration change the query and mode are still in effect, as mais is still
        // listed.
        rule.activityRule.scenario.recreate()
        rule.onNodeWithText("mais", useUnmergedTree = true).assertExists()
        rule.onNodeWithContentDescription("Clear Text").performClick()
        rule.onNodeWithText("mais", useUnmergedTree = true).assertDoesNotExist()
        // Two spaces list no row, and the field itself holds no "on".
        search("  ")
        rule.onAllNodesWithText("on", useUnmergedTree = true).assertCountEquals(0)
    }

    @Test
    fun tappingAResultRecordsHistoryAndShowsTheEntryWithTheOtherOneOfItsHeadword() {
        open("livre")
        // Tapping the result writes history at once; the newest entry is livre, rowid 2.
        assertEquals(2, DataAccess(folder).getAllHis().first().rowid)
        rule.onNodeWithText("sách, quyển sách", substring = true).assertExists()
        // The other entry of the headword appears later, hence the wait rather than an assert.
        rule.waitUntil { rule.onAllNodesWithText("đồng bảng (tiền Anh)", substring = true).fetchSemanticsNodes().isNotEmpty() }
        // Opening from search keeps the search tab selected.
        tab("Tra cứu").assertIsSelected()
    }

    @Test
    fun heartAddsAndRemovesTheBookmark() {
        open("pont")
        val dataAccess = DataAccess(folder)
        rule.onNodeWithContentDescription("Favorite").performClick()
        // Each heart tap writes to dbuser.sqlite at once.
        assertTrue(dataAccess.checkFav(9))
        rule.onNodeWithContentDescription("Favorite").performClick()
        assertFalse(dataAccess.checkFav(9))
    }

    @Test
    fun bookmarksTabListsNewestFirstAndDropsARemovedOne() {
        // pont is bookmarked before chat, so chat is the newer.
        for (word in listOf("pont", "chat")) {
            open(word)
            rule.onNodeWithContentDescription("Favorite").performClick()
            back()
        }
        rule.onNodeWithText("Đánh dấu").performClick()
        // screenTexts keeps layout order, so this checks that chat is listed above pont.
        assertEquals(listOf("chat", "pont"), rule.screenTexts().filter { it == "chat" || it == "pont" })
        rule.onAllNodesWithText("chat")[0].performClick()
        tab("Đánh dấu").assertIsSelected()
        // Removing chat on its detail screen and going back drops it, since the tab reloads on
        // entering composition again.
        rule.onNodeWithContentDescription("Favorite").performClick()
        back()
        rule.onNodeWithText("pont").assertExists()
        rule.onNodeWithText("chat").assertDoesNotExist()
    }

    @Test
    fun historyTabListsMostRecentFirstAndClearsForGood() {
        for (word in listOf("pont", "chat")) {
            open(word)
            back()
        }
        rule.onNodeWithText("Lịch sử").performClick()
        assertEquals(listOf("chat", "pont"), rule.screenTexts().filter { it == "chat" || it == "pont" })
        rule.onNodeWithText("pont").performClick()
        tab("Lịch sử").assertIsSelected()
        back()
        // Clearing empties the list at once, and the restart below shows that the table itself was
        // emptied.
        rule.onNodeWithText("Xoá lịch sử").performClick()
        rule.onNodeWithText("pont").assertDoesNotExist()
        afterRestart {
            rule.onNodeWithText("Lịch sử").performClick()
            rule.onNodeWithText("Xoá lịch sử").assertExists()
            rule.onNodeWithText("chat").assertDoesNotExist()
        }
    }

    @Test
    fun speakButtonsSpeakTheHeadwordInFrenchAndTheEntryInVietnameseUntilTheScreenIsLeft() {
        open("chat")
        // The engine is created when the detail screen opens, so the test waits for it before
        // clicking.
        rule.waitUntil { ShadowTextToSpeech.getLastTextToSpeechInstance() != null }
        val tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance())
        rule.onNodeWithContentDescription("French volumn").performClick()
        // French speaks the headword with fr_FR; the Vietnamese button switches to vi_VN and
        // speaks the entry text.
        assertEquals("chat", tts.lastSpokenText)
        assertEquals(Locale("fr", "FR"), tts.currentLanguage)
        rule.onNodeWithContentDescription("Translate to VN").performClick()
        assertEquals(Locale("vi", "VN"), tts.currentLanguage)
        assertTrue(tts.lastSpokenText.contains("con mèo"))
        back()
        rule.waitForIdle()
        // Leaving the screen shuts the engine down.
        assertTrue(tts.isShutdown)
    }

    @Test
    fun withoutAnEngineSpeakShowsTheToastAndTheInstallDialogOpensTheStore() {
        open("chat")
        rule.waitUntil { ShadowTextToSpeech.getLastTextToSpeechInstance() != null }
        // Reports a failed engine start, as on a device with no TTS engine installed.
        shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).onInitListener.onInit(TextToSpeech.ERROR)
        rule.onNodeWithContentDescription("French volumn").performClick()
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Vui lòng cài đặt phần mềm TTS"))
        // The dialog's button has the same text as the settings tab, so it is picked by its dialog
        // ancestor.
        rule.onNode(hasText("Cài đặt") and hasAnyAncestor(isDialog())).performClick()
        // The install button is expected to start an ACTION_VIEW market link.
        val intent = shadowOf(rule.activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals("market://details?id=com.google.android.tts", intent.dataString)
        rule.onNodeWithText("Không thể khởi tạo TTS").assertDoesNotExist()
    }

    @Test
    fun darkThemeSwitchIsKeptAfterARestartAndResetByDefault() {
        rule.onNodeWithText("Cài đặt").performClick()
        val lightText = textStyle(rule.onNodeWithText("Chế độ tối")).color
        rule.onNode(isToggleable()).performClick()
        val darkText = textStyle(rule.onNodeWithText("Chế độ tối")).color
        // Comparing luminance with 0.5 tells light text from dark without pinning exact colours.
        assertTrue(darkText.luminance() > 0.5f && lightText.luminance() < 0.5f)
        afterRestart {
            rule.onNodeWithText("Cài đặt").performClick()
            rule.onNode(isToggleable()).assertIsOn()
            assertEquals(darkText, textStyle(rule.onNodeWithText("Chế độ tối")).color)
            // The default setting turns the switch off and brings the light text colour back.
            rule.onNodeWithText("Mặc định").performClick()
            rule.onNode(isToggleable()).assertIsOff()
            assertEquals(lightText, textStyle(rule.onNodeWithText("Chế độ tối")).color)
        }
    }

    @Test
    fun fontSizeSliderIsSavedAndUsedByTheDetailScreen() {
        rule.onNodeWithText("Cài đặt").performClick()
        // The slider is the only node with SetProgress; 30 should be stored under fontsize, within
        // 0.3.
        rule.onNode(SemanticsMatcher.keyIsDefined(SemanticsActions.SetProgress))
            .performSemanticsAction(SemanticsActions.SetProgress) { it(30f) }
        val saved = rule.activity.getSharedPreferences("settings", Context.MODE_PRIVATE).getFloat("fontsize", 0f)
        assertEquals(30f, saved, 0.3f)
        rule.onNodeWithText("Tra cứu").performClick()
        open("chat")
        // The detail screen uses the saved float as sp.
        assertEquals(saved.sp, textStyle(rule.onNodeWithText("con mèo", substring = true)).fontSize)
    }

    @Test
    fun aboutTabShowsTheAppAndWhatItIs() {
        rule.onNodeWithText("Thông tin").performClick()
        // FVEDict is the app_name string that AboutScreen shows.
        rule.onNodeWithText("FVEDict").assertExists()
        rule.onNodeWithText("Từ điển Pháp – Việt").assertExists()
    }

    @Test
    fun eachTabOpensItsScreenAndIsHighlighted() {
        // Each pair is a tab label and a text that only its screen shows; onFirst is used since a
        // label can also appear as a heading.
        val screens = listOf(
            "Đánh dấu" to "Đánh dấu", "Lịch sử" to "Xoá lịch sử", "Cài đặt" to "Chế độ tối",
            "Thông tin" to "FVEDict", "Tra cứu" to "Nhập từ cần tra"
        )
        for ((label, shown) in screens) {
            tab(label).performClick().assertIsSelected()
            rule.onAllNodesWithText(shown).onFirst().assertExists()
        }
    }
}
