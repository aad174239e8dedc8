/*
 * Stand-in for the parent-control servers, for runs and tests on this machine. The real main
 * server relays the parent's commands to the child's device and keeps the child's uploads; this
 * one is a plain HTTP server on 127.0.0.1 (an ephemeral port) that answers every endpoint the
 * app's logic/agent classes call, in the shape their parsers read, from what it was given: what
 * the app sent, and the child-side data a run sets through this object's own methods. It sends
 * nothing to any device: each command sent through commonPushService.do is kept, in order, for
 * the run to read. It also serves the static-map host (a small plain image) and the app-icon
 * host (the icon a run registered, or an error). A second listener speaks TLS, for the clients
 * that open HTTPS only: the agreement host (each sign or unsign request is kept) and the
 * video-rating host (the tables a run set). Its certificate, for 127.0.0.1, is made once per
 * process with the JDK's keytool; a run trusts it through the javax.net.ssl.trustStore properties.
 *
 * A run starts it and points the app at it through the system properties that utils/UrlConfig
 * reads:
 *     StubServer server = new StubServer();
 *     server.start();
 *     System.setProperty("parentcontrol.url.location_share_host", server.url());
 *     System.setProperty("parentcontrol.url.map_request", server.url() + "staticmap?");
 *     System.setProperty("parentcontrol.url.app_info", server.url() + "appinfo");
 *     System.setProperty("parentcontrol.url.tms_server_host", server.httpsUrl() + "tms");
 *     System.setProperty("parentcontrol.url.video_rating", server.httpsUrl() + "videorating");
 *     System.setProperty("javax.net.ssl.trustStore", StubServer.trustStore());
 *     System.setProperty("javax.net.ssl.trustStorePassword", StubServer.trustStorePassword());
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
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StubServer {
    /** resultCode of a request the server carried out. */
    public static final int RESULT_OK = 0;

    /** resultCode for a request that misses a field the endpoint needs. */
    public static final int RESULT_BAD_REQUEST = 3;

    /** resultCode for a QR code, user or relation the server does not hold. */
    public static final int RESULT_NOT_FOUND = 404;

    /** isAgree value of replyUnbindRequest.do that agrees to the unbinding. */
    private static final int AGREE = 1;

    /** Where the TLS key store of this process is, for each class loader (test sandbox) that loads this class. */
    private static final String KEY_STORE = "parentcontrol.stubserver.keystore";

    private static final String KEY_STORE_PASSWORD = "parentcontrol.stubserver.keystore.password";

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
    private final List<JsonObject> mSignRequests = new ArrayList<>();
    private JsonArray mVideoRatings;

    private HttpServer mServer;
    private HttpsServer mTlsServer;
    private ExecutorService mExecutor;

    /** Starts listening on 127.0.0.1 on two free ports, plain and TLS. */
    public void start() throws IOException {
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        mServer.createContext("/", this::handle);
        mExecutor = Executors.newCachedThreadPool();
        mServer.setExecutor(mExecutor);
        mServer.start();
        mTlsServer = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        mTlsServer.setHttpsConfigurator(new HttpsConfigurator(tlsContext()));
        mTlsServer.createContext("/", this::handle);
        mTlsServer.setExecutor(mExecutor);
        mTlsServer.start();
    }

    /** Stops listening; requests after this fail to connect. */
    public void stop() {
        if (mServer != null) {
            mServer.stop(0);
            mTlsServer.stop(0);
            mExecutor.shutdownNow();
            mServer = null;
        }
    }

    /** The base URL, "http://127.0.0.1:&lt;port&gt;/". */
    public String url() {
        return "http://127.0.0.1:" + mServer.getAddress().getPort() + "/";
    }

    /** The TLS listener's base URL, "https://127.0.0.1:&lt;port&gt;/". */
    public String httpsUrl() {
        return "https://127.0.0.1:" + mTlsServer.getAddress().getPort() + "/";
    }

    /** The PKCS12 key store with the TLS listener's self-signed certificate, made on first use in the process. */
    public static synchronized String trustStore() throws IOException {
        if (System.getProperty(KEY_STORE) == null) {
            File folder = Files.createTempDirectory("stubserver").toFile();
            folder.deleteOnExit();
            File store = new File(folder, "tls.p12");
            store.deleteOnExit();
            String password = UUID.randomUUID().toString();
            Process keytool = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/keytool").getPath(),
                    "-genkeypair", "-keyalg", "RSA", "-keysize", "2048", "-alias", "stubserver",
                    "-dname", "CN=127.0.0.1", "-ext", "SAN=ip:127.0.0.1", "-validity", "2", "-storetype", "PKCS12",
                    "-keystore", store.getPath(), "-storepass", password, "-keypass", password)
                    .redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
            try {
                if (keytool.waitFor() != 0) {
                    throw new IOException("keytool could not make the key store");
                }
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                throw new IOException(e);
            }
            System.setProperty(KEY_STORE_PASSWORD, password);
            System.setProperty(KEY_STORE, store.getPath());
        }
        return System.getProperty(KEY_STORE);
    }

    public static String trustStorePassword() throws IOException {
        trustStore();
        return System.getProperty(KEY_STORE_PASSWORD);
    }

    private static SSLContext tlsContext() throws IOException {
        try (FileInputStream input = new FileInputStream(trustStore())) {
            char[] password = trustStorePassword().toCharArray();
            KeyStore keys = KeyStore.getInstance("PKCS12");
            keys.load(input, password);
            KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keyManagers.init(keys, password);
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(keyManagers.getKeyManagers(), null, null);
            return context;
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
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

    /** The video-rating tables (children, teens, adults) the video-rating host answers, as a JSON array. */
    public void setVideoRatings(String videoRatingsJson) {
        synchronized (mLock) {
            mVideoRatings = JsonParser.parseString(videoRatingsJson).getAsJsonArray();
        }
    }

    /** The URL of a small plain image this server serves (for a registered app icon). */
    public String imageUrl() {
        return url() + "image.png";
    }

    /** A strategy the child's device uploaded (as generateStrategyService.do keeps it), content as JSON. */
    public void addStrategy(String childId, String strategyType, String contentJson) {
        JsonObject request = new JsonObject();
        request.addProperty("userId", childId);
        request.addProperty("dstUserId", childId);
        request.addProperty("strategyType", strategyType);
        request.add("strategy", JsonParser.parseString(contentJson));
        synchronized (mLock) {
            generateStrategy(request);
        }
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

    /** The request (its signInfo list) of each sign or unsign the agreement host received, in order. */
    public List<String> getSignRequests() {
        return bodies(mSignRequests);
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
            } else if (path.endsWith("/agreementservice/user") || "videorating".equals(name)) {
                JsonObject answer = "user".equals(name) ? sign(exchange.getRequestBody()) : videoRatings();
                send(exchange, 200, "application/json; charset=UTF-8",
                        answer.toString().getBytes(StandardCharsets.UTF_8));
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

    /**
     * A sign or unsign of the agreement host: a form whose "request" is the signInfo JSON; the
     * answer's errorCode is 0 when it was kept.
     */
    private JsonObject sign(InputStream body) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String pair : new String(readAll(body), StandardCharsets.UTF_8).split("&")) {
            int equals = pair.indexOf('=');
            if (equals > 0) {
                form.put(pair.substring(0, equals), URLDecoder.decode(pair.substring(equals + 1), "UTF-8"));
            }
        }
        JsonObject answer = new JsonObject();
        JsonObject request = form.get("request") == null ? null : parse(form.get("request"));
        if (!"as.user.sign".equals(form.get("nsp_svc")) || request == null || !request.has("signInfo")) {
            answer.addProperty("errorCode", RESULT_BAD_REQUEST);
            return answer;
        }
        synchronized (mLock) {
            mSignRequests.add(request);
        }
        answer.addProperty("errorCode", RESULT_OK);
        answer.addProperty("errorMessage", "");
        return answer;
    }

    /** The tables a run set; without them, an answer with none (which the app takes as an error). */
    private JsonObject videoRatings() {
        synchronized (mLock) {
            if (mVideoRatings == null) {
                return code(RESULT_NOT_FOUND);
            }
            JsonObject answer = code(RESULT_OK);
            answer.add("videoRatings", mVideoRatings.deepCopy());
            return answer;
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
        String dimension = str(request, "dimension");
        Set<String> asked = dimension == null ? null : new HashSet<>(Arrays.asList(dimension.split("\\|")));
        for (JsonObject stored : recordsOf(mStatistics, str(request, "dstUserId"))) {
            JsonObject record = byDimension(stored, asked);
            if (record == null) {
                continue;
            }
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

    /**
     * The record with only the asked dimensions: the content items (phoneUsage, appUsage) and the
     * extendInfo; null when it holds none of the asked content. No dimension asked: all of it.
     */
    private static JsonObject byDimension(JsonObject stored, Set<String> asked) {
        if (asked == null) {
            return stored;
        }
        JsonObject record = stored.deepCopy();
        JsonObject content = record.getAsJsonObject("content");
        if (content != null) {
            content.keySet().removeIf(item -> !asked.contains(item));
            if (content.size() == 0) {
                return null;
            }
        }
        if (!asked.contains("extendInfo")) {
            record.remove("extendInfo");
        }
        return record;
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
        // A query may name several types, joined by '|'.
        for (String one : type == null ? new String[0] : type.split("\\|")) {
            if (strategies != null && strategies.get(one) != null) {
                list.add(strategies.get(one));
            }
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
        return parse(new String(readAll(input), StandardCharsets.UTF_8));
    }

    private static byte[] readAll(InputStream input) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int read;
        while ((read = input.read(buffer)) != -1) {
            body.write(buffer, 0, read);
        }
        return body.toByteArray();
    }

    private static JsonObject parse(String text) {
        try {
            JsonElement json = JsonParser.parseString(text);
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
