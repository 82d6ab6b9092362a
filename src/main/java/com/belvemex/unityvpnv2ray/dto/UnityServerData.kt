/*
 * Holds one server entry: an empty range means a single server, while "from-to" expands it.
 */
package com.belvemex.unityvpnv2ray.dto

data class UnityServerData(
    var name: String = "",
    var hostname: String = "",
    var country: String = "",
    var gaming: Int = 0,
    var range: String = ""
)
