// Stand-in for the preferences library's ContentProvider: content://<authority>/<file>/<key>/<type>
// reads and writes the key in the SharedPreferences file <file>.
package me.dozen.dpreference

import android.content.ContentProvider
import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri

class PreferenceProvider : ContentProvider() {
    companion object {
        const val AUTHORITY = "me.dozen.dpreference"
        const val TYPE_STRING = 1
        const val TYPE_INT = 3

        @JvmStatic
        fun a(name: String, key: String, type: Int): Uri {
            return Uri.parse("content://$AUTHORITY/$name/$key/$type")
        }
    }

    private fun preferences(uri: Uri) =
        context!!.getSharedPreferences(uri.pathSegments[0], Context.MODE_PRIVATE)

    override fun onCreate() = true

    override fun query(
        uri: Uri, projection: Array<String>?, selection: String?,
        selectionArgs: Array<String>?, sortOrder: String?
    ): Cursor? {
        val value = preferences(uri).all[uri.pathSegments[1]] ?: return null
        return MatrixCursor(arrayOf("value")).apply { addRow(arrayOf(value)) }
    }

    override fun update(
        uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<String>?
    ): Int {
        val key = uri.pathSegments[1]
        val editor = preferences(uri).edit()
        if (uri.pathSegments[2].toInt() == TYPE_INT) {
            editor.putInt(key, values!!.getAsInteger("value"))
        } else {
            editor.putString(key, values!!.getAsString("value"))
        }
        editor.commit()
        return 1
    }

    override fun getType(uri: Uri): String? = null

    override fun insert(uri: Uri, values: ContentValues?): Uri? = null

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String>?) = 0
}
