/*
 * Stores a String under "ang_config" plus the key in the default preferences.
 */
package f.a.a.h

import android.content.Context

import m.b.a.c

object l {
    fun r(context: Context, key: String, value: String) {
        val pref = f.a.a.d.a.e(context)
        c.b(pref.a, pref.b, "ang_config$key", value)
    }
}
