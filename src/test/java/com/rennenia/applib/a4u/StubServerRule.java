/*
 * JUnit rule that gives each test a running A4UServer and a clean static state. before() nulls the
 * listed static fields by reflection and only then starts the server, so no leftover cache or
 * config reaches the new test. after() stops the server. The static helpers let tests register
 * installed packages, wait on asynchronous work while the main looper runs, and search the reports
 * the server received.
 */
package com.rennenia.applib.a4u;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.rennenia.applib.e.AppLibConfig;
import com.rennenia.applib.promo.Apps4YouDialog;
import com.rennenia.stubserver.A4UServer;

import java.io.File;
import java.util.concurrent.Callable;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the stand-in server of stubs/ on 127.0.0.1:80 for one test; the code's host names reach
 * it through -Djdk.net.hosts.file=stubs/com/rennenia/stubserver/hosts. Also clears the statics a
 * fresh process would not have (the promo dialog's one load, the config singleton).
 */
public class StubServerRule extends ExternalResource {
    public A4UServer server;

    @Override
    protected void before() throws Throwable {
        // Each pair is a class and a static field name; an unknown name throws
        // NoSuchFieldException and fails the test before it starts.
        for (Object[] f : new Object[][] { { Apps4YouDialog.class, "appsManager" }, { Apps4YouDialog.class, "appsAdapter" },
                { AppLibConfig.class, "instance" } }) {
            java.lang.reflect.Field field = ((Class<?>) f[0]).getDeclaredField((String) f[1]);
            field.setAccessible(true);
            field.set(null, null);
        }
        // The server reads its responses from the stubs directory, relative to the working
        // directory of the test run.
        server = new A4UServer(new File("stubs/com/rennenia/stubserver"), 80);
    }

    @Override
    protected void after() {
        server.stop();
    }

    /** Runs the main looper until the condition holds; tasks in the background run meanwhile. */
    public static void await(Callable<Boolean> done) throws Exception {
        // At most 400 rounds of 25 ms sleep, about 10 s plus the time spent idling. The condition
        // is checked before each round, so a condition that already holds costs nothing.
        for (int i = 0; i < 400 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        // The condition is checked once more, so a last idle that completes the work still passes.
        assertTrue("timed out", done.call());
    }

    public static void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        // Registers the package with Robolectric's package manager so later lookups find it as
        // installed.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /** Whether a report to the path arrived that holds all the texts. */
    public boolean reported(String path, String... texts) {
        for (String report : server.reports) {
            // A report must start with the path and contain every given text; with no texts, any
            // report on that path matches.
            boolean all = report.startsWith(path);
            for (String text : texts) {
                all &= report.contains(text);
            }
            if (all) {
                return true;
            }
        }
        return false;
    }
}
