/*
 * Gives the handle that l.r writes through, on the file named package plus "_preferences".
 */
package f.a.a.d

import android.content.Context

import me.dozen.dpreference.DPreference

object a {
    // The app's default preferences
    fun e(context: Context): DPreference {
        return DPreference(context, context.packageName + "_preferences")
    }
}
