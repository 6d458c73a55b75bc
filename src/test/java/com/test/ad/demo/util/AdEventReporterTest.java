package com.test.ad.demo.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdEventReporterTest {

    @Before
    public void setUp() {
        AdEventReporter.init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void reportAdEventBeforeInitFails() {
        AdEventReporter.sContext = null;
        AtomicReference<String> failure = new AtomicReference<>();
        AdEventReporter.reportAdEvent("pos", AdEventReporter.AD_TYPE_BANNER, AdEventReporter.AD_LOAD_SUCCESS, 1.0,
                new AdEventReporter.AdEventCallback() {
                    @Override
                    public void onSuccess(int adSwitchState) {
                        failure.set("success " + adSwitchState);
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        failure.set(code + " " + msg);
                    }
                });
        assertEquals("-4 请先调用AdEventReporter.init()初始化", failure.get());
    }

    @Test
    public void buildRequestBodyCarriesAppAndAdFields() throws Exception {
        AdEventReporter.AdEventParams params = new AdEventReporter.AdEventParams.Builder()
                .setJuHeAdPosId("pos1").setAdTypeValue(AdEventReporter.AD_TYPE_REWARD)
                .setAdLoadState(AdEventReporter.AD_LOAD_FAILED).setECpm(12.5).build();
        JSONObject body = AdEventReporter.buildRequestBody(params, "device-1");
        assertEquals("demo_ad_app_id", body.getString("adAppId"));
        assertEquals("AdDemo", body.getString("appName"));
        assertEquals(1, body.getInt("appVersion"));
        assertEquals("com.test.ad.demo", body.getString("pckName"));
        assertEquals("pos1", body.getString("juHeAdPosId"));
        assertEquals(1, body.getInt("adTypeValue"));
        assertEquals(2, body.getInt("adLoadState"));
        assertEquals(12.5, body.getDouble("eCpm"), 0);
        assertEquals("device-1", body.getString("uniqueDeviceId"));
        assertFalse(body.has("adPlatform") || body.has("adSourceId") || body.has("adTypeName"));

        params.adPlatform = "platform";
        params.adSourceId = "source";
        params.adTypeName = "reward";
        body = AdEventReporter.buildRequestBody(params, "device-1");
        assertEquals("platform source reward", body.getString("adPlatform") + " "
                + body.getString("adSourceId") + " " + body.getString("adTypeName"));
    }
}
