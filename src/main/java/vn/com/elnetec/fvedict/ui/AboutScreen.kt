/*
 * Draws the About tab as a padded full-screen column: a heading, the app name read from the string
 * resources, and a one-line description.
 */
package vn.com.elnetec.fvedict.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.navigation.NavHostController
import vn.com.elnetec.fvedict.R

@Composable
fun AboutScreen(navController: NavHostController) {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(8.dp)
    ) {
        // The heading is the same text as the tab label, so tests tell the two apart by the tab's
        // selectable state.
        Text("Thông tin", style = MaterialTheme.typography.headlineLarge)
        Spacer(modifier = Modifier.height(16.dp))
        // MainActivityTest expects FVEDict here.
        Text(stringResource(R.string.app_name), style = MaterialTheme.typography.titleLarge)
        Text("Từ điển Pháp – Việt")
    }
}
