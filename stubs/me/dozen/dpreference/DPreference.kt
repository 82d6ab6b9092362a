// Stand-in for the preferences library's handle: a Context and the name of a SharedPreferences file.
package me.dozen.dpreference

import android.content.Context

class DPreference(@JvmField val a: Context, @JvmField val b: String)
