/*
 * Decodes Base64 text to UTF-8; input that is not valid Base64 throws.
 */
package f.a.a.h

import android.util.Base64

object h {
    // The config travels as Base64 of its JSON
    fun a(text: String): String {
        return String(Base64.decode(text, Base64.DEFAULT), Charsets.UTF_8)
    }
}
