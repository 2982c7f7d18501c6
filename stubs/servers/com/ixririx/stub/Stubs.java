/*
 * Starts the two stub servers once per JVM: the dive-log API on port 80 and the settings server
 * on port 443. The JVM's -Djdk.net.hosts.file (stubs/hosts) points the code's hosts at them.
 */
package com.ixririx.stub;

import java.nio.file.Paths;

public final class Stubs {

    public static final ApiStub API = new ApiStub();

    public static SettingsStub settings;

    private Stubs() {
    }

    public static synchronized void start() throws Exception {
        if (settings == null) {
            API.start(80);
            settings = new SettingsStub(Paths.get(System.getProperty("stub.dir", "stubs")));
            settings.start(443, System.getProperty("stub.keystore", "target/stub-keystore.p12"));
        }
    }
}
