package com.test.ad.demo.util;

import static org.junit.Assert.assertNotNull;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Takes what a call answers, on OkHttp's thread or at once: the success data, or "code msg" for a failure.
 */
class CallbackAnswer implements AdEventReporter.ApiCallback, AdEventReporter.AdEventCallback {

    /**
     * Hands answers from OkHttp's thread to the test thread, in arrival order.
     */
    private final BlockingQueue<String> mAnswers = new LinkedBlockingQueue<>();

    @Override
    public void onSuccess(String data) {
        mAnswers.add(data);
    }

    @Override
    public void onSuccess(int adSwitchState) {
        mAnswers.add(String.valueOf(adSwitchState));
    }

    @Override
    public void onFailure(int code, String msg) {
        mAnswers.add(code + " " + msg);
    }

    String await() throws InterruptedException {
        // The timeout makes a callback that never comes fail the test instead of hanging it.
        String answer = mAnswers.poll(10, TimeUnit.SECONDS);
        assertNotNull("no answer within 10 seconds", answer);
        return answer;
    }
}
