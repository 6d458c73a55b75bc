package com.test.ad.demo.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.test.ad.demo.stub.BackendStandIn;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdEventReporterTest {

    private BackendStandIn mStandIn;

    @Before
    public void setUp() throws Exception {
        mStandIn = BackendStandIn.start();
        pointAt(mStandIn.url());
        AdEventReporter.init(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        mStandIn.stop();
    }

    private static void pointAt(String baseUrl) {
        ApiClient.setBaseUrl(baseUrl);
        // AdEventReporter is given the full method URL, while ApiClient gets only the base ending
        // in '/'.
        AdEventReporter.setBaseUrl(baseUrl + "updateEventMethod");
    }

    private static String login(String userId) throws Exception {
        CallbackAnswer answer = new CallbackAnswer();
        AdEventReporter.login(userId, answer);
        return answer.await();
    }

    private static String uploadAd(String userId, int adLoadState, double eCpm) throws Exception {
        ApiClient.AdUploadParams params = new ApiClient.AdUploadParams(userId);
        params.adPosId = "pos1";
        params.juHeAdPosId = "juhe1";
        params.adLoadState = adLoadState;
        params.eCpm = eCpm;
        CallbackAnswer answer = new CallbackAnswer();
        AdEventReporter.uploadAd(params, answer);
        return answer.await();
    }

    private static String getUserInfo(String userId) throws Exception {
        CallbackAnswer answer = new CallbackAnswer();
        AdEventReporter.getUserInfo(userId, answer);
        return answer.await();
    }

    private static String reportAdEvent(String juHeAdPosId) throws Exception {
        CallbackAnswer answer = new CallbackAnswer();
        AdEventReporter.reportAdEvent(juHeAdPosId, AdEventReporter.AD_TYPE_BANNER, AdEventReporter.AD_LOAD_SUCCESS,
                3.5, answer);
        return answer.await();
    }

    /** Calls every job once with input that the stand-in refuses, and answers what each one hands its callback. */
    private static List<String> everyJobWithRefusedInput() throws Exception {
        List<String> answers = new ArrayList<>();
        answers.add(login(""));
        answers.add(uploadAd("ghost", AdEventReporter.AD_LOAD_SUCCESS, 5));
        answers.add(getUserInfo("ghost"));
        CallbackAnswer donated = new CallbackAnswer();
        AdEventReporter.donatePoint("ghost", "ghost", "1", donated);
        answers.add(donated.await());
        answers.add(reportAdEvent(null));
        return answers;
    }

    private static void assertCodes(List<String> answers, String... codes) {
        for (int i = 0; i < codes.length; i++) {
            // Only the leading code is compared, and the full answer serves as the failure
            // message; entries past codes.length go unchecked.
            assertEquals(answers.get(i), codes[i], answers.get(i).split(" ")[0]);
        }
    }

    @Test
    public void reportAdEventBeforeInitFails() throws Exception {
        // Clearing sContext undoes setUp's init for this test only, since setUp calls init again
        // before the next test.
        AdEventReporter.sContext = null;
        assertEquals("-4 请先调用AdEventReporter.init()初始化", reportAdEvent("pos"));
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
        // The three optional fields stay out of the body while unset and appear once they are set.
        assertFalse(body.has("adPlatform") || body.has("adSourceId") || body.has("adTypeName"));

        params.adPlatform = "platform";
        params.adSourceId = "source";
        params.adTypeName = "reward";
        body = AdEventReporter.buildRequestBody(params, "device-1");
        assertEquals("platform source reward", body.getString("adPlatform") + " "
                + body.getString("adSourceId") + " " + body.getString("adTypeName"));
    }

    @Test
    public void loginAnswersTheUserId() throws Exception {
        assertEquals("alice", login("alice"));
    }

    @Test
    public void uploadAdAnswersThePointsEarned() throws Exception {
        login("alice");
        assertEquals("30", uploadAd("alice", AdEventReporter.AD_LOAD_SUCCESS, 30));
    }

    @Test
    public void getUserInfoAnswersTheBalanceCutAtThePoint() throws Exception {
        login("alice");
        uploadAd("alice", AdEventReporter.AD_LOAD_SUCCESS, 47.5);
        assertEquals("47", getUserInfo("alice"));
    }

    @Test
    public void donatePointMovesPoints() throws Exception {
        login("alice");
        login("bob");
        uploadAd("alice", AdEventReporter.AD_LOAD_SUCCESS, 40);
        CallbackAnswer answer = new CallbackAnswer();
        AdEventReporter.donatePoint("alice", "bob", "15", answer);
        // A donation answers empty data; alice's 40 less 15 leaves 25, and bob's 0 plus 15 gives
        // 15.
        assertEquals("", answer.await());
        assertEquals(25, mStandIn.points("alice"), 0);
        assertEquals(15, mStandIn.points("bob"), 0);
    }

    @Test
    public void reportAdEventAnswersTheSwitchAndKeepsTheDeviceId() throws Exception {
        mStandIn.setAdSwitch("pos-off", 0);
        assertEquals("0", reportAdEvent("pos-off"));
        // Initialising again must reuse the stored device ID, which the last assertion checks
        // through the two recorded events.
        AdEventReporter.init(RuntimeEnvironment.getApplication());
        assertEquals("1", reportAdEvent("pos-on"));
        List<JSONObject> events = mStandIn.events();
        assertEquals(2, events.size());
        assertEquals(events.get(0).getString("uniqueDeviceId"), events.get(1).getString("uniqueDeviceId"));
    }

    @Test
    public void serverRefusalsReachOnFailure() throws Exception {
        assertEquals("[1 userId is required, 1 user 'ghost' is not registered, 1 user 'ghost' is not registered, "
                + "1 user 'ghost' is not registered, 1 juHeAdPosId and uniqueDeviceId are required]",
                everyJobWithRefusedInput().toString());
    }

    @Test
    public void serverDownReachesOnFailure() throws Exception {
        mStandIn.stop();
        // With nothing listening, the requests cannot connect; the four user jobs report -2 and
        // reportAdEvent reports -1.
        assertCodes(everyJobWithRefusedInput(), "-2", "-2", "-2", "-2", "-1");
    }

    @Test
    public void answerThatIsNotJsonReachesOnFailure() throws Exception {
        pointAt(mStandIn.url() + "no-such-path/");
        assertCodes(everyJobWithRefusedInput(), "-3", "-3", "-3", "-3", "-2");
    }
}
