/* Stand-in for VasSonic's SonicSessionConfig: the stand-in session takes no settings. */
package com.tencent.sonic.sdk;

public class SonicSessionConfig {

    public static class Builder {
        public SonicSessionConfig build() {
            return new SonicSessionConfig();
        }
    }
}
