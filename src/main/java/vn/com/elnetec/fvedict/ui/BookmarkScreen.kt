/*
 * Bookmarks tab: opens DataAccess on the fvedict folder that AssetCopier fills, reads all
 * bookmarks into state and passes them to DictionaryItemList with empty search text.
 */
package vn.com.elnetec.fvedict.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.navigation.NavHostController
import java.io.File
import vn.com.elnetec.fvedict.DataAccess
import vn.com.elnetec.fvedict.DictObject
import vn.com.elnetec.fvedict.ScreenType

@Composable
fun BookmarkScreen(navController: NavHostController) {
    // Starts empty, so the first frame has no rows until the effect sets the list; remember keeps
    // it across recompositions only.
    var listDictionary by remember { mutableStateOf<List<DictObject>>(emptyList()) }
    val context = LocalContext.current
    // Built again on every recomposition; the effect keeps the instance from its first run, and
    // the list below gets the latest one.
    val dataAccess = DataAccess(
        File(context.getExternalFilesDir(null), "fvedict").path
    )
    // Runs each time the tab enters composition, so bookmarks changed on the detail screen show.
    LaunchedEffect(Unit) {
        // The order is GetAllFav's; MainActivityTest expects the newest bookmark first.
        listDictionary = dataAccess.GetAllFav()
    }
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(8.dp)
    ) {
        // Same text as the tab label; tests pick the tab by its selectable state.
        Text("Đánh dấu", style = MaterialTheme.typography.headlineLarge)
        Spacer(modifier = Modifier.height(16.dp))
        Surface {
            // With no search text the rows are plain, and FAVOR opens mdetailsbookmark/{rowid}.
            DictionaryItemList(
                items = listDictionary,
                navController,
                ScreenType.FAVOR,
                dataAccess, ""
            )
        }
    }
}
