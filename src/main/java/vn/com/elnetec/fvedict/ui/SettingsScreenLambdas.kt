/*
 * Holds composable lambdas as object properties that are created once, so callers reuse the same
 * instances for the title list item and the default button's label slot.
 */
package vn.com.elnetec.fvedict.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

object SettingsScreenLambdas {
    internal val title: @Composable LazyItemScope.() -> Unit =
        { SettingsScreenTitle() }

    internal val defaultButtonLabel: @Composable RowScope.() -> Unit =
        { SettingsScreenButtonLabel() }
}
