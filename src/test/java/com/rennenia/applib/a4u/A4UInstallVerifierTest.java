/*
 * Checks install verification through alarms. A scheduled check for a package that never appears
 * fires twice and sends no report. A check for a package that is installed before its alarm fires
 * sends an action report, and the stored actions are then cleared. fireAlarms stands in for the
 * alarm manager by firing each due alarm and idling the main looper after it.
 */
package com.rennenia.applib.a4u;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.os.Looper;

import com.rennenia.applib.e.AppLibPrefs;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class A4UInstallVerifierTest {
    @Rule
    public StubServerRule stub = new StubServerRule();

    /** Fires the due install checks as the alarm would; returns how many fired. */
    private static int fireAlarms(Application app) {
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        int fired = 0;
        // The cap of five ends the loop even if each fired check schedules another one.
        for (ShadowAlarmManager.ScheduledAlarm alarm; (alarm = alarms.peekNextScheduledAlarm()) != null && fired < 5; fired++) {
            alarms.fireAlarm(alarm);
            // Idling after each alarm runs the work the fired alarm posted to the main thread.
            shadowOf(Looper.getMainLooper()).idle();
        }
        return fired;
    }

    /** Install verification and action reports. */
    @Test
    public void installedAppIsReportedAndMissingOneCheckedOnceMore() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Preferences are written before scheduling so the verifier sees the same Feat value that
        // the downloader test's sync produces.
        AppLibPrefs.getPreferences(app).edit().putInt("Feat", 15).putInt("APPSFORYOUMETHOD", 1).commit();

        A4UInstallVerifier.scheduleInstallCheck(app, "com.example.chess", "METHOD_A4U");
        // Two fires for one schedule: the first check finds no package and books one more, which
        // also finds none.
        assertEquals(2, fireAlarms(app));
        // A package that is never installed leads to no action report.
        assertFalse(stub.reported("/mobile/action_report.php"));

        // A pending action queued before the check has to ride along in the report.
        A4UService.addAction(app, 1, "CLICK_WHEN_ONLINE", "com.example.sudoku");
        A4UInstallVerifier.scheduleInstallCheck(app, "com.example.sudoku", "METHOD_A4U");
        StubServerRule.install("com.example.sudoku");
        // Only one alarm fires because the package is already installed when the first check runs.
        assertEquals(1, fireAlarms(app));
        // the report goes out off the main thread; the actions are cleared once it is answered
        StubServerRule.await(() -> A4UService.getActions(app).length == 0);
        assertTrue(stub.reported("/mobile/action_report.php", "\"Action\":\"CLICK_WHEN_ONLINE\"",
                "\"Action\":\"INSTALLED\",\"Package\":\"com.example.sudoku\""));
    }
}
