/*
 * Builds a Compose dictionary lookup screen: a query field and a three-button match-mode row drive
 * a search through DataAccess, and the results appear as a tappable word list. SearchScreen keeps
 * the query, the mode and the results in saveable state, and a LaunchedEffect keyed on the query
 * and the mode reruns the search and refills the results. DictionaryItemList draws each word and
 * colours the first case-insensitive occurrence of the query. Tapping a word may first record it
 * through insertHistory, then navigates to a details route built from the word's rowid and chosen
 * by the ScreenType passed in.
 */
package vn.com.elnetec.fvedict.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.text.BasicText
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Clear
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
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
import vn.com.elnetec.fvedict.ads.UnityBannerAd

@Composable
fun SearchScreen(navController: NavHostController) {
    // The query lives in rememberSaveable, so it outlasts recomposition and configuration changes.
    var text by rememberSaveable { mutableStateOf("") }
    // Mode 1 is the default, so the first radio button starts selected.
    var selectedOption by rememberSaveable { mutableIntStateOf(1) }
    // Starts empty and is replaced on every search or clear, so it always holds the results for
    // the current query and mode only.
    var listDictionary by rememberSaveable {
        mutableStateOf<List<DictObject>>(
            emptyList()
        )
    }
    val context = LocalContext.current
    // The database folder is "fvedict" inside the app's external files directory. The object is
    // created again on each recomposition, and each effect run uses the instance captured when it
    // launched.
    val dataAccess = DataAccess(
        File(context.getExternalFilesDir(null), "fvedict").path
    )
    // Re-run the search whenever the text or the match mode changes
    LaunchedEffect(text, selectedOption) {
        // A whitespace-only query such as "  " counts as blank, so it clears the list and runs no
        // search.
        if (text.isNotBlank()) {
            // Empties the results first, so the new results are not appended after those of the
            // previous query.
            listDictionary = emptyList()
            val results = dataAccess.searchbytext(text, selectedOption)
            // Each result is appended as a new list, so three results write the state three times:
            // [a], then [a, b], then [a, b, c].
            for (i in results) {
                listDictionary = listDictionary + i
            }
        } else {
            listDictionary = emptyList()
        }
    }
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(8.dp)
    ) {
        Text("Tra cứu", style = MaterialTheme.typography.headlineLarge)
        Spacer(modifier = Modifier.height(16.dp))
        TextField(
            value = text,
            onValueChange = { text = it },
            modifier = Modifier.fillMaxWidth(),
            label = { Text("Nhập từ cần tra") },
            trailingIcon = {
                if (text.isNotEmpty()) {
                    // Setting the text to "" also restarts the effect, which then clears the
                    // results.
                    IconButton(onClick = { text = "" }) {
                        Icon(imageVector = Icons.Default.Clear, contentDescription = "Clear Text")
                    }
                }
            }
        )
        // The chosen mode is written back to selectedOption, which is a key of the LaunchedEffect,
        // so changing the mode reruns the search.
        RadioButtonDiction(selectedOption) { selectedOption = it }
        Spacer(modifier = Modifier.height(8.dp))
        Column(
            modifier = Modifier.fillMaxWidth(),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Spacer(modifier = Modifier.height(16.dp))
            // The banner sits between the search controls and the result list, centred by the
            // enclosing Column.
            UnityBannerAd()
            Spacer(modifier = Modifier.height(16.dp))
        }
        Spacer(modifier = Modifier.height(8.dp))
        Surface {
            // Passing the live query turns on match highlighting, and ScreenType.DICT makes taps
            // record history before navigating.
            DictionaryItemList(
                items = listDictionary,
                navController,
                ScreenType.DICT,
                dataAccess, text
            )
        }
    }
}

@Composable
fun RadioButtonDiction(selected: Int, onOptionSelected: (Int) -> Unit) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(0.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {

        RadioButton(
            selected = selected == 1,
            onClick = { onOptionSelected(1) }
        )
        Text(text = "Bắt đầu", modifier = Modifier.padding(start = 0.dp))

        Spacer(modifier = Modifier.height(16.dp))
        RadioButton(
            selected = selected == 2,
            onClick = { onOptionSelected(2) }
        )
        Text(text = "Khớp", modifier = Modifier.padding(start = 0.dp))

        Spacer(modifier = Modifier.height(16.dp))
        RadioButton(
            selected = selected == 3,
            onClick = { onOptionSelected(3) }
        )
        Text(text = "Kết thúc", modifier = Modifier.padding(start = 0.dp))

        Spacer(modifier = Modifier.height(16.dp))
    }
}

/**
 * Renders one row per DictObject using its w text. textsearch decides whether part of the word is
 * coloured, and from picks what a tap records and where it navigates.
 */
@Composable
fun DictionaryItemList(
    items: List<DictObject>,
    navController: NavHostController,
    from: ScreenType,
    dataAccess: DataAccess,
    textsearch: String,
) {
    LazyColumn(
        modifier = Modifier
            .fillMaxSize()
            .padding(8.dp)
    ) {

        // Builds the rows by position from the list size, reading each item as its row is
        // composed.
        items(items.size) { index ->
            val item = items[index]
            // With an empty query nothing is highlighted, and the plain row at the end of this
            // block is used.
            if (textsearch.isNotEmpty()) {
                val item_s = item.w;
                // Finds only the first match and ignores case. For example, w "Bonjour" with query
                // "JOUR" gives index 3, so sub1 is "Bon", sub2 is "jour" (in the word's own
                // casing) and sub3 is "".
                val index_s = item_s.indexOf(textsearch, 0, true);
                if (index_s != -1) {
                    val sub1 = item_s.subSequence(0, index_s).toString()
                    val sub2 = item_s.subSequence(index_s, index_s + textsearch.length).toString()
                    val sub3 =
                        item_s.subSequence(index_s + textsearch.length, item_s.length).toString()
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .clickable {
                                // In this highlighted branch, history is recorded only for DICT or
                                // DETAILS. The route is details/rowid for every source, including
                                // HISTORY and FAVOR.
                                if (from == ScreenType.DICT || from == ScreenType.DETAILS) {
                                    dataAccess.insertHistory(item.rowid)
                                }
                                // Navigate to details with the item's id
                                navController.navigate("details/${item.rowid}")
                            }
                            .padding(16.dp),
                        verticalAlignment = Alignment.Top
                    ) {
                        // The three Texts sit side by side in the Row. Only the matched slice uses
                        // the primary colour, and the text before and after it uses onBackground.
                        Text(
                            text = sub1,
                            style = MaterialTheme.typography.headlineLarge
                                .copy(color = MaterialTheme.colorScheme.onBackground)
                        )
                        Text(
                            text = sub2,
                            style = MaterialTheme.typography.headlineLarge
                                .copy(color = MaterialTheme.colorScheme.primary)
                        )
                        Text(
                            text = sub3,
                            style = MaterialTheme.typography.headlineLarge
                                .copy(color = MaterialTheme.colorScheme.onBackground)
                        )
                    }
                    // A 1dp primary-coloured divider follows each row in all three branches.
                    HorizontalDivider(
                        modifier = Modifier.fillMaxWidth(),
                        thickness = 1.dp,
                        color = MaterialTheme.colorScheme.primary
                    )
                } else {
                    // Reached when the query is not empty but does not occur in the word, so the
                    // whole word is shown without highlight.
                    BasicText(
                        text = item_s,
                        modifier = Modifier
                            .padding(16.dp)
                            .clickable {
                                // Routing by source: DICT and DETAILS record history and then open
                                // details. HISTORY opens mdetailshistory, FAVOR opens
                                // mdetailsbookmark, and any other source opens details without
                                // recording history.
                                if (from == ScreenType.DICT || from == ScreenType.DETAILS) {
                                    dataAccess.insertHistory(item.rowid)
                                    navController.navigate("details/${item.rowid}")
                                } else if (from == ScreenType.HISTORY) {
                                    navController.navigate("mdetailshistory/${item.rowid}")
                                } else if (from == ScreenType.FAVOR) {
                                    navController.navigate("mdetailsbookmark/${item.rowid}")
                                } else {
                                    navController.navigate("details/${item.rowid}")
                                }
                            },
                        style = MaterialTheme.typography.headlineLarge
                            .copy(color = MaterialTheme.colorScheme.onBackground),
                    )
                    HorizontalDivider(
                        modifier = Modifier.fillMaxWidth(),
                        thickness = 1.dp,
                        color = MaterialTheme.colorScheme.primary
                    )
                }
            } else {
                // Same routing as the no-match branch above, used when there is no query to
                // highlight.
                BasicText(
                    text = item.w,
                    modifier = Modifier
                        .padding(16.dp)
                        .clickable {
                            if (from == ScreenType.DICT || from == ScreenType.DETAILS) {
                                dataAccess.insertHistory(item.rowid)
                                navController.navigate("details/${item.rowid}")
                            } else if (from == ScreenType.HISTORY) {
                                navController.navigate("mdetailshistory/${item.rowid}")
                            } else if (from == ScreenType.FAVOR) {
                                navController.navigate("mdetailsbookmark/${item.rowid}")
                            } else {
                                navController.navigate("details/${item.rowid}")
                            }
                        },
                    style = MaterialTheme.typography.headlineLarge
                        .copy(color = MaterialTheme.colorScheme.onBackground),
                )
                HorizontalDivider(
                    modifier = Modifier.fillMaxWidth(),
                    thickness = 1.dp,
                    color = MaterialTheme.colorScheme.primary
                )
            }
        }
    }

}
