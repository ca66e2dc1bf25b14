/*
 * Support for the activity tests: a JUnit rule that does what the device does at process start,
 * and a reader of every text on a Compose screen. The rule needs order 0, so the provider is up
 * before the compose rule launches MainActivity.
 */
package vn.com.elnetec.fvedict

import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.SemanticsNodeInteractionsProvider
import androidx.compose.ui.test.onRoot
import androidx.startup.InitializationProvider
import org.junit.rules.ExternalResource
import org.robolectric.Robolectric

/**
 * The host's part of a start: Android creates the androidx.startup provider when the process
 * starts (it starts ProcessLifecycleOwner), Robolectric only when asked.
 */
class HostStart : ExternalResource() {
    override fun before() {
        // The authority is the application id plus .androidx-startup, as in the androidx.startup
        // manifest entry.
        Robolectric.setupContentProvider(InitializationProvider::class.java, "vn.com.elnetec.fvedict.androidx-startup")
    }
}

/** The texts on the screen, in layout order. */
fun SemanticsNodeInteractionsProvider.screenTexts(): List<String> {
    val texts = mutableListOf<String>()
    fun walk(node: SemanticsNode) {
        node.config.getOrNull(SemanticsProperties.EditableText)?.let { texts += it.text }
        node.config.getOrNull(SemanticsProperties.Text)?.forEach { texts += it.text }
        node.children.forEach(::walk)
    }
    // The unmerged tree gives each piece of a row built from several texts separately, parent
    // before children.
    walk(onRoot(useUnmergedTree = true).fetchSemanticsNode())
    return texts
}
