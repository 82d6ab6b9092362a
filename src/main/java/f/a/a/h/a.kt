/*
 * Shared lateinit state; reading a field before it is set throws.
 */
package f.a.a.h

import android.app.Application

object a {
    // The running app
    lateinit var a: Application

    // The current server list
    lateinit var b: f.a.a.c.a
}
