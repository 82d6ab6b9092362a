/*
 * Gson maps the whole config text into UnityConfigData, whose field names must match the JSON
 * keys, including _servers.
 */
package com.belvemex.unityvpnv2ray.dto

data class UnityConfigData(
    var version: Int,
    var bugHosts: ArrayList<String>,
    var bugHostDefault: String,
    var bugHosts_gomo: ArrayList<String>,
    var bugHosts_sts: ArrayList<String>,
    var domainServers: ArrayList<String>,
    var _servers: ArrayList<UnityServerData>,
)
