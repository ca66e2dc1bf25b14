/*
 * Shows fixed label text for the settings default button, and can be called only within a
 * RowScope.
 */
package vn.com.elnetec.fvedict.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

@Composable
fun RowScope.SettingsScreenButtonLabel() {
    Text("Đặt mặc định")
}
