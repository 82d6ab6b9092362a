/*
 * Models the server list that the test reads back from the stored "ang_config" JSON with Gson: a
 * is the selected index, which the test expects to be 0, and b holds server entries whose guid and
 * host it pairs up.
 */
package f.a.a.c

// The server list: selected index, server items and sub items
open class ServerList(var a: Int, var b: ArrayList<a.b>, var c: ArrayList<a.a>)

class a(a: Int, b: ArrayList<a.b>, c: ArrayList<a.a>) : ServerList(a, b, c) {
    class a

    class b {
        var n = 0
        var m = 0
        var c = 0
        var e = 0
        var q = ""
        var host = ""
        var guid = ""
        var name = ""
        var textC = ""
        var textD = ""
        var textE = ""
        var textH = ""
        var textI = ""
        var textJ = ""

        /**
         * The setter letters do not match the field letters: a sets host, b sets guid, g sets
         * name, while c, d, e, h, i and j set the matching text fields.
         */
        fun a(value: String) { host = value }
        fun b(value: String) { guid = value }
        fun g(value: String) { name = value }
        fun c(value: String) { textC = value }
        fun d(value: String) { textD = value }
        fun e(value: String) { textE = value }
        fun h(value: String) { textH = value }
        fun i(value: String) { textI = value }
        fun j(value: String) { textJ = value }
    }
}
