/*
 * Settings screen with a dark-theme switch, a font-size slider with a live preview, and a reset
 * button. The font size is written to the "settings" SharedPreferences file under "fontsize" on
 * every slider change. The dark-theme choice is only kept in local state and passed to
 * onThemeChange, so the caller decides whether it lasts. Reset clears the whole preference file,
 * puts local state back to its defaults and reports false to the caller.
 */
package vn.com.elnetec.fvedict.ui

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Slider
import androidx.compose.material3.SliderDefaults
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.navigation.NavHostController

@Composable
fun SettingsScreen(navController: NavHostController, darkTheme: Boolean, onThemeChange: (Boolean) -> Unit) {
    val context = LocalContext.current
    // Remembered so the preferences handle is fetched once rather than on every recomposition.
    val sharedPref = remember { context.getSharedPreferences("settings", Context.MODE_PRIVATE) }

    // Read once on first composition. The default 20f matches the value the reset button restores,
    // so both paths agree when no value is stored.
    var fontSize by remember { mutableFloatStateOf(sharedPref.getFloat("fontsize", 20f)) }
    // remember has no key, so a later change to the darkTheme parameter does not reset this state.
    // Only the switch and the reset button change it.
    var enableDarkTheme by remember { mutableStateOf(darkTheme) }

    LazyColumn(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp, vertical = 16.dp)
    ) {
        item {
            Text(text = "cài đặt", style = MaterialTheme.typography.titleLarge, fontWeight = FontWeight.Bold)
        }

        item {
            // Dark Theme Switch
            Row(
                modifier = Modifier
                    .fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.SpaceBetween
            ) {
                Text("Chế độ tối")
                // Local state is set so the switch moves at once, and the callback lets the caller
                // apply the theme.
                Switch(checked = enableDarkTheme, onCheckedChange = {
                    enableDarkTheme = it
                    onThemeChange(it)
                })
            }
        }

        item {
            // Font Size Slider
            Column(
                modifier = Modifier
                    .fillMaxWidth(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Text("Cỡ chữ")
                // Each drag change is saved with apply(), which returns at once and writes in the
                // background.
                Slider(
                    value = fontSize,
                    onValueChange = {
                        fontSize = it
                        sharedPref.edit().putFloat("fontsize", it).apply()
                    },
                    steps = 99,
                    valueRange = 6f .. 60f,
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(vertical = 16.dp),
                    colors = SliderDefaults.colors(
                        thumbColor = MaterialTheme.colorScheme.primary,
                        activeTrackColor = MaterialTheme.colorScheme.primary,
                        inactiveTrackColor = MaterialTheme.colorScheme.onSurface.copy(0.4f)
                    )
                )
                Text("Xem trước")
                // The sample text takes the current fontSize state, so the preview redraws as the
                // slider moves.
                HighlightedText(
                    str =
                       "[de bazar]\nthành ngữ de bazar\n(thuộc loại) rẻ tiền, (thuộc) hạng xoàng\n",
                    fontSize = fontSize
                )
            }
        }

        item {
            // clear() removes every key in the "settings" file, not only "fontsize". The local
            // values are then reset to match what a fresh read would return.
            Button(onClick = {
                sharedPref.edit().clear().apply()
                fontSize = 20f
                enableDarkTheme = false
                onThemeChange(enableDarkTheme)
            }) {
                Text("Mặc định")
            }
        }
    }
}
