/*
 * Stand-in for the lender API (api.lender.example and api.loans.example, paths
 * /center/transmit/2.0.1/NAME), which can't be had here. A small HTTP server on 127.0.0.1 that
 * speaks the app's protocol: form fields iv and data in, JSON {code, msg, iv, data} out, data
 * AES/CBC encrypted with the key the app shares. It works from stubs/lender-data.json and keeps
 * users, applications and reports in memory. The app reaches it through -Dlender.api=url().
 */
package lender;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class LenderApiStub {
    private static final byte[] KEY = "sekolah-lender16".getBytes(StandardCharsets.UTF_8);
    private static final int PAGE_SIZE = 10;

    private final HttpServer server;
    public final JSONObject store;
    public final Map<String, String> users = new ConcurrentHashMap<>();
    public final List<JSONObject> applications = new CopyOnWriteArrayList<>();
    public final List<String> reports = new CopyOnWriteArrayList<>();

    public LenderApiStub(String dataFile) throws IOException {
        store = JSON.parseObject(new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/center/transmit/2.0.1/", this::handle);
        server.createContext("/policy", exchange -> send(exchange, "text/html", "<html><head><title>Privacy policy</title></head>"
                + "<body>We keep your mobile number and the loans you apply for.</body></html>"));
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String name = path.substring(path.lastIndexOf('/') + 1);
        Map<String, String> form = new HashMap<>();
        for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2) {
                form.put(URLDecoder.decode(kv[0], "UTF-8"), URLDecoder.decode(kv[1], "UTF-8"));
            }
        }
        JSONObject out = new JSONObject();
        JSONObject data = new JSONObject();
        try {
            JSONObject in = JSON.parseObject(new String(crypt(Cipher.DECRYPT_MODE, form.get("iv"), Base64.getDecoder().decode(form.get("data"))), StandardCharsets.UTF_8));
            out.put("msg", answer(name, in, data));
        } catch (Exception e) {
            out.put("msg", "Bad request: " + e);
        }
        out.put("code", out.getString("msg").equals("ok") ? 0 : 1);
        String iv = randomIv();
        try {
            out.put("iv", iv);
            out.put("data", Base64.getEncoder().encodeToString(crypt(Cipher.ENCRYPT_MODE, iv, data.toJSONString().getBytes(StandardCharsets.UTF_8))));
        } catch (Exception e) {
            throw new IOException(e);
        }
        send(exchange, "application/json", out.toJSONString());
    }

    /**
     * Fills data for the call name and returns "ok", or returns why it was refused.
     */
    private String answer(String name, JSONObject in, JSONObject data) {
        switch (name) {
            case "app.init":
                data.put("cate_list", store.getJSONArray("categories"));
                data.put("privacy_policy", url() + "/policy");
                return "ok";
            case "User.login": {
                String mobile = in.getString("mobile");
                String password = in.getString("password");
                if (mobile == null || password == null) {
                    return "Mobile and password are required";
                }
                String known = users.putIfAbsent(mobile, password);
                if (known != null && !known.equals(password)) {
                    return "Wrong password";
                }
                data.put("mobile", mobile);
                return "ok";
            }
            case "index.index": {
                List<Object> list = new ArrayList<>();
                for (Object product : store.getJSONArray("products")) {
                    if (((JSONObject) product).getString("cate_id").equals(in.getString("cid"))) {
                        list.add(product);
                    }
                }
                int from = Math.min(list.size(), (in.getIntValue("page") - 1) * PAGE_SIZE);
                data.put("product", list.subList(Math.max(0, from), Math.min(list.size(), from + PAGE_SIZE)));
                return "ok";
            }
            case "Product.detail": {
                JSONObject product = product(in.getString("id"));
                if (product == null) {
                    return "No such product";
                }
                data.putAll(product);
                return "ok";
            }
            case "Product.apply": {
                JSONObject product = product(in.getString("id"));
                if (product == null) {
                    return "No such product";
                }
                long amount = in.getLongValue("loan_amount");
                if (amount < product.getLongValue("loan_amount_min") || amount > product.getLongValue("loan_amount_max")) {
                    return "Amount out of range";
                }
                if (!product.getJSONArray("loan_days").contains(in.getString("loan_days"))) {
                    return "No such loan term";
                }
                applications.add(in);
                return "ok";
            }
            case "Stats.activate":
            case "Stats.productAccess":
            case "Stats.productPosition":
                reports.add(name + " " + in.toJSONString());
                System.out.println("lender API stand-in: report " + name + " " + in.toJSONString());
                return "ok";
            default:
                return "Unknown call " + name;
        }
    }

    private JSONObject product(String id) {
        JSONArray products = store.getJSONArray("products");
        for (int i = 0; i < products.size(); i++) {
            if (products.getJSONObject(i).getString("id").equals(id)) {
                return products.getJSONObject(i);
            }
        }
        return null;
    }

    private static byte[] crypt(int mode, String iv, byte[] input) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(KEY, "AES"), new IvParameterSpec(iv.getBytes(StandardCharsets.UTF_8)));
        return cipher.doFinal(input);
    }

    private static String randomIv() {
        String chars = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
        SecureRandom random = new SecureRandom();
        StringBuilder iv = new StringBuilder();
        for (int i = 0; i < 16; i++) {
            iv.append(chars.charAt(random.nextInt(chars.length())));
        }
        return iv.toString();
    }

    private static void send(HttpExchange exchange, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
