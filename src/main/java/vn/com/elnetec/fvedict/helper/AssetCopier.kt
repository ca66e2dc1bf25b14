/*
 * Each call overwrites every other asset file in the folder with a fresh copy, so changes to those
 * files do not last, while a missing dbuser.sqlite is still copied.
 */
package vn.com.elnetec.fvedict.helper

import android.app.Activity
import java.io.File

/**
 * Copies the dictionary assets under "fvedict" into the app's external files directory, where
 * DataAccess reads them. dbuser.sqlite holds the user's history and bookmarks, so a copy that is
 * already there is kept.
 */
class AssetCopier(private val activity: Activity) {
    fun copyAssets() {
        val folder = File(activity.getExternalFilesDir(null), "fvedict")
        folder.mkdirs()
        // orEmpty turns a null listing into no work.
        for (name in activity.assets.list("fvedict").orEmpty()) {
            val target = File(folder, name)
            if (name == "dbuser.sqlite" && target.exists()) {
                continue
            }
            activity.assets.open("fvedict/$name").use { input ->
                target.outputStream().use { input.copyTo(it) }
            }
        }
    }
}
