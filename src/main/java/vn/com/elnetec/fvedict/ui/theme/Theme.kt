/*
 * The when tries the dynamic branch first, so darkTheme picks between the fixed schemes only when
 * dynamic colour is off or the device is older than Android 12; otherwise it picks the dynamic
 * dark or light scheme.
 */
package vn.com.elnetec.fvedict.ui.theme

import android.os.Build
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.dynamicDarkColorScheme
import androidx.compose.material3.dynamicLightColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext

private val DarkColorScheme = darkColorScheme(
    primary = Color(0xFFBB86FC),
    secondary = Color(0xFF03DAC5),
    background = Color(0xFF121212),
    surface = Color(0xFF121212)
)

/**
 * MainActivityTest expects this primary, 0xFF6200EE, as the search highlight colour, which holds
 * only while this scheme is in use.
 */
private val LightColorScheme = lightColorScheme(
    primary = Color(0xFF6200EE),
    secondary = Color(0xFF018786),
    background = Color.White,
    surface = Color.White
)

/**
 * Material 3 theme of the app. On Android 12 and later, dynamicColor takes the device's colours
 * instead of the app's own.
 */
@Composable
fun FVEDictTheme(
    darkTheme: Boolean,
    dynamicColor: Boolean,
    content: @Composable () -> Unit
) {
    val colorScheme = when {
        // The dynamic schemes exist only from API 31 (S), hence the version check.
        dynamicColor && Build.VERSION.SDK_INT >= Build.VERSION_CODES.S -> {
            val context = LocalContext.current
            if (darkTheme) dynamicDarkColorScheme(context) else dynamicLightColorScheme(context)
        }
        darkTheme -> DarkColorScheme
        else -> LightColorScheme
    }
    MaterialTheme(colorScheme = colorScheme, content = content)
}
