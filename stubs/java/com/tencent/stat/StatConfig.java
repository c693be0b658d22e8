// Stand-in for Tencent MTA analytics: its debug switch.
package com.tencent.stat;

public class StatConfig {
    private static boolean debug;

    public static void setDebugEnable(boolean enable) {
        debug = enable;
    }

    public static boolean isDebugEnable() {
        return debug;
    }
}
