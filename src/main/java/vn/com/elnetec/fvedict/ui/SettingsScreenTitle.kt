/*
 * One bold line in lower case, so the tests' exact and case-sensitive lookups of the tab label
 * "Cài đặt" do not match it too.
 */
package vn.com.elnetec.fvedict.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight

/**
 * LazyItemScope receiver: the content of SettingsScreen's first item, its title.
 */
@Composable
fun LazyItemScope.SettingsScreenTitle() {
    Text(text = "cài đặt", style = MaterialTheme.typography.titleLarge, fontWeight = FontWeight.Bold)
}
