// Stand-in for the game's account (sign-in) server: a small HTTP server on this machine's
// loopback, at the port of the manifest's MLMainURL. It answers the paths the account module
// calls with {"result": 200 or an error code, "msg": text, "data": {...}}, keeps accounts, bound
// phones, sent codes and refresh tokens in memory, checks X-App-Sign with the app's own rule
// (SLHttpUtils.Sign), decrypts passwords with the private key matching the manifest's public key,
// and prints every code it "sends" so a player can type it. A code login for a phone with no
// account creates an account named after the phone.
package com.lanrodor.host;

import com.silanggame.sdk.utils.SLHttpUtils;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;

public class AccountServer implements HttpHandler {

    /** The port of the manifest's MLMainURL. */
    public static final int PORT = 18931;
    /** The manifest's MLAppKey and WX_APP_ID. */
    private static final String APP_KEY = "lanrodor-app-key";
    private static final String WX_APP_ID = "wx0lanrodor0game";
    /** The WeChat SDK ticket the QR signature is made with (a real server gets one from WeChat). */
    private static final String SDK_TICKET = "stand-in-sdk-ticket";
    /** PKCS#8 private key matching the manifest's MLPublicKey. */
    private static final String PRIVATE_KEY = "MIICdwIBADANBgkqhkiG9w0BAQEFAASCAmEwggJdAgEAAoGBAMqf/cbeMTTd3K170wPxq8Cv/+GMgMdYNQfrJfM3WfLhl9hD"
            + "evv4M7AxeQOQBNGABYwkMP4yKAxiIevcevLounHUxvFhpKiOcUSpEsaV+OZV7svCDwld5a6fFMTUZfV90OPKk+Pl+L0EQnp8"
            + "gBDlnx3KAmwGIl0GVT1u1z4brl8dAgMBAAECgYAf/ZCIlE36hciwjysqpT4zptXkW1V9o5yDyolsU+HcqedaWpURMQegGr97"
            + "Y4KPPQIjNReTGoIeKmQmo+G5dirxQ6ysc90WH/Q1j6cL4zn1HJYo3q+i4gaIeZgjtKdLo/nUyvatDxu2eaSL+Sx14Ln/XMUe"
            + "LaSCZgKn2Kl/We3j1QJBAPkp7NNyhuKVBQqUZXIy/MaeSD7NHeC0lNkzjYdnelFZ4Rz1HPy1AEgylmmjlrJxqggG33hGRdKD"
            + "aFwlc6nbJi8CQQDQLy/wTqJNHfL5NKLx/0E0lLCeyECCU+ZIZopWl/6kpbQODQZBM5EOn7KlqpjmQmfv5BIW/BSRJKVDv5JL"
            + "sUhzAkEAgXkWtj2R99Wl2/yGxpPWJEOFmRSvDN/pZQBT7+OGfRVuU8TO/kXz0pBu9o/qM+m6iBdCMlaZ260rIo7XjpDxQwJA"
            + "b6G97PfdY8i5bxPghC9BgbZxdtMedEQU6aHCcGiUbSlFgXtObUv/bn4Hx3nQ/zeAkEwVvylwxduGmutwwRHRLQJBAObagc61"
            + "2eh0rHOg28sOrAutZt8ZrFfv1OqlmgqpdNV4q5i5GNClpbRbiuybll7rOqDS3fLd/OPOQlT3hMKsSVw=";

    static final int OK = 200;
    static final int BAD_REQUEST = 400;
    static final int BAD_SIGN = 403;
    static final int NOT_FOUND = 404;
    static final int UNKNOWN_USER = 1001;
    static final int WRONG_PASSWORD = 1002;
    static final int NAME_TAKEN = 1003;
    static final int WRONG_CODE = 1004;
    static final int UNKNOWN_TOKEN = 1005;
    static final int PHONE_BOUND = 1006;

    private static AccountServer instance;

    private final HttpServer server;
    private final PrivateKey privateKey;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, Account> accounts = new HashMap<String, Account>();
    private final Map<String, Account> phones = new HashMap<String, Account>();
    /** "phone|purpose" to the code sent and not yet used. */
    private final Map<String, String> codes = new HashMap<String, String>();
    private final Map<String, String> lastCodes = new HashMap<String, String>();
    private final Map<String, Account> refreshTokens = new HashMap<String, Account>();
    private int nextUserId = 10001;

    private static final class Account {
        int userId;
        String name;
        String password;
        String phone;
    }

    /** A rejected request: its result code and message. */
    private static final class Refusal extends Exception {
        final int result;

        Refusal(int result, String msg) {
            super(msg);
            this.result = result;
        }
    }

    private AccountServer() throws Exception {
        privateKey = KeyFactory.getInstance("RSA").generatePrivate(
                new PKCS8EncodedKeySpec(Base64.getDecoder().decode(PRIVATE_KEY)));
        server = bind();
        server.createContext("/", this);
        server.start();
        System.out.println("account server: listening on http://127.0.0.1:" + PORT);
    }

    /** Waits up to a minute for the port while another run on this machine holds it. */
    private static HttpServer bind() throws IOException, InterruptedException {
        for (int attempt = 0; ; attempt++) {
            try {
                return HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
            } catch (BindException e) {
                if (attempt == 120) {
                    throw e;
                }
                if (attempt == 0) {
                    System.out.println("account server: port " + PORT + " is taken, waiting for it");
                }
                Thread.sleep(500);
            }
        }
    }

    public static synchronized AccountServer start() {
        if (instance == null) {
            try {
                instance = new AccountServer();
            } catch (Exception e) {
                throw new IllegalStateException("account server cannot start on 127.0.0.1:" + PORT, e);
            }
        }
        return instance;
    }

    public void stop() {
        synchronized (AccountServer.class) {
            server.stop(0);
            if (instance == this) {
                instance = null;
            }
        }
    }

    /** The last code sent to that number, or null. */
    public synchronized String lastCode(String phone) {
        return lastCodes.get(phone);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        try {
            if (path.equals("/v3/uc/agreement") || path.equals("/v3/uc/privacy")) {
                page(exchange, path.endsWith("agreement") ? "服务协议" : "隐私政策");
                return;
            }
            JSONObject answer;
            try {
                answer = answer(exchange, path);
            } catch (Refusal refusal) {
                answer = reply(refusal.result, refusal.getMessage(), new JSONObject());
            }
            send(exchange, 200, "application/json; charset=utf-8", answer.toString());
        } catch (JSONException e) {
            send(exchange, 500, "text/plain; charset=utf-8", e.toString());
        }
    }

    private synchronized JSONObject answer(HttpExchange exchange, String path) throws IOException, JSONException, Refusal {
        Map<String, String> params = form(readText(exchange.getRequestBody()));
        Map<String, String> headers = new HashMap<String, String>();
        for (Map.Entry<String, List<String>> header : exchange.getRequestHeaders().entrySet()) {
            headers.put(header.getKey(), header.getValue().get(0));
        }
        String sign = exchange.getRequestHeaders().getFirst("X-App-Sign");
        if (sign == null || !sign.equals(SLHttpUtils.Sign(params, headers, APP_KEY))) {
            throw new Refusal(BAD_SIGN, "签名错误");
        }
        if (path.matches("/v2/api/[0-9]+/wechat")) {
            return wechatQr(exchange.getRequestURI().getQuery());
        }
        switch (path) {
            case "/user/Login":
                return login(params);
            case "/user/AutoLogin":
                return autoLogin(params);
            case "/user/Register":
                return register(params);
            case "/user/SendVerifyCode":
                return sendVerifyCode(params);
            case "/user/VCodeLogin":
                return vcodeLogin(params);
            case "/user/Passwd":
                return passwd(params);
            case "/user/ResetPassword":
                return resetPassword(params);
            case "/user/BindUser":
                return bindUser(params);
            default:
                throw new Refusal(NOT_FOUND, "未知接口 " + path);
        }
    }

    private JSONObject login(Map<String, String> params) throws JSONException, Refusal {
        Account account = account(required(params, "userName"));
        checkPassword(account, decrypt(required(params, "password")));
        return reply(OK, "登录成功", loginData(account, newRefreshToken(account)));
    }

    private JSONObject autoLogin(Map<String, String> params) throws JSONException, Refusal {
        String refreshToken = params.get("refreshToken");
        Account account = refreshToken == null ? null : refreshTokens.get(refreshToken);
        if (account == null) {
            throw new Refusal(UNKNOWN_TOKEN, "登录已失效，请重新登录");
        }
        return reply(OK, "登录成功", loginData(account, refreshToken));
    }

    /** A name and password; with vcode, the name is a phone that got a Register code. */
    private JSONObject register(Map<String, String> params) throws JSONException, Refusal {
        String name = required(params, "userName");
        String password = decrypt(required(params, "password"));
        if (accounts.containsKey(name) || phones.containsKey(name)) {
            throw new Refusal(NAME_TAKEN, "该账号已被注册");
        }
        boolean byPhone = params.containsKey("vcode");
        if (byPhone) {
            takeCode(name, "Register", params.get("vcode"));
        }
        Account account = newAccount(name, password, byPhone ? name : null);
        return reply(OK, "注册成功", loginData(account, newRefreshToken(account)));
    }

    private JSONObject sendVerifyCode(Map<String, String> params) throws JSONException, Refusal {
        String phone = required(params, "sendTo");
        String purpose = required(params, "sysType");
        if (purpose.equals("Register") && (accounts.containsKey(phone) || phones.containsKey(phone))) {
            throw new Refusal(NAME_TAKEN, "该手机号已注册");
        } else if (purpose.equals("Reset") && !phones.containsKey(phone)) {
            throw new Refusal(UNKNOWN_USER, "该手机号未绑定账号");
        } else if (purpose.equals("BindUser") && phones.containsKey(phone)) {
            throw new Refusal(PHONE_BOUND, "该手机号已绑定其他账号");
        } else if (!purpose.matches("Register|Login|Reset|BindUser")) {
            throw new Refusal(BAD_REQUEST, "未知的验证码类型 " + purpose);
        }
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(phone + "|" + purpose, code);
        lastCodes.put(phone, code);
        System.out.println("account server: code " + code + " to " + phone + " for " + purpose);
        return reply(OK, "验证码已发送", new JSONObject());
    }

    private JSONObject vcodeLogin(Map<String, String> params) throws JSONException, Refusal {
        String phone = required(params, "userName");
        takeCode(phone, "Login", params.get("vcode"));
        Account account = phones.get(phone) != null ? phones.get(phone) : accounts.get(phone);
        if (account == null) {
            account = newAccount(phone, Long.toHexString(random.nextLong()), phone);
            System.out.println("account server: new account " + phone + " by code login");
        }
        return reply(OK, "登录成功", loginData(account, newRefreshToken(account)));
    }

    private JSONObject passwd(Map<String, String> params) throws JSONException, Refusal {
        Account account = account(required(params, "userName"));
        checkPassword(account, decrypt(required(params, "password")));
        account.password = decrypt(required(params, "npassword"));
        return reply(OK, "密码修改成功", new JSONObject());
    }

    /** userName names the account or its phone; the Reset code went to that phone. */
    private JSONObject resetPassword(Map<String, String> params) throws JSONException, Refusal {
        Account account = account(required(params, "userName"));
        takeCode(String.valueOf(account.phone), "Reset", params.get("vcode"));
        account.password = decrypt(required(params, "npassword"));
        return reply(OK, "密码重置成功", new JSONObject());
    }

    /** Binds the phone that the BindUser code was sent to, to the named account. */
    private JSONObject bindUser(Map<String, String> params) throws JSONException, Refusal {
        Account account = account(required(params, "userName"));
        checkPassword(account, decrypt(required(params, "password")));
        String vcode = params.get("vcode");
        String phone = null;
        for (Map.Entry<String, String> code : codes.entrySet()) {
            if (code.getKey().endsWith("|BindUser") && code.getValue().equals(vcode)) {
                phone = code.getKey().substring(0, code.getKey().length() - "|BindUser".length());
            }
        }
        if (phone == null) {
            throw new Refusal(WRONG_CODE, "验证码错误");
        }
        if (phones.containsKey(phone)) {
            throw new Refusal(PHONE_BOUND, "该手机号已绑定其他账号");
        }
        codes.remove(phone + "|BindUser");
        if (account.phone != null) {
            phones.remove(account.phone);
        }
        account.phone = phone;
        phones.put(phone, account);
        JSONObject data = new JSONObject();
        data.put("userId", String.valueOf(account.userId));
        data.put("userName", account.name);
        data.put("phone", phone);
        return reply(OK, "绑定成功", data);
    }

    /** The QR-login signature WeChat's OpenSDK checks: SHA-1 of appid, noncestr, ticket, time. */
    private JSONObject wechatQr(String query) throws JSONException, Refusal {
        if (query == null || !query.contains("service=qr")) {
            throw new Refusal(BAD_REQUEST, "未知的服务");
        }
        String noncestr = Long.toHexString(random.nextLong());
        String timestamp = Long.toString(System.currentTimeMillis() / 1000);
        String text = "appid=" + WX_APP_ID + "&noncestr=" + noncestr + "&sdk_ticket=" + SDK_TICKET
                + "&timestamp=" + timestamp;
        JSONObject data = new JSONObject();
        data.put("noncestr", noncestr);
        data.put("timestamp", timestamp);
        data.put("sig", hex(digest("SHA-1", text)));
        return reply(OK, "成功", data);
    }

    private Account account(String nameOrPhone) throws Refusal {
        Account account = accounts.get(nameOrPhone);
        if (account == null) {
            account = phones.get(nameOrPhone);
        }
        if (account == null) {
            throw new Refusal(UNKNOWN_USER, "账号不存在");
        }
        return account;
    }

    private Account newAccount(String name, String password, String phone) {
        Account account = new Account();
        account.userId = nextUserId++;
        account.name = name;
        account.password = password;
        account.phone = phone;
        accounts.put(name, account);
        if (phone != null) {
            phones.put(phone, account);
        }
        return account;
    }

    private static void checkPassword(Account account, String password) throws Refusal {
        if (!account.password.equals(password)) {
            throw new Refusal(WRONG_PASSWORD, "密码错误");
        }
    }

    /** Uses up the code sent to that number for that purpose; a wrong or missing one is refused. */
    private void takeCode(String number, String purpose, String code) throws Refusal {
        String sent = codes.get(number + "|" + purpose);
        if (code == null || code.isEmpty() || !code.equals(sent)) {
            throw new Refusal(WRONG_CODE, "验证码错误");
        }
        codes.remove(number + "|" + purpose);
    }

    private String newRefreshToken(Account account) {
        String refreshToken = token();
        refreshTokens.put(refreshToken, account);
        return refreshToken;
    }

    private JSONObject loginData(Account account, String refreshToken) throws JSONException {
        JSONObject data = new JSONObject();
        data.put("userId", String.valueOf(account.userId));
        data.put("userName", account.name);
        data.put("token", token());
        data.put("refreshToken", refreshToken);
        return data;
    }

    private String token() {
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        return hex(bytes);
    }

    private String decrypt(String cipherText) throws Refusal {
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, privateKey);
            return new String(cipher.doFinal(Base64.getMimeDecoder().decode(cipherText)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new Refusal(BAD_REQUEST, "密码无法解密");
        }
    }

    private static String required(Map<String, String> params, String name) throws Refusal {
        String value = params.get(name);
        if (value == null || value.isEmpty()) {
            throw new Refusal(BAD_REQUEST, "缺少参数 " + name);
        }
        return value;
    }

    private static JSONObject reply(int result, String msg, JSONObject data) throws JSONException {
        JSONObject answer = new JSONObject();
        answer.put("result", result);
        answer.put("msg", msg);
        answer.put("data", data);
        return answer;
    }

    private static void page(HttpExchange exchange, String title) throws IOException {
        send(exchange, 200, "text/html; charset=utf-8", "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>"
                + title + "</title></head><body><h1>" + title + "</h1><p>" + title
                + "（账号服务替身页面）</p><p><a id=\"close\" href=\"javascript:JavaBind.close()\">关闭</a></p></body></html>");
    }

    private static void send(HttpExchange exchange, int status, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private static Map<String, String> form(String body) throws IOException {
        Map<String, String> params = new HashMap<String, String>();
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
        return params;
    }

    private static String readText(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static byte[] digest(String algorithm, String text) {
        try {
            return MessageDigest.getInstance(algorithm).digest(text.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
