/*
 * Checks DataAccess on real copies of the shipped databases. A bare Robolectric activity supplies
 * the assets and an external files folder, @Before copies the assets there before every test, and
 * rows() reads dbuser.sqlite directly to see what DataAccess wrote. Asserts lean on shipped rows,
 * such as rowid 12 holding chat.
 */
package vn.com.elnetec.fvedict

import android.app.Activity
import android.database.sqlite.SQLiteDatabase
import androidx.test.ext.junit.runners.AndroidJUnit4
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import vn.com.elnetec.fvedict.helper.AssetCopier

@RunWith(AndroidJUnit4::class)
class DataAccessTest {
    private val activity = Robolectric.buildActivity(Activity::class.java).create().get()
    private val folder = File(activity.getExternalFilesDir(null), "fvedict").path
    private val dataAccess = DataAccess(folder)

    @Before
    fun copyAssets() = AssetCopier(activity).copyAssets()

    /**
     * Opens its own read-only connection per call and closes the cursor and the database; each row
     * becomes its columns read as strings.
     */
    private fun rows(sql: String, vararg args: String): List<List<String?>> =
        SQLiteDatabase.openDatabase("$folder/dbuser.sqlite", null, SQLiteDatabase.OPEN_READONLY).use { db ->
            db.rawQuery(sql, args).use { c ->
                generateSequence { if (c.moveToNext()) (0 until c.columnCount).map(c::getString) else null }.toList()
            }
        }

    @Test
    fun webHistoryAndWebBookmarksWorkOnTheShippedUserDatabase() {
        dataAccess.InsertWebHis("https://fr.wikipedia.org/wiki/L'eau", "L'eau")
        // The apostrophe is dropped from both title and URL, and the new visit sits at pos 1.
        assertEquals(listOf(listOf("Leau", "https://fr.wikipedia.org/wiki/Leau")), rows("select title, url from webhis where pos = ?", "1"))
        dataAccess.DeleteAllWebHis()
        // Passes whether rows are deleted or left with a null url.
        assertEquals(emptyList<Any>(), rows("select pos from webhis where url not null"))

        dataAccess.InsertFavWeb("Le Monde", "https://www.lemonde.fr")
        assertTrue(dataAccess.CheckWebFav("https://www.lemonde.fr"))
        dataAccess.DeleteFavWeb("https://www.lemonde.fr")
        assertFalse(dataAccess.CheckWebFav("https://www.lemonde.fr"))
        dataAccess.InsertFavWeb("Le Monde", "https://www.lemonde.fr")
        // The Int overload deletes by the webbookmark id, read here with rows().
        dataAccess.DeleteFavWeb(rows("select id from webbookmark where url = ?", "https://www.lemonde.fr")[0][0]!!.toInt())
        assertFalse(dataAccess.CheckWebFav("https://www.lemonde.fr"))
    }

    @Test
    fun searchTakesAQuoteAndAnEmptyKeyFindsNothing() {
        assertEquals(listOf("aujourd'hui"), dataAccess.searchbytext("aujourd'", 1).map { it.w })
        assertEquals(emptyList<DictObject>(), dataAccess.searchbytext("", 2))
    }

    @Test
    fun historyKeepsTheNewest200Words() {
        // i = 0 adds rowid 1 first; with 201 inserts it is the one dropped.
        for (i in 0..200) dataAccess.insertHistory(i % 12 + 1)
        val history = dataAccess.getAllHis().map { it.rowid }
        assertEquals(200, history.size)
        assertEquals(listOf(200 % 12 + 1, 199 % 12 + 1), history.take(2))
        assertEquals(1 % 12 + 1, history.last())
    }

    @Test
    fun contentTurnsTabsIntoLineBreaksAndAMissingEntryIsEmpty() {
        assertEquals("[chat]\r\n\rdanh từ giống đực\r\n\rcon mèo", dataAccess.GetWordByRowid(12).getC(folder))
        // A rowid with no entry gives an empty string.
        assertEquals("", DictObject().apply { rowid = 99 }.getC(folder))
    }

    @Test
    fun copyingAgainKeepsTheUserDatabase() {
        dataAccess.InsertFav(9)
        AssetCopier(activity).copyAssets()
        assertTrue(dataAccess.checkFav(9))
    }
}
