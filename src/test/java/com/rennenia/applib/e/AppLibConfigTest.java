/*
 * Checks how AppLibConfig picks ad units from rows stored in the A4U "Advertisments" table, with
 * the country taken from the telephony network ISO or, when that is empty, from the country
 * service on the stub server. StubServerRule stands in for the network, and await polls until the
 * asynchronous country lookup has landed.
 */
package com.rennenia.applib.e;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.telephony.TelephonyManager;

import com.rennenia.applib.a4u.A4UAd;
import com.rennenia.applib.a4u.A4UService;
import com.rennenia.applib.a4u.StubServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppLibConfigTest {
    @Rule
    public StubServerRule stub = new StubServerRule();
    private final Application app = RuntimeEnvironment.getApplication();

    private void storeAd(String provider, String type, String unitId) {
        A4UService.insert(app, "Advertisments", new A4UAd(provider, type, unitId, 10000).toContentValues());
    }

    /** Country detection: without a network country the country service's answer is used; Poland puts VM first. */
    @Test
    public void countryFromTheCountryServicePicksTheVmBanner() throws Exception {
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setNetworkCountryIso("");
        storeAd("AM", "BA", "ca-app-pub-0000000000000000/0000000000");
        storeAd("VM", "BA", "vm-banner");
        final AppLibConfig config = AppLibConfig.getInstance(app);
        // The country arrives asynchronously, so the test waits for "PL" before asking for the
        // banner.
        StubServerRule.await(() -> "PL".equals(config.getCountryCode()));
        assertEquals("VM", config.getAdMobBannerUnit().provider);
    }

    @Test
    public void syncedAdMobUnitsCountOnlyWhenTheyMatchThePattern() {
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setNetworkCountryIso("de");
        storeAd("VM", "IN", "vm-interstitial");
        storeAd("AM", "IN", "ca-app-pub-123/456");
        AppLibConfig config = AppLibConfig.getInstance(app);
        // Neither the VM row nor "ca-app-pub-123/456" counts as an AdMob unit, so the unit falls
        // back to the applib_interstitial_id string resource, looked up by name.
        assertEquals(app.getString(app.getResources().getIdentifier("applib_interstitial_id", "string", app.getPackageName())),
                config.getAdMobInterstitialUnit().unitId);
        // A unit that fits the pattern wins as soon as it is stored, with no new getInstance, so
        // the units are not fixed when the config is created.
        storeAd("AM", "IN", "ca-app-pub-1111111111111111/2222222222");
        assertEquals("ca-app-pub-1111111111111111/2222222222", config.getAdMobInterstitialUnit().unitId);
        // With "de" as the network country, the banner stays with provider AM.
        assertEquals("AM", config.getAdMobBannerUnit().provider);
    }
}
