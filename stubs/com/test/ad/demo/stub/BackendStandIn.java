/*
 * Stand-in for the app's backend (https://api.example/: loginApp, uploadAdByApp, getUserInfo, donatePointApp)
 * and its event server (https://events.example/updateEventMethod), which can't be had here. For the tests and
 * the example only: it serves 127.0.0.1 on a free port, keeps users, point balances and ad events in memory and
 * works out each answer from the request. Every answer is HTTP 200 with {"code", "msg", "data"}: code 0 on
 * success, 1 with the broken rule in msg. Ad control is an ad service: a position's switch stays 1 unless
 * setAdSwitch turns it.
 */
package com.test.ad.demo.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BackendStandIn {

    private static final String[] METHODS = {"loginApp", "uploadAdByApp", "getUserInfo", "donatePointApp",
            "updateEventMethod"};

    private final HttpServer mServer;
    private final Map<String, Double> mPoints = new HashMap<>();
    private final Map<String, Integer> mAdSwitches = new HashMap<>();
    private final List<JSONObject> mEvents = new ArrayList<>();

    private BackendStandIn() throws IOException {
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        for (String method : METHODS) {
            mServer.createContext("/" + method, this::handle);
        }
    }

    public static BackendStandIn start() throws IOException {
        BackendStandIn standIn = new BackendStandIn();
        standIn.mServer.start();
        return standIn;
    }

    /** The base URL, ending in '/': a method's URL is this plus its name. */
    public String url() {
        return "http://127.0.0.1:" + mServer.getAddress().getPort() + "/";
    }

    public void stop() {
        mServer.stop(0);
    }

    public synchronized void setAdSwitch(String juHeAdPosId, int adSwitchState) {
        mAdSwitches.put(juHeAdPosId, adSwitchState);
    }

    public synchronized double points(String userId) {
        return balance(userId);
    }

    public synchronized List<JSONObject> events() {
        return new ArrayList<>(mEvents);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        Map<String, Object> answer = new HashMap<>();
        try {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            answer.put("data", answer(exchange.getHttpContext().getPath().substring(1), new JSONObject(body)));
            answer.put("code", 0);
            answer.put("msg", "success");
        } catch (JSONException | IllegalArgumentException e) {
            answer.put("code", 1);
            answer.put("msg", e.getMessage());
        }
        byte[] bytes = new JSONObject(answer).toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private JSONObject answer(String method, JSONObject request) throws JSONException {
        String userId = request.optString("userId");
        JSONObject data = new JSONObject();
        switch (method) {
            case "loginApp":
                require(!userId.isEmpty(), "userId is required");
                mPoints.putIfAbsent(userId, 0.0);
                return data.put("userId", userId);
            case "uploadAdByApp":
                double balance = balance(userId);
                double earned = request.optInt("adLoadState") == 1 ? request.getDouble("eCpm") : 0;
                mPoints.put(userId, balance + earned);
                return data.put("point", earned);
            case "getUserInfo":
                return data.put("point", balance(userId));
            case "donatePointApp":
                String toUserId = request.optString("touserId");
                balance(toUserId); // the receiver must be registered too
                double point = request.optDouble("point");
                require(point > 0 && point <= balance(userId), "point must be positive and at most the giver's balance");
                mPoints.put(userId, balance(userId) - point);
                mPoints.put(toUserId, balance(toUserId) + point);
                return data;
            default: // updateEventMethod
                String juHeAdPosId = request.optString("juHeAdPosId");
                require(!juHeAdPosId.isEmpty() && !request.optString("uniqueDeviceId").isEmpty(),
                        "juHeAdPosId and uniqueDeviceId are required");
                mEvents.add(request);
                return data.put("adSwitchState", mAdSwitches.getOrDefault(juHeAdPosId, 1));
        }
    }

    private double balance(String userId) {
        Double points = mPoints.get(userId);
        require(points != null, "user '" + userId + "' is not registered");
        return points;
    }

    private static void require(boolean rule, String msg) {
        if (!rule) {
            throw new IllegalArgumentException(msg);
        }
    }
}
