/* Stand-in for VasSonic's SonicConfig: the stand-in engine takes no settings. */
package com.tencent.sonic.sdk;

public class SonicConfig {

    public static class Builder {
        public SonicConfig build() {
            return new SonicConfig();
        }
    }
}
