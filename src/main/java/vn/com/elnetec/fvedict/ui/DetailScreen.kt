/*
 * Shows one dictionary entry, looked up by its rowid. The screen has the headword, two speak
 * buttons, a favorite toggle, a banner ad, and a scrolling body with the entry's content followed
 * by related entries found by searching its headword. A set of remembered state holders ties
 * effects to click handlers: isFav, sub, tts, cannotInitText and showDialogInstall. A single
 * TextToSpeech engine is created once. Its init callback sets cannotInitText, which both speak
 * buttons check before speaking; on failure they open an install dialog instead. Every content
 * string is drawn through HighlightedText, which colors runs of characters that match its regex.
 */
package vn.com.elnetec.fvedict.ui

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.speech.tts.TextToSpeech
import android.widget.Toast
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.selection.SelectionContainer
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material.icons.filled.Translate
import androidx.compose.material.icons.filled.VolumeUp
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.ParagraphStyle
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavHostController
import java.io.File
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import vn.com.elnetec.fvedict.DataAccess
import vn.com.elnetec.fvedict.DictObject
import vn.com.elnetec.fvedict.ads.UnityBannerAd

@Composable
fun DetailScreen(navController: NavHostController, id: Int) {
    // The context is used for the external files folder, the preferences, the TextToSpeech engine,
    // toasts and the store intent.
    var context = LocalContext.current
    // This folder path is passed to DataAccess and to every getC call below.
    val folderPath = File(context.getExternalFilesDir(null), "fvedict").path

    // Not wrapped in remember, so a new DataAccess is built, and the lookup below repeated, each
    // time this function recomposes.
    var db = DataAccess(folderPath)
    var isFav = remember { mutableStateOf(false) }
    var cannotInitText = remember { mutableStateOf(false) }
    var showDialogInstall = remember { mutableStateOf(false) }
    // The looked-up entry also serves as the key for the effects that load related entries and the
    // favorite flag.
    var item = db.GetWordByRowid(id)
    // Stays empty until the search effect posts its result, so the related-entry list first
    // renders with nothing in it.
    var sub = remember { mutableStateOf(listOf<DictObject>()) }
    var tts = remember { mutableStateOf<TextToSpeech?>(null) }
    val prefs = remember { context.getSharedPreferences("settings", Context.MODE_PRIVATE) }
    // Read once from the "settings" preferences, falling back to 20 when no "fontsize" is stored;
    // it is not reread while the screen stays shown.
    val selectedFontSize = remember { mutableFloatStateOf(prefs.getFloat("fontsize", 20f)) }
    // The entry's content text, which the Vietnamese speak button reads aloud.
    var c = item.getC(folderPath)
    println(c)
    // Runs the search on the IO dispatcher only while sub is still empty, passing the headword and
    // rowid, then assigns the result on the Main dispatcher.
    LaunchedEffect(item) {
        withContext(Dispatchers.IO) {
            if (sub.value.isEmpty()) {
                var subresult = db.SearchByKey(item.w, item.rowid)
                withContext(Dispatchers.Main) {
                    sub.value = subresult
                }
            }
        }
    }
    // The null check together with the Unit key means the engine is built only once while the
    // screen stays composed.
    if (tts.value == null) {
        LaunchedEffect(Unit) {
            withContext(Dispatchers.IO) {
                // The listener runs later, once the engine finishes binding; either an init error
                // or French being missing or unsupported sets cannotInitText. The engine package
                // is named explicitly.
                tts.value = TextToSpeech(
                    context,
                    { status ->
                        if (status != TextToSpeech.ERROR) {
                            val result = tts.value?.setLanguage(Locale("fr", "FR"))
                            if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                                cannotInitText.value = true
                            }
                        } else {
                            cannotInitText.value = true
                        }
                    },
                    "com.google.android.tts"
                )
            }
        }
    }
    // Shuts the engine down when the screen leaves composition; a later visit creates a new one.
    DisposableEffect(Unit) {
        onDispose { tts.value?.shutdown() }
    }
    // Shown after a speak tap when TTS could not start. Confirming opens the store listing through
    // the market URI; confirm, cancel and outside dismissal all clear the flag.
    if (showDialogInstall.value) {
        AlertDialog(
            onDismissRequest = {showDialogInstall.value = false},
            confirmButton = {
                TextButton(
                    onClick = {
                        val intent = Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=com.google.android.tts")
                        )
                        context.startActivity(intent)
                        showDialogInstall.value = false
                    },
                    content = {
                        Text("Cài đặt")
                    })
            },
            dismissButton = {
                TextButton(
                    onClick = {
                        showDialogInstall.value = false
                    }, content = {
                        Text("Huỷ")
                    })
            },
            title = {
                Text("Không thể khởi tạo TTS")
            },
            text = {
                Text("Phần mềm TTS của Google không có trên thiết bị này hoặc đang bị vô hiệu hoá. OK để cài đặt")
            }
        )
    }

    // Loads the favorite flag for this id whenever the item key changes.
    LaunchedEffect(item) {
        var fav = db.checkFav(id)
        isFav.value = fav
    }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(8.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {

            // The weight lets the headword take whatever width is left, so the three icon buttons
            // keep their size beside long words.
            Text(
                text = item.w,
                modifier = Modifier
                    .weight(1f)
                    .padding(end = 4.dp),
                fontSize = 30.sp,
                style = MaterialTheme.typography.headlineLarge
            )
            Spacer(modifier = Modifier.padding(end = 8.dp))
            // When TTS failed, this shows a toast and the install dialog; otherwise it speaks the
            // headword in French. QUEUE_FLUSH cuts off anything already being spoken.
            IconButton(onClick = {
                if (cannotInitText.value) {
                    Toast.makeText(
                        context,
                        "Vui lòng cài đặt phần mềm TTS để đọc văn bản và sử dụng chức năng đọc",
                        Toast.LENGTH_SHORT
                    ).show()
                    showDialogInstall.value = true
                } else {
                    // The language is set again on every tap because both buttons share one engine
                    // and the other button switches it to Vietnamese.
                    tts.value?.setLanguage(Locale("fr", "FR"))
                    tts.value?.speak(item.w, TextToSpeech.QUEUE_FLUSH, null, null)
                }
            }, content = {
                Icon(imageVector = Icons.Filled.VolumeUp, contentDescription = "French volumn")
            })
            IconButton(onClick = {
                if (cannotInitText.value) {
                    Toast.makeText(
                        context,
                        "Vui lòng cài đặt phần mềm TTS để đọc văn bản và sử dụng chức năng đọc",
                        Toast.LENGTH_SHORT
                    ).show()
                    showDialogInstall.value = true
                } else {
                    // Vietnamese is set per tap for the same reason the French button resets
                    // French.
                    tts.value?.setLanguage(Locale("vi", "VN"))
                    // The Vietnamese voice reads the entry's content, not the French headword.
                    tts.value?.speak(c, TextToSpeech.QUEUE_FLUSH, null, null)
                }
            }, content = {
                Icon(imageVector = Icons.Filled.Translate, contentDescription = "Translate to VN")
            })
            // Writes to the database first, then flips the local flag; both branches flip it, so
            // the icon follows the stored state as long as the write succeeds.
            IconButton(onClick = {
                println("click")
                if (isFav.value) {
                    db.DeleteFav(id)
                    isFav.value = !isFav.value

                } else {
                    db.InsertFav(id)
                    isFav.value = !isFav.value
                }
            }) {
                // Icons.Default is an alias of Icons.Filled, so both branches draw the same glyph
                // and only the tint shows the state.
                Icon(
                    imageVector = when (isFav.value) {
                        true -> Icons.Filled.Favorite
                        false -> Icons.Default.Favorite
                    },
                    contentDescription = "Favorite",
                    tint = when (isFav.value) {
                        true -> MaterialTheme.colorScheme.primary
                        false -> Color.Gray
                    }
                )
            }

        }
        Spacer(modifier = Modifier.height(16.dp))
        Column(
            modifier = Modifier.fillMaxWidth(),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Spacer(modifier = Modifier.height(16.dp))
            UnityBannerAd()
            Spacer(modifier = Modifier.height(16.dp))
        }
        Spacer(modifier = Modifier.height(16.dp))
        // The weight gives this column the height left under the header and ad, and verticalScroll
        // makes that space scroll.
        Column(
            modifier = Modifier
                .weight(1f)
                .fillMaxWidth()
                .verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                text = item.w,
                style = MaterialTheme.typography.headlineSmall.copy(color = MaterialTheme.colorScheme.primary)
            )
            // The main entry's content is rendered with highlighting at the stored font size.
            var subresult = item.getC(folderPath)
            HighlightedText(subresult,selectedFontSize.value)
            Spacer(modifier = Modifier.height(16.dp))
            // Each related entry gets its headword and highlighted content; the lambda's item
            // shadows the outer entry.
            sub.value.forEach { item ->
                Text(
                    text = item.w,
                    style = MaterialTheme.typography.headlineSmall.copy(color = MaterialTheme.colorScheme.primary)
                )
                subresult = item.getC(folderPath)
                HighlightedText(subresult,selectedFontSize.value)
            }
        }
    }
}
/**
 * Builds one annotated string: it appends the plain text between matches, pushes a primary-color
 * span around each match, then appends the tail. For example, in a 10-character string with a
 * match at indices 3 to 5, it appends 0..3 plain, then 3..6 colored, sets lastMatchEnd to 6, and
 * appends 6..10 plain. Line height is fontSize times 1.3, so 20 gives 26sp.
 */
@Composable
fun HighlightedText(str: String,fontSize: Float = 20F) {
    val primaryColor = MaterialTheme.colorScheme.primary
    // The + makes each maximal run of characters in the class a single match, so a run is colored
    // as one span.
    val regex = Regex("([ก-๙])+")
    val annotatedText = buildAnnotatedString {
        // Start with the default paragraph style to apply the line height
        pushStyle(ParagraphStyle(lineHeight = (fontSize * 1.3).sp))

        var lastMatchEnd = 0
        regex.findAll(str).forEach { matchResult ->
            // Append the non-matching text before the match
            append(str.substring(lastMatchEnd, matchResult.range.first))

            // Append the matching text with highlight
            pushStyle(SpanStyle(color = primaryColor))
            append(matchResult.value)
            pop()

            // range.last is inclusive, so adding 1 points just past the match.
            lastMatchEnd = matchResult.range.last + 1
        }

        // Append the remaining part of the string
        if (lastMatchEnd < str.length) {
            // An empty string has no matches and lastMatchEnd 0 is not below length 0, so nothing
            // is appended.
            append(str.substring(lastMatchEnd))
        }

        // Pop the paragraph style
        pop()
    }
    // Wrapping the text in SelectionContainer lets the user select and copy the content.
    SelectionContainer {
        Text(
            text = annotatedText,
            modifier = Modifier.padding(8.dp),
            fontSize = fontSize.sp
        )
    }

}
