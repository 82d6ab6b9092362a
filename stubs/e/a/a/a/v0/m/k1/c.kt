// Stand-in for an outside helper: closes a Closeable quietly.
package e.a.a.a.v0.m.k1

import java.io.Closeable

object c {
    fun k(closeable: Closeable?) {
        try {
            closeable?.close()
        } catch (ignored: Exception) {
        }
    }
}
