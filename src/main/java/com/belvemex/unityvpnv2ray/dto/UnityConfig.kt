/*
 * Holds a process-wide snapshot of a JSON server configuration and rebuilds the stored per-server
 * proxy profiles when the config's version rises. initialize empties every field, parses the text
 * into UnityConfigData, expands ranged server entries and copies the host lists. It then compares
 * the parsed version with the one read under pref_config_version. Only a higher version deletes
 * the old config keys, generates one proxy JSON and profile per server, and writes the new version
 * back. reinitialize runs the same path without saving the text again, and callers can only read
 * the fields because every setter is private.
 */
package com.belvemex.unityvpnv2ray.dto

import android.content.ContentValues
import android.content.Context

import com.google.gson.Gson

import m.b.a.c

import me.dozen.dpreference.PreferenceProvider

object UnityConfig {
    /**
     * Version of the last parsed config; it stays 0 if parsing throws before the assignment near
     * the end of initialize.
     */
    var version: Int = 0
        private set

    var servers: ArrayList<UnityServerData> = ArrayList()
        private set

    var bugHosts: ArrayList<String> = ArrayList()
        private set

    @get:JvmName("getBugHosts_GOMO")
    var bugHosts_gomo: ArrayList<String> = ArrayList()
        private set

    @get:JvmName("getBugHosts_STS")
    var bugHosts_sts: ArrayList<String> = ArrayList()
        private set

    var domainServers: ArrayList<String> = ArrayList()
        private set

    @get:JvmName("getDefaultBugHost")
    var bugHostDefault: String = ""
        private set

    /**
     * Set false at the start of each initialize call and true only after parsing and the
     * stored-version read both finish, so a throw leaves it false with all lists emptied.
     */
    private var initialize = false

    /**
     * Returns the same flag as isInitialized; the two names are interchangeable.
     */
    fun isInitialize(): Boolean {
        return initialize
    }

    fun isInitialized(): Boolean {
        return initialize
    }

    /**
     * Replays initialize with the string obtained for key pref_pm_data and savePref=false, so the
     * text is not written back.
     */
    fun reinitialize(context: Context) {
        val pref = f.a.a.d.a.e(context)
        val prefinitialize = c.a(pref.a, pref.b, "pref_pm_data", "")
        initialize(context, prefinitialize, false)
    }

    /**
     * Returns 1 when the parsed version is above the stored one and the profiles were regenerated,
     * otherwise 0; parse errors propagate to the caller.
     */
    fun initialize(context: Context, jsonRawConfig: String, savePref: Boolean = true): Int {
        if (savePref) {
            val pref = f.a.a.d.a.e(context)
            c.b(pref.a, pref.b, "pref_pm_data", jsonRawConfig)
        }

        // Resetting before parsing means a failed parse never leaves a mix of old and new lists.
        initialize = false
        servers = ArrayList()
        bugHosts = ArrayList()
        bugHosts_gomo = ArrayList()
        bugHosts_sts = ArrayList()
        domainServers = ArrayList()
        bugHostDefault = ""
        version = 0

        // The raw text passes through f.a.a.h.h.a before Gson maps it, and malformed input throws
        // here after the reset above.
        val configUnity = Gson().fromJson(f.a.a.h.h.a(jsonRawConfig), UnityConfigData::class.java)

        for (srv in configUnity._servers) {
            // A ranged entry ("from-to") expands into one server per index, replacing "{n}"
            if (srv.range.isNotEmpty()){
                // For range "3-5" with hostname "sg{n}.host", this yields sg3.host, sg4.host and
                // sg5.host, each copying country and gaming; a range without a dash or with
                // non-numeric parts throws and aborts the whole call.
                val ranges = srv.range.split("-")
                val from = ranges[0].toInt()
                val to = ranges[1].toInt()

                // A reversed range such as "5-3" adds no servers instead of failing.
                if (from > to) {
                    continue
                }

                for (i in from..to){
                    val server = UnityServerData()
                    server.country = srv.country
                    server.gaming = srv.gaming
                    server.hostname = srv.hostname.replace("{n}", i.toString())
                    server.name = srv.name.replace("{n}", i.toString())

                    servers.add(server)
                }
            } else{
                // Entries without a range are kept as the parsed object itself.
                servers.add(srv)
            }
        }

        // These lists are the parsed object's own instances, not copies.
        bugHosts = configUnity.bugHosts
        bugHosts_gomo = configUnity.bugHosts_gomo
        bugHosts_sts = configUnity.bugHosts_sts
        domainServers = configUnity.domainServers
        bugHostDefault = configUnity.bugHostDefault

        val pref = f.a.a.d.a.e(context)
        // Defaults to 0 when the query gives null or no row, so any config version above 0 then
        // counts as newer.
        var currentConfigVersion = 0
        val configVersionPref = pref.a.contentResolver.query(
            PreferenceProvider.a(pref.b, "pref_config_version", PreferenceProvider.TYPE_INT),
            null,
            null,
            null,
            null
        )
        if (configVersionPref != null && configVersionPref.moveToFirst()) {
            currentConfigVersion =
                configVersionPref.getInt(configVersionPref.getColumnIndex("value"))
        }
        e.a.a.a.v0.m.k1.c.k(configVersionPref)
        // The flag becomes true even when no regeneration follows.
        initialize = true
        version = configUnity.version

        // A newer config version replaces all stored server configs
        if (configUnity.version > currentConfigVersion) {
            val customPref = context.getSharedPreferences(
                "com.sampledev.unityvpnv2ray_preferences",
                Context.MODE_PRIVATE
            )
            // Any key containing ang_config anywhere, not only as a prefix, is removed, and commit
            // finishes synchronously before new profiles are created.
            val prefKeys: MutableList<String> = customPref.all.keys.toMutableList()

            val customPrefEditor = customPref.edit()
            for (k in prefKeys) {
                if (k.contains("ang_config")) {
                    customPrefEditor.remove(k)
                }
            }
            customPrefEditor.commit()

            // Replaces the shared object, so the profiles added below are the only ones it holds.
            f.a.a.h.a.b = f.a.a.c.a(-1, ArrayList(), ArrayList())

            for (srv in servers) {
                val hostname: String = srv.hostname
                val name: String = srv.name
                val country: String = srv.country

                try {

                    // Every __SERVER__ occurrence, used as the TLS server name and the WebSocket
                    // Host header, becomes the server hostname; the rest of the template is used
                    // unchanged.
                    val v2rayConfig =
                        "{\"log\":{\"loglevel\": \"none\"},\n  \"dns\": {\n    \"servers\": [\n      \"1.1.1.1\"\n    ]\n  },\n  \"inbounds\": [\n    {\n      \"listen\": \"127.0.0.1\",\n      \"port\": 10808,\n      \"protocol\": \"socks\",\n      \"settings\": {\n        \"auth\": \"noauth\",\n        \"udp\": true,\n        \"userLevel\": 8\n      },\n      \"sniffing\": {\n        \"destOverride\": [\n          \"http\",\n          \"tls\"\n        ],\n        \"enabled\": false\n      },\n      \"tag\": \"socks\"\n    },\n    {\n      \"listen\": \"127.0.0.1\",\n      \"port\": 10809,\n      \"protocol\": \"http\",\n      \"settings\": {\n        \"userLevel\": 8\n      },\n      \"tag\": \"http\"\n    }\n  ],\n  \"log\": {\n    \"loglevel\": \"none\"\n  },\n  \"outbounds\": [\n    {\n      \"mux\": {\n        \"enabled\": false\n      },\n      \"protocol\": \"vmess\",\n      \"settings\": {\n        \"vnext\": [\n          {\n            \"address\": \"__BUG_HOST__\",\n            \"port\": 443,\n            \"users\": [\n              {\n                \"alterId\": 64,\n                \"id\": \"00000000-0000-0000-0000-000000000000\",\n                \"level\": 8,\n                \"security\": \"auto\"\n              }\n            ]\n          }\n        ]\n      },\n      \"streamSettings\": {\n        \"network\": \"ws\",\n        \"security\": \"tls\",\n        \"tlsSettings\": {\n          \"allowInsecure\": false,\n          \"serverName\": \"__SERVER__\"\n        },\n        \"wsSettings\": {\n          \"headers\": {\n            \"Host\": \"__SERVER__\"\n          },\n          \"path\": \"__PATH__\"\n        }\n      },\n      \"tag\": \"proxy\"\n    },\n    {\n      \"protocol\": \"freedom\",\n      \"settings\": {},\n      \"tag\": \"direct\"\n    },\n    {\n      \"protocol\": \"blackhole\",\n      \"settings\": {\n        \"response\": {\n          \"type\": \"http\"\n        }\n      },\n      \"tag\": \"block\"\n    }\n  ],\n  \"policy\": {\n    \"levels\": {\n      \"8\": {\n        \"connIdle\": 300,\n        \"downlinkOnly\": 1,\n        \"handshake\": 4,\n        \"uplinkOnly\": 1\n      }\n    },\n    \"system\": {\n      \"statsOutboundUplink\": true,\n      \"statsOutboundDownlink\": true\n    }\n  },\n  \"routing\": {\n    \"domainStrategy\": \"AsIs\",\n    \"rules\": []\n  },\n  \"stats\": {}\n}".replace(
                                "__SERVER__",
                                hostname
                            )
                    // A random UUID is generated for each server, so regeneration never reuses the
                    // identifiers from an earlier run.
                    val guid = java.util.UUID.randomUUID().toString()
                    f.a.a.h.l.r(f.a.a.h.a.a, guid, v2rayConfig)
                    val item = f.a.a.c.a.b()
                    item.n = 2
                    item.m = 2
                    item.b(guid)
                    item.g(name)
                    item.i("")
                    item.e("")
                    item.c("")
                    item.a(hostname)
                    item.c = 0
                    item.d("")
                    item.e = 0
                    item.h("")
                    item.j("")
                    item.q = country

                    f.a.a.h.a.b.b.add(item)
                    // Only the first profile added changes field a from -1 to 0; later additions
                    // leave it as it is.
                    if (f.a.a.h.a.b.b.count() == 1) {
                        f.a.a.h.a.b.a = 0;
                    }
                    try {
                        // The whole collection is serialized again after every added server, so
                        // each call sees the list built up to that point.
                        val vmessString =
                            Gson().toJson(f.a.a.h.a.b)
                        f.a.a.h.l.r(f.a.a.h.a.a, "", vmessString)
                    } catch (e: java.lang.Exception) {
                        e.printStackTrace()
                    }

                } catch (e: Exception) {
                    // A failure for one server is printed and skipped, and the loop moves on to
                    // the next.
                    e.printStackTrace()
                }
            }

            val pref = f.a.a.d.a.e(context)
            val newVersion: Int = configUnity.version

            // The version is written only after the loop, so a crash mid-loop leaves the old
            // version and the next call regenerates everything again.
            pref.a.contentResolver.update(
                PreferenceProvider.a(pref.b, "pref_config_version", PreferenceProvider.TYPE_INT),
                ContentValues().apply {
                    put("key", "pref_config_version")
                    put("value", newVersion)
                },
                null,
                null
            )
            return 1
        }

        // Returning 0 means the stored profiles were left untouched, though the in-memory fields
        // still hold this parse.
        return 0
    }
}
