package com.test.ad.demo.util;

import com.test.ad.demo.stub.BackendStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The example: plays the calling app's part against the stand-in server and prints what each job answers.
 * Run it with: mvn -q test -Dtest=ReporterExample
 */
@RunWith(RobolectricTestRunner.class)
public class ReporterExample {

    @Test
    public void run() throws Exception {
        BackendStandIn standIn = BackendStandIn.start();
        try {
            ApiClient.setBaseUrl(standIn.url());
            AdEventReporter.setBaseUrl(standIn.url() + "updateEventMethod");
            AdEventReporter.init(RuntimeEnvironment.getApplication());

            CallbackAnswer answer = new CallbackAnswer();
            AdEventReporter.login("alice", answer);
            System.out.println("login(alice): " + answer.await());
            AdEventReporter.login("bob", answer);
            System.out.println("login(bob): " + answer.await());

            ApiClient.AdUploadParams params = new ApiClient.AdUploadParams("alice");
            params.adPosId = "pos1";
            params.juHeAdPosId = "juhe1";
            params.adLoadState = AdEventReporter.AD_LOAD_SUCCESS;
            params.eCpm = 52.5;
            AdEventReporter.uploadAd(params, answer);
            System.out.println("uploadAd(alice, loaded, eCpm 52.5): " + answer.await());

            AdEventReporter.donatePoint("alice", "bob", "20", answer);
            // A donation answers empty data, hence the quotes; alice is left with 32.5 and bob
            // with 20.
            System.out.println("donatePoint(alice -> bob, 20): \"" + answer.await() + "\"");

            AdEventReporter.getUserInfo("alice", answer);
            System.out.println("getUserInfo(alice): " + answer.await());

            AdEventReporter.reportAdEvent("juhe1", AdEventReporter.AD_TYPE_REWARD, AdEventReporter.AD_LOAD_SUCCESS,
                    52.5, answer);
            System.out.println("reportAdEvent(juhe1): adSwitchState " + answer.await());
        } finally {
            standIn.stop();
        }
    }
}
