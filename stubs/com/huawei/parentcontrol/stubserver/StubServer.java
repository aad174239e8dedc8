/*
 * Stand-in for the parent-control servers, for runs and tests on this machine. The real main
 * server relays the parent's commands to the child's device and keeps the child's uploads; this
 * one is a plain HTTP server on 127.0.0.1 (an ephemeral port) that answers every endpoint the
 * app's logic/agent classes call, in the shape their parsers read, from what it was given: what
 * the app sent, and the child-side data a run sets through this object's own methods. It sends
 * nothing to any device: each command sent through commonPushService.do is kept, in order, for
 * the run to read. It also serves the static-map host (a small plain image) and the app-icon
 * host (the icon a run registered, or an error).
 *
 * A run starts it and points the app at it through the system properties that utils/UrlConfig
 * reads:
 *     StubServer server = new StubServer();
 *     server.start();
 *     System.setProperty("parentcontrol.url.location_share_host", server.url());
 *     System.setProperty("parentcontrol.url.map_request", server.url() + "staticmap?");
 *     System.setProperty("parentcontrol.url.app_info", server.url() + "appinfo");
 *     ...
 *     server.stop();
 */
package com.huawei.parentcontrol.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

public final class StubServer {
    /** resultCode of a request the server carried out. */
    public static final int RESULT_OK = 0;

    /** resultCode for a request that misses a field the endpoint needs. */
    public static final int RESULT_BAD_REQUEST = 3;

    /** resultCode for a QR code, user or relation the server does not hold. */
    public static final int RESULT_NOT_FOUND = 404;

    /** isAgree value of replyUnbindRequest.do that agrees to the unbinding. */
    private static final int AGREE = 1;

    private final Object mLock = new Object();
    private final Map<String, String> mPushTokens = new HashMap<>();
    private final Map<String, JsonObject> mUsers = new HashMap<>();
    private final Map<String, JsonObject> mQrCodes = new HashMap<>();
    private final Map<String, Set<String>> mRelations = new HashMap<>();
    private final Map<String, List<JsonObject>> mDevices = new HashMap<>();
    private final Map<String, Map<String, JsonObject>> mStrategies = new HashMap<>();
    private final Map<String, List<JsonObject>> mStatistics = new HashMap<>();
    private final Map<String, List<JsonObject>> mInstalledApps = new HashMap<>();
    private final Map<String, List<JsonObject>> mLocations = new HashMap<>();
    private final Map<String, Map<String, JsonObject>> mSwitches = new HashMap<>();
    private final List<JsonObject> mPushes = new ArrayList<>();
    private final List<JsonObject> mLocationRequests = new ArrayList<>();
    private final List<JsonObject> mUnbindReplies = new ArrayList<>();
    private final Map<String, Integer> mForcedCodes = new HashMap<>();
    private final Map<String, String> mAppIcons = new HashMap<>();

    private HttpServer mServer;
    private ExecutorService mExecutor;

    /** Starts listening on 127.0.0.1 on a free port. */
    public void start() throws IOException {
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        mServer.createContext("/", this::handle);
        mExecutor = Executors.newCachedThreadPool();
        mServer.setExecutor(mExecutor);
        mServer.start();
    }

    /** Stops listening; requests after this fail to connect. */
    public void stop() {
        if (mServer != null) {
            mServer.stop(0);
            mExecutor.shutdownNow();
            mServer = null;
        }
    }

    /** The base URL, "http://127.0.0.1:&lt;port&gt;/". */
    public String url() {
        return "http://127.0.0.1:" + mServer.getAddress().getPort() + "/";
    }

    // ---- what a run sets: the accounts and the child's side ----

    /** A child (or elder) account that QR codes and relations can name. */
    public void addUser(String userId, String userName, String nickName, String userRole) {
        JsonObject extend = new JsonObject();
        extend.addProperty("nickName", nickName);
        extend.addProperty("userRole", userRole);
        JsonObject user = new JsonObject();
        user.addProperty("userId", userId);
        user.addProperty("userName", userName);
        user.add("extendInfo", extend);
        synchronized (mLock) {
            mUsers.put(userId, user);
        }
    }

    /** The version of the parent-control app on the user's device, as the user's extendInfo names it. */
    public void setAppVersion(String userId, String appVersion) {
        synchronized (mLock) {
            mUsers.get(userId).getAsJsonObject("extendInfo").addProperty("appVersion", appVersion);
        }
    }

    /** A device of the user, answered by getDeviceInfo.do and named in the user's extendInfo. */
    public void addDevice(String userId, String deviceId, String deviceName) {
        JsonObject device = new JsonObject();
        device.addProperty("deviceId", deviceId);
        device.addProperty("deviceName", deviceName);
        device.addProperty("isDefault", devicesOf(userId).isEmpty() ? 1 : 0);
        device.addProperty("timeStamp", System.currentTimeMillis());
        device.addProperty("userId", userId);
        synchronized (mLock) {
            JsonObject user = mUsers.get(userId);
            if (user != null) {
                device.addProperty("userName", str(user, "userName"));
                user.getAsJsonObject("extendInfo").addProperty("deviceName", deviceName);
            }
            mDevices.computeIfAbsent(userId, k -> new ArrayList<>()).add(device);
        }
    }

    /** A QR code the child's device shows; chkQrCode.do answers the user it names. */
    public void registerQrCode(String qrCode, String userId, String virtualDevId) {
        JsonObject code = new JsonObject();
        code.addProperty("userId", userId);
        code.addProperty("virtualDevId", virtualDevId);
        synchronized (mLock) {
            mQrCodes.put(qrCode, code);
        }
    }

    /** A bind relation that exists before the run (as bindParentStudentRelation.do makes one). */
    public void bind(String parentId, String childId) {
        synchronized (mLock) {
            mRelations.computeIfAbsent(parentId, k -> new LinkedHashSet<>()).add(childId);
        }
    }

    /** One statistics record the child uploaded, as JSON of the response's "statistics" items. */
    public void addStatistics(String childId, String statisticsJson) {
        addRecord(mStatistics, childId, statisticsJson);
    }

    /** One installed-app list the child uploaded, as JSON of the response's "appListInfo" items. */
    public void addInstalledApps(String childId, String appListInfoJson) {
        addRecord(mInstalledApps, childId, appListInfoJson);
    }

    /** One location the child reported, as JSON of the response's "locations" items. */
    public void addLocation(String childId, String locationJson) {
        addRecord(mLocations, childId, locationJson);
    }

    /** A switch state of the user's device, as reportSwitchInfo.do keeps it. */
    public void setSwitch(String userId, String switchType, String status, String deviceId,
            String deviceType) {
        JsonObject info = new JsonObject();
        info.addProperty("deviceId", deviceId);
        info.addProperty("deviceType", deviceType);
        info.addProperty("status", status);
        info.addProperty("switchType", switchType);
        synchronized (mLock) {
            mSwitches.computeIfAbsent(userId, k -> new LinkedHashMap<>()).put(switchType, info);
        }
    }

    /** The answer of the app-icon host for the package: an app whose logo is at logoUrl. */
    public void registerAppIcon(String pkgName, String logoUrl) {
        synchronized (mLock) {
            mAppIcons.put(pkgName, logoUrl);
        }
    }

    /** The URL of a small plain image this server serves (for a registered app icon). */
    public String imageUrl() {
        return url() + "image.png";
    }

    /** Makes the endpoint ("getBindStudentInfo.do", ...) answer this resultCode; 0 clears it. */
    public void setResultCode(String endpoint, int resultCode) {
        synchronized (mLock) {
            if (resultCode == RESULT_OK) {
                mForcedCodes.remove(endpoint);
            } else {
                mForcedCodes.put(endpoint, resultCode);
            }
        }
    }

    // ---- what the app sent ----

    public String getPushToken(String userId) {
        synchronized (mLock) {
            return mPushTokens.get(userId);
        }
    }

    /** The ids of the children bound to the parent, in the order they were bound. */
    public List<String> getBoundChildren(String parentId) {
        synchronized (mLock) {
            Set<String> children = mRelations.get(parentId);
            return children == null ? new ArrayList<>() : new ArrayList<>(children);
        }
    }

    /** The content of the strategy last uploaded for the child, or null. */
    public String getStrategy(String childId, String strategyType) {
        synchronized (mLock) {
            Map<String, JsonObject> strategies = mStrategies.get(childId);
            JsonObject strategy = strategies == null ? null : strategies.get(strategyType);
            return strategy == null ? null : str(strategy, "content");
        }
    }

    /** Each commonPushService.do request body (message, role, toUserId, ...), in order. */
    public List<String> getPushes() {
        return bodies(mPushes);
    }

    /** Each getStudenLocationInfo.do request body, in order. */
    public List<String> getLocationRequests() {
        return bodies(mLocationRequests);
    }

    /** Each replyUnbindRequest.do request body, in order. */
    public List<String> getUnbindReplies() {
        return bodies(mUnbindReplies);
    }

    // ---- serving ----

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            String name = path.substring(path.lastIndexOf('/') + 1);
            if (name.endsWith(".do")) {
                JsonObject request = readJson(exchange.getRequestBody());
                JsonObject answer = request == null ? code(RESULT_BAD_REQUEST) : answer(name, request);
                if (answer == null) {
                    send(exchange, 404, "text/plain", new byte[0]);
                    return;
                }
                String traceId = exchange.getRequestHeaders().getFirst("traceId");
                if (traceId != null) {
                    answer.addProperty("traceId", traceId);
                }
                send(exchange, 200, "application/json; charset=UTF-8",
                        answer.toString().getBytes(StandardCharsets.UTF_8));
            } else if ("staticmap".equals(name) || "image.png".equals(name)) {
                send(exchange, 200, "image/png", plainImage());
            } else if ("appinfo".equals(name)) {
                answerAppInfo(exchange);
            } else {
                send(exchange, 404, "text/plain", new byte[0]);
            }
        } finally {
            exchange.close();
        }
    }

    private JsonObject answer(String endpoint, JsonObject request) {
        synchronized (mLock) {
            Integer forced = mForcedCodes.get(endpoint);
            if (forced != null) {
                return code(forced);
            }
            String userId = str(request, "userId");
            switch (endpoint) {
                case "registDeviceToken.do":
                    mPushTokens.put(userId, str(request, "deviceToken"));
                    return code(RESULT_OK);
                case "chkQrCode.do":
                    return checkQrCode(str(request, "qrCode"));
                case "bindParentStudentRelation.do":
                    return bindRelation(userId, str(request, "studentId"), str(request, "targetUserRole"));
                case "getBindStudentInfo.do":
                    return listOf("users", boundUsers(userId));
                case "unbindParentStudentRelation.do":
                    return unbind(userId, str(request, "studentId"));
                case "replyUnbindRequest.do":
                    mUnbindReplies.add(request);
                    if (request.has("isAgree") && request.get("isAgree").getAsInt() == AGREE) {
                        return unbind(userId, str(request, "studentId"));
                    }
                    return code(RESULT_OK);
                case "getDeviceInfo.do":
                    return listOf("devices", devicesOf(str(request, "studentId")));
                case "getStudenLocationInfo.do":
                    mLocationRequests.add(request);
                    return code(RESULT_OK);
                case "getLocationInfo.do":
                    return listOf("locations", recordsOf(mLocations, str(request, "studentId")));
                case "queryAppInstalledList.do":
                    return listOf("appListInfo", recordsOf(mInstalledApps, str(request, "dstUserId")));
                case "queryStatisticsInfo.do":
                    return listOf("statistics", statistics(request));
                case "generateStrategyService.do":
                    return generateStrategy(request);
                case "queryStrategyService.do":
                    return queryStrategy(str(request, "dstUserId"), str(request, "strategyType"));
                case "reportSwitchInfo.do":
                    setSwitch(userId, str(request, "switchType"), str(request, "option"),
                            str(request, "deviceId"), str(request, "deviceType"));
                    return code(RESULT_OK);
                case "getSwitchInfo.do":
                    return switches(str(request, "dstUserId"), str(request, "switchType"));
                case "commonPushService.do":
                    mPushes.add(request);
                    return code(RESULT_OK);
                default:
                    return null;
            }
        }
    }

    private JsonObject checkQrCode(String qrCode) {
        JsonObject code = qrCode == null ? null : mQrCodes.get(qrCode);
        JsonObject user = code == null ? null : mUsers.get(str(code, "userId"));
        if (user == null) {
            return code(RESULT_NOT_FOUND);
        }
        JsonObject extend = user.getAsJsonObject("extendInfo");
        JsonObject answer = code(RESULT_OK);
        answer.addProperty("userId", str(user, "userId"));
        answer.addProperty("userName", str(user, "userName"));
        answer.addProperty("nickName", str(extend, "nickName"));
        answer.addProperty("userRole", str(extend, "userRole"));
        answer.addProperty("virtualDevId", str(code, "virtualDevId"));
        return answer;
    }

    private JsonObject bindRelation(String parentId, String childId, String role) {
        JsonObject child = childId == null ? null : mUsers.get(childId);
        if (parentId == null || child == null) {
            return code(RESULT_NOT_FOUND);
        }
        if (role != null) {
            child.getAsJsonObject("extendInfo").addProperty("userRole", role);
        }
        mRelations.computeIfAbsent(parentId, k -> new LinkedHashSet<>()).add(childId);
        return code(RESULT_OK);
    }

    private JsonObject unbind(String parentId, String childId) {
        Set<String> children = mRelations.get(parentId);
        if (children == null || !children.remove(childId)) {
            return code(RESULT_NOT_FOUND);
        }
        return code(RESULT_OK);
    }

    private List<JsonObject> boundUsers(String parentId) {
        List<JsonObject> users = new ArrayList<>();
        Set<String> children = mRelations.get(parentId);
        if (children != null) {
            for (String childId : children) {
                JsonObject user = mUsers.get(childId);
                if (user != null) {
                    users.add(user);
                }
            }
        }
        return users;
    }

    private List<JsonObject> statistics(JsonObject request) {
        List<JsonObject> result = new ArrayList<>();
        String begin = str(request, "beginTime");
        String end = str(request, "endTime");
        for (JsonObject record : recordsOf(mStatistics, str(request, "dstUserId"))) {
            if (request.has("granularity") && record.has("granularity")
                    && request.get("granularity").getAsInt() != record.get("granularity").getAsInt()) {
                continue;
            }
            if (record.has("cycleTime") && begin != null && end != null) {
                long time = record.get("cycleTime").getAsLong();
                if (time < Long.parseLong(begin) || time > Long.parseLong(end)) {
                    continue;
                }
            }
            result.add(record);
        }
        return result;
    }

    private JsonObject generateStrategy(JsonObject request) {
        String childId = str(request, "dstUserId");
        String type = str(request, "strategyType");
        JsonElement strategy = request.get("strategy");
        if (childId == null || type == null || strategy == null || !strategy.isJsonObject()) {
            return code(RESULT_BAD_REQUEST);
        }
        // The uploaded strategy wraps its content under the strategy type's name.
        JsonElement content = strategy.getAsJsonObject().has(type)
                ? strategy.getAsJsonObject().get(type) : strategy;
        Map<String, JsonObject> strategies = mStrategies.computeIfAbsent(childId, k -> new HashMap<>());
        JsonObject previous = strategies.get(type);
        JsonObject info = new JsonObject();
        info.addProperty("reviser", str(request, "userId"));
        info.addProperty("strategyType", type);
        info.addProperty("version", String.valueOf(
                previous == null ? 1 : Long.parseLong(str(previous, "version")) + 1));
        info.addProperty("content", content.toString());
        info.addProperty("deviceId", str(request, "deviceId"));
        strategies.put(type, info);
        return code(RESULT_OK);
    }

    private JsonObject queryStrategy(String childId, String type) {
        List<JsonObject> list = new ArrayList<>();
        Map<String, JsonObject> strategies = mStrategies.get(childId);
        if (strategies != null && strategies.get(type) != null) {
            list.add(strategies.get(type));
        }
        return listOf("strategyList", list);
    }

    private JsonObject switches(String userId, String switchType) {
        List<JsonObject> list = new ArrayList<>();
        Map<String, JsonObject> states = mSwitches.get(userId);
        if (states != null && states.get(switchType) != null) {
            list.add(states.get(switchType));
        }
        return listOf("statusList", list);
    }

    private void answerAppInfo(HttpExchange exchange) throws IOException {
        String query = exchange.getRequestURI().getRawQuery();
        String pkgName = null;
        if (query != null) {
            for (String pair : query.split("&")) {
                if (pair.startsWith("pkgName=")) {
                    pkgName = URLDecoder.decode(pair.substring("pkgName=".length()), "UTF-8");
                }
            }
        }
        String logo;
        synchronized (mLock) {
            logo = pkgName == null ? null : mAppIcons.get(pkgName);
        }
        if (logo == null) {
            send(exchange, 404, "text/plain", new byte[0]);
            return;
        }
        JsonObject app = new JsonObject();
        app.addProperty("logo", logo);
        JsonObject answer = new JsonObject();
        answer.add("app", app);
        send(exchange, 200, "application/json; charset=UTF-8",
                answer.toString().getBytes(StandardCharsets.UTF_8));
    }

    // ---- helpers ----

    private List<JsonObject> devicesOf(String userId) {
        synchronized (mLock) {
            List<JsonObject> devices = mDevices.get(userId);
            return devices == null ? new ArrayList<>() : devices;
        }
    }

    private void addRecord(Map<String, List<JsonObject>> store, String childId, String json) {
        JsonObject record = JsonParser.parseString(json).getAsJsonObject();
        synchronized (mLock) {
            store.computeIfAbsent(childId, k -> new ArrayList<>()).add(record);
        }
    }

    private static List<JsonObject> recordsOf(Map<String, List<JsonObject>> store, String childId) {
        List<JsonObject> records = store.get(childId);
        return records == null ? new ArrayList<>() : records;
    }

    private List<String> bodies(List<JsonObject> requests) {
        synchronized (mLock) {
            List<String> result = new ArrayList<>();
            for (JsonObject request : requests) {
                result.add(request.toString());
            }
            return result;
        }
    }

    private static JsonObject code(int resultCode) {
        JsonObject answer = new JsonObject();
        answer.addProperty("resultCode", resultCode);
        return answer;
    }

    private static JsonObject listOf(String field, List<JsonObject> items) {
        JsonArray array = new JsonArray();
        for (JsonObject item : items) {
            array.add(item.deepCopy());
        }
        JsonObject answer = code(RESULT_OK);
        answer.add(field, array);
        return answer;
    }

    private static String str(JsonObject object, String field) {
        JsonElement value = object == null ? null : object.get(field);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    private static JsonObject readJson(InputStream input) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int read;
        while ((read = input.read(buffer)) != -1) {
            body.write(buffer, 0, read);
        }
        try {
            JsonElement json = JsonParser.parseString(body.toString(StandardCharsets.UTF_8.name()));
            return json.isJsonObject() ? json.getAsJsonObject() : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static byte[] plainImage() throws IOException {
        BufferedImage image = new BufferedImage(64, 36, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < image.getWidth(); x++) {
            for (int y = 0; y < image.getHeight(); y++) {
                image.setRGB(x, y, 0xC8D7C0);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return png.toByteArray();
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body)
            throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream output = exchange.getResponseBody()) {
                output.write(body);
            }
        }
    }
}
