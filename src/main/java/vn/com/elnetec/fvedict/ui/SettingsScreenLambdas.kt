package vn.com.elnetec.fvedict.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

/**
 * Held as object vals, so every caller reuses one lambda instance.
 */
object SettingsScreenLambdas {
    internal val lambda1: @Composable LazyItemScope.() -> Unit =
        { SettingsScreenItemLambda() }

    internal val lambda2: @Composable RowScope.() -> Unit =
        { SettingsScreenButtonLabel() }
}
