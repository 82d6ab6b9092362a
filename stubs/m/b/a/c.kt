// Stand-in for the preferences library's accessor: Strings read and written through PreferenceProvider.
package m.b.a

import android.content.ContentValues
import android.content.Context

import me.dozen.dpreference.PreferenceProvider

object c {
    fun a(context: Context, name: String, key: String, default: String): String {
        val cursor = context.contentResolver.query(
            PreferenceProvider.a(name, key, PreferenceProvider.TYPE_STRING), null, null, null, null
        )
        val value = if (cursor != null && cursor.moveToFirst()) cursor.getString(0) else default
        e.a.a.a.v0.m.k1.c.k(cursor)
        return value
    }

    fun b(context: Context, name: String, key: String, value: String) {
        context.contentResolver.update(
            PreferenceProvider.a(name, key, PreferenceProvider.TYPE_STRING),
            ContentValues().apply { put("value", value) },
            null,
            null
        )
    }
}
