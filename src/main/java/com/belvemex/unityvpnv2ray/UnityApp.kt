/*
 * Stores the running Application in shared state as soon as the app starts.
 */
package com.belvemex.unityvpnv2ray

import android.app.Application

class UnityApp : Application() {
    override fun onCreate() {
        super.onCreate()
        f.a.a.h.a.a = this
    }
}
