/*
 * History tab: reads all looked-up words from DataAccess into state and shows them through
 * DictionaryItemList, under a header row with a button that wipes the history. The button clears
 * the table and the state together, because the load effect runs only on entering composition and
 * would not refill the list while the tab stays up.
 */
package vn.com.elnetec.fvedict.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.navigation.NavHostController
import java.io.File
import vn.com.elnetec.fvedict.DataAccess
import vn.com.elnetec.fvedict.DictObject
import vn.com.elnetec.fvedict.ScreenType

@Composable
fun HistoryScreen(navController: NavHostController) {
    // Starts empty until getAllHis returns, and is set back to empty by the clear button.
    var listDictionary by remember { mutableStateOf<List<DictObject>>(emptyList()) }
    val context = LocalContext.current
    val dataAccess = DataAccess(
        File(context.getExternalFilesDir(null), "fvedict").path
    )
    // Runs each time the tab enters composition, so words looked up since then show.
    LaunchedEffect(Unit) {
        // getAllHis gives at most 200 rowids, newest first: DataAccessTest inserts i % 12 + 1 for
        // i = 0..200 and gets 200 % 12 + 1 = 9 first and 1 % 12 + 1 = 2 last.
        listDictionary = dataAccess.getAllHis()
    }
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(8.dp)
    ) {
        // SpaceBetween puts the heading at the start and the button at the end of one line.
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text("Lịch sử", style = MaterialTheme.typography.headlineLarge)
            Button(onClick = {
                dataAccess.ClearAllHistory()
                listDictionary = emptyList()
            }) {
                Text("Xoá lịch sử")
            }
        }
        Spacer(modifier = Modifier.height(16.dp))
        Surface {
            // With no search text the rows are plain, and HISTORY opens mdetailshistory/{rowid}.
            DictionaryItemList(
                items = listDictionary,
                navController,
                ScreenType.HISTORY,
                dataAccess, ""
            )
        }
    }
}
