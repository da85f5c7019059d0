/*
 * Stand-in for the Baidu map SDK's SDKInitializer: the real SDK needs a licence key and native
 * libraries, which no registry serves. The stand-in map needs no set-up, so this does nothing.
 */
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
    private SDKInitializer() {
    }

    /** Nothing to initialise: the stand-in map works without keys or native code. */
    public static void initialize(Context context) {
    }
}
