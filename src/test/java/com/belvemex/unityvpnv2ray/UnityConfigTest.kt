/*
 * Checks UnityConfig under Robolectric by feeding it Base64 configs and inspecting both its parsed
 * fields and the default preferences file. A load keeps the raw text under "pref_pm_data", the
 * server list under "ang_config" and one config per server under "ang_config" plus its guid. The
 * tests cover range expansion, replacement only on a higher version, and reinitialize returning to
 * the saved text.
 */
package com.belvemex.unityvpnv2ray

import android.content.Context
import android.util.Base64

import com.belvemex.unityvpnv2ray.dto.UnityConfig
import com.google.gson.Gson

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class UnityConfigTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Same name that f.a.a.d.a.e builds, package name plus "_preferences", with the package
     * asserted in startsTheAppFromTheManifest.
     */
    private val prefs = app.getSharedPreferences("com.sampledev.unityvpnv2ray_preferences", Context.MODE_PRIVATE)

    /**
     * The {n} placeholder is filled from range, so 1-3 gives S1/s1.test through S3/s3.test.
     */
    private val ranged = """{"name":"S{n}","hostname":"s{n}.test","country":"DE","range":"1-3"}"""
    private val plain = """{"name":"P","hostname":"p.test","country":"FR"}"""

    private fun config(version: Int, vararg servers: String): String {
        val json = """{"version":$version,"bugHosts":["b.test"],"bugHostDefault":"b.test","bugHosts_gomo":["g.test"],
            "bugHosts_sts":["t.test"],"domainServers":["d.test"],"_servers":[${servers.joinToString(",")}]}"""
        // NO_WRAP keeps the text on one line, so it can be compared exactly with the stored
        // pref_pm_data.
        return Base64.encodeToString(json.toByteArray(), Base64.NO_WRAP)
    }

    // Stored server configs by key, and the stored list's hosts by guid
    private fun serverConfigs() = prefs.all.filterKeys { it.startsWith("ang_config") && it != "ang_config" }
    private fun listedHosts(): Map<String, String> {
        val list = Gson().fromJson(prefs.getString("ang_config", null), f.a.a.c.a::class.java)
        assertEquals(0, list.a)
        return list.b.associate { it.guid to it.host }
    }

    @Test
    fun startsTheAppFromTheManifest() {
        // Holds only if UnityApp.onCreate ran and set the shared Application.
        assertTrue(f.a.a.h.a.a is UnityApp)
        assertEquals("com.sampledev.unityvpnv2ray", app.packageName)
    }

    @Test
    fun loadsAndExpandsRangedServersSkippingReversedRanges() {
        // The reversed 3-1 copy expands to nothing, so four servers remain, in input order.
        val raw = config(2, ranged, plain, ranged.replace("1-3", "3-1"))
        assertEquals(1, UnityConfig.initialize(app, raw))
        assertTrue(UnityConfig.isInitialize() && UnityConfig.isInitialized())
        assertEquals(listOf("S1" to "s1.test", "S2" to "s2.test", "S3" to "s3.test", "P" to "p.test"),
            UnityConfig.servers.map { it.name to it.hostname })
        assertEquals(listOf(2, "b.test", "g.test", "t.test", "d.test"), listOf(UnityConfig.version,
            UnityConfig.bugHostDefault, UnityConfig.bugHosts_gomo[0], UnityConfig.bugHosts_sts[0], UnityConfig.domainServers[0]))
        assertEquals(raw, prefs.getString("pref_pm_data", null))
    }

    @Test
    fun installsOnlyANewerVersionReplacingTheStoredServers() {
        UnityConfig.initialize(app, config(2, ranged, plain))
        val stored = serverConfigs()
        val hosts = listedHosts()
        assertEquals(listOf("s1.test", "s2.test", "s3.test", "p.test"), hosts.values.toList())
        // Matches the exact spacing of "serverName": value, so a change in how server JSON is
        // formatted breaks this check.
        hosts.forEach { (guid, host) -> assertTrue((stored["ang_config$guid"] as String)
            .let { it.contains("\"serverName\": \"$host\"") && it.contains("\"allowInsecure\": false") }) }

        // Same version 2: returns 0 and leaves every stored server config as it was.
        assertEquals(0, UnityConfig.initialize(app, config(2, plain)))
        assertEquals(stored, serverConfigs())

        assertEquals(1, UnityConfig.initialize(app, config(3, plain)))
        val newHosts = listedHosts()
        assertEquals(listOf("p.test"), newHosts.values.toList())
        // The four old per-server keys are gone; only the new server's key remains.
        assertEquals(listOf("ang_config" + newHosts.keys.single()), serverConfigs().keys.toList())
    }

    @Test
    fun reinitializeRestoresTheSavedConfigThatAnUnsavedLoadLeaves() {
        val raw = config(2, plain)
        UnityConfig.initialize(app, raw)
        // savePref = false loads version 5 into UnityConfig but leaves pref_pm_data on the saved
        // version 2 text.
        UnityConfig.initialize(app, config(5, ranged), savePref = false)
        assertEquals(raw, prefs.getString("pref_pm_data", null))

        // Reloads from pref_pm_data, so the state falls back to the single plain server and
        // version 2.
        UnityConfig.reinitialize(app)
        assertEquals(listOf("P"), UnityConfig.servers.map { it.name })
        assertEquals(2, UnityConfig.version)
    }
}
