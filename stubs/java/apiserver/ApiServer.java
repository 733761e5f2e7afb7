// Stand-in for the app's HTTP API (the real server can't be had): accounts, serial codes, the version check
// and a resource library served from a folder, all kept in memory. Start: ApiServer [port] [latestVersion] [library]
package apiserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class ApiServer {

    private static class Member {
        String code, name, phone, email, birthday, area;
        int sex;
        transient String password;
    }

    private static class Version {
        boolean lastVersoin, overTime;
        String url;
    }

    private static class Serial {
        String code, name, remark;
        transient String userCode;
    }

    private static class Folder {
        long id;
        String name;
        int resourcetype;
        transient long pid;
    }

    private static class Music {
        long id;
        String name, path, wordPath;
        int storeType = 2;
        transient long pid;
    }

    private final HttpServer http;
    private final String latestVersion;
    private final File library;
    private final Gson gson = new GsonBuilder().serializeNulls().create();
    private final Random random = new Random();
    private final Map<String, Member> members = new LinkedHashMap<String, Member>();
    private final Map<String, String> validationCodes = new HashMap<String, String>();
    private final Map<String, Serial> serials = new LinkedHashMap<String, Serial>();
    private final List<String> shares = new ArrayList<String>();
    private final List<String> downs = new ArrayList<String>();
    private final List<Folder> folders = new ArrayList<Folder>();
    private final List<Music> musics = new ArrayList<Music>();
    private long nextId = 1;
    private String lastValidationCode;

    private ApiServer(int port, String latestVersion, File library) throws IOException {
        this.latestVersion = latestVersion;
        this.library = library.getCanonicalFile();
        scan(this.library, 0, "");
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/repeter/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    serve(exchange);
                } catch (RuntimeException e) {
                    e.printStackTrace();
                    send(exchange, 500, "text/plain", String.valueOf(e).getBytes("UTF-8"));
                }
            }
        });
        http.start();
    }

    public static ApiServer start(int port, String latestVersion, File library) throws IOException {
        return new ApiServer(port, latestVersion, library);
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** The last code sent to a phone, as its text message would show it. */
    public synchronized String getLastValidationCode() {
        return lastValidationCode;
    }

    public synchronized List<String> getDowns() {
        return new ArrayList<String>(downs);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        String version = args.length > 1 ? args[1] : "1.0";
        File library = new File(args.length > 2 ? args[2] : "stubs/library");
        ApiServer server = start(port, version, library);
        System.out.println("ApiServer listening on http://127.0.0.1:" + server.getPort() + "/repeter (latest version "
                + version + ", library " + server.library + ")");
    }

    // Gives every folder and track an id, parents before children, in name order.
    private void scan(File dir, long pid, String rel) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        Arrays.sort(files);
        for (File f : files) {
            if (f.isDirectory()) {
                Folder folder = new Folder();
                folder.id = nextId++;
                folder.pid = pid;
                folder.name = f.getName();
                folder.resourcetype = 1;
                for (File c : f.listFiles()) {
                    if (c.isDirectory()) {
                        folder.resourcetype = 0;
                    }
                }
                folders.add(folder);
                scan(f, folder.id, rel + "\\" + f.getName());
            } else if (pid != 0 && !f.getName().toLowerCase().endsWith(".lrc")) {
                String base = f.getName().contains(".") ? f.getName().substring(0, f.getName().lastIndexOf('.')) : f.getName();
                Music music = new Music();
                music.id = nextId++;
                music.pid = pid;
                music.name = base;
                music.path = rel + "\\" + f.getName();
                music.wordPath = new File(dir, base + ".lrc").exists() ? rel + "\\" + base + ".lrc" : null;
                musics.add(music);
            }
        }
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring("/repeter/".length());
        if (path.startsWith("resource/")) {
            sendFile(exchange, path.substring("resource/".length()));
            return;
        }
        Map<String, String> p = params(exchange);
        if ("api/resource/getResource".equals(path)) {
            sendFile(exchange, p.get("path") == null ? "" : p.get("path"));
            return;
        }
        Object[] result;
        synchronized (this) {
            result = answer(path, p, exchange);
        }
        if (result == null) {
            send(exchange, 404, "text/plain", ("no such call: " + path).getBytes("UTF-8"));
        } else {
            Map<String, Object> json = new LinkedHashMap<String, Object>();
            json.put("success", result[0]);
            json.put("msg", result[1]);
            json.put("obj", result[2]);
            int status = result.length > 3 ? (Integer) result[3] : 200;
            send(exchange, status, "application/json;charset=UTF-8", gson.toJson(json).getBytes("UTF-8"));
        }
    }

    private static Object[] ok(String msg, Object obj) {
        return new Object[]{true, msg, obj};
    }

    private static Object[] fail(String msg) {
        return new Object[]{false, msg, null};
    }

    // One api/ call: {success, msg, obj[, http status]}, or null for an unknown call.
    private Object[] answer(String path, Map<String, String> p, HttpExchange exchange) {
        String phone = p.get("phone");
        if ("api/member/SendValidationCode".equals(path)) {
            if (empty(phone)) {
                return fail("请输入手机号码");
            }
            boolean requireExit = Boolean.parseBoolean(p.get("requireExit"));
            if (requireExit && find(phone) == null) {
                return fail("该手机号码尚未注册");
            }
            if (!requireExit && find(phone) != null) {
                return fail("该手机号码已注册");
            }
            String code = String.format("%06d", random.nextInt(1000000));
            validationCodes.put(phone, code);
            lastValidationCode = code;
            System.out.println("SMS to " + phone + ": 您的验证码是 " + code);
            return ok("验证码已发送", null);
        } else if ("api/member/CheckValidationCode".equals(path)) {
            return codeMatches(phone, p.get("validationCode")) ? ok("验证成功", null) : fail("验证码错误");
        } else if ("api/member/UserRegister".equals(path)) {
            if (empty(phone) || empty(p.get("password"))) {
                return fail("手机号码和密码不能为空");
            }
            if (find(phone) != null) {
                return fail("该手机号码已注册");
            }
            if (!codeMatches(phone, p.get("validationCode"))) {
                return fail("验证码错误");
            }
            validationCodes.remove(phone);
            Member m = new Member();
            m.code = phone;
            m.phone = phone;
            m.name = empty(p.get("name")) ? phone : p.get("name");
            m.password = p.get("password");
            members.put(m.code, m);
            return ok("注册成功", m);
        } else if ("api/member/Login".equals(path)) {
            Member m = find(phone);
            if (m == null || !m.password.equals(p.get("password"))) {
                return fail("手机号码或密码错误");
            }
            return ok("登录成功", m);
        } else if ("api/member/GetUserInfo".equals(path)) {
            Member m = find(empty(p.get("SearchMemberCode")) ? p.get("MemberCode") : p.get("SearchMemberCode"));
            return m == null ? fail("用户不存在") : ok("", m);
        } else if ("api/member/Edit".equals(path)) {
            Member m = find(p.get("code"));
            if (m == null) {
                return fail("用户不存在");
            }
            if (phone != null && find(phone) != null && find(phone) != m) {
                return fail("该手机号码已被使用");
            }
            m.name = p.containsKey("name") ? p.get("name") : m.name;
            m.sex = p.containsKey("sex") ? Integer.parseInt(p.get("sex")) : m.sex;
            m.phone = phone != null ? phone : m.phone;
            m.email = p.containsKey("email") ? p.get("email") : m.email;
            m.birthday = p.containsKey("birthday") ? p.get("birthday") : m.birthday;
            m.area = p.containsKey("area") ? p.get("area") : m.area;
            return ok("修改成功", m);
        } else if ("api/member/editUserPwd".equals(path)) {
            Member m = find(p.get("code"));
            if (m == null || !m.password.equals(p.get("oldPwd"))) {
                return fail("原密码错误");
            }
            if (empty(p.get("pwd"))) {
                return fail("新密码不能为空");
            }
            m.password = p.get("pwd");
            return ok("密码修改成功", null);
        } else if ("api/member/editUserPhone".equals(path)) {
            Member m = find(p.get("code"));
            if (m == null || !m.password.equals(p.get("passowrd"))) {
                return fail("密码错误");
            }
            if (empty(phone)) {
                return fail("请输入手机号码");
            }
            if (find(phone) != null && find(phone) != m) {
                return fail("该手机号码已被使用");
            }
            m.phone = phone;
            return ok("手机号码修改成功", m);
        } else if ("api/member/resetPasswordByValidationCode".equals(path)) {
            Member m = find(p.get("code"));
            if (m == null) {
                return fail("该手机号码尚未注册");
            }
            if (!codeMatches(p.get("code"), p.get("validationCode"))) {
                return fail("验证码错误");
            }
            if (empty(p.get("pwd"))) {
                return fail("新密码不能为空");
            }
            validationCodes.remove(p.get("code"));
            m.password = p.get("pwd");
            return ok("密码重置成功", null);
        } else if ("api/member/getAndriodLatestVersion".equals(path)) {
            Version v = new Version();
            v.lastVersoin = compareVersions(p.get("version"), latestVersion) >= 0;
            v.overTime = !v.lastVersoin;
            v.url = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/repeter/download/repeater-"
                    + latestVersion + ".apk";
            return ok(v.lastVersoin ? "已是最新版本" : "有新版本 " + latestVersion, v);
        } else if ("api/member/addShare".equals(path)) {
            shares.add(p.get("code") + " " + p.get("type"));
            return ok("", null);
        } else if ("api/member/addDown".equals(path)) {
            downs.add(p.get("userCode"));
            return ok("", null);
        } else if ("api/member/getUserDown".equals(path)) {
            return members.containsKey(p.get("userCode")) ? ok("", null) : fail("请先注册登录后再下载");
        } else if ("api/member/getIsVip".equals(path)) {
            return ok("您还不是会员", false);
        } else if ("api/serialcode/getAllSerialcodes".equals(path)) {
            List<Serial> list = new ArrayList<Serial>();
            for (Serial s : serials.values()) {
                if (s.userCode.equals(p.get("userCode"))) {
                    list.add(s);
                }
            }
            return ok("", list);
        } else if ("api/serialcode/addServial".equals(path)) {
            if (!members.containsKey(p.get("userCode"))) {
                return fail("用户不存在");
            }
            Serial s = new Serial();
            do {
                s.code = String.format("%04X-%04X-%04X", random.nextInt(0x10000), random.nextInt(0x10000),
                        random.nextInt(0x10000));
            } while (serials.containsKey(s.code));
            s.userCode = p.get("userCode");
            s.name = p.get("name");
            s.remark = p.get("remark");
            serials.put(s.code, s);
            return ok("添加成功", s);
        } else if ("api/serialcode/editServial".equals(path)) {
            Serial s = serials.get(p.get("code"));
            if (s == null) {
                return fail("序列号不存在");
            }
            s.name = p.get("name");
            s.remark = p.get("remark");
            return ok("修改成功", s);
        } else if ("api/serialcode/deleteServial".equals(path)) {
            return serials.remove(p.get("code")) == null ? fail("序列号不存在") : ok("删除成功", null);
        } else if ("api/resource/getDic".equals(path)) {
            List<Folder> list = new ArrayList<Folder>();
            for (Folder f : folders) {
                if (String.valueOf(f.pid).equals(p.get("pid"))) {
                    list.add(f);
                }
            }
            return ok("", list);
        } else if ("api/resource/getMusic".equals(path)) {
            List<Music> list = new ArrayList<Music>();
            for (Music m : musics) {
                if (String.valueOf(m.pid).equals(p.get("pid"))) {
                    list.add(m);
                }
            }
            return ok("", list);
        } else if ("api/resource/getUserDatakey".equals(path)) {
            // Stands for the licence server: no key is ever given out.
            return new Object[]{false, "没有授权", null, 403};
        }
        return null;
    }

    // A member by code or by phone (the code is the phone number it registered with).
    private Member find(String codeOrPhone) {
        if (codeOrPhone == null) {
            return null;
        }
        if (members.containsKey(codeOrPhone)) {
            return members.get(codeOrPhone);
        }
        for (Member m : members.values()) {
            if (codeOrPhone.equals(m.phone)) {
                return m;
            }
        }
        return null;
    }

    private boolean codeMatches(String phone, String code) {
        return phone != null && code != null && code.equals(validationCodes.get(phone));
    }

    private static boolean empty(String s) {
        return s == null || s.trim().length() == 0;
    }

    private static int compareVersions(String a, String b) {
        String[] x = (a == null ? "0" : a).split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = number(i < x.length ? x[i] : "0") - number(i < y.length ? y[i] : "0");
            if (d != 0) {
                return d;
            }
        }
        return 0;
    }

    private static int number(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    // Query parameters and, for a POST, the form fields of the body.
    private static Map<String, String> params(HttpExchange exchange) throws IOException {
        Map<String, String> p = new HashMap<String, String>();
        decodeForm(exchange.getRequestURI().getRawQuery(), p);
        decodeForm(new String(readAll(exchange.getRequestBody()), "UTF-8"), p);
        return p;
    }

    private static void decodeForm(String form, Map<String, String> into) throws IOException {
        if (form == null) {
            return;
        }
        for (String pair : form.split("&")) {
            if (pair.length() > 0) {
                int eq = pair.indexOf('=');
                String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                into.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
    }

    // A library file by its path relative to the library, with back or forward slashes.
    private void sendFile(HttpExchange exchange, String relative) throws IOException {
        File file = library;
        for (String part : relative.split("[\\\\/]")) {
            if (part.length() > 0) {
                file = new File(file, part);
            }
        }
        file = file.getCanonicalFile();
        if (!file.isFile() || !file.getPath().startsWith(library.getPath() + File.separator)) {
            send(exchange, 404, "application/json;charset=UTF-8",
                    "{\"success\":false,\"msg\":\"文件不存在\",\"obj\":null}".getBytes("UTF-8"));
            return;
        }
        InputStream in = new FileInputStream(file);
        try {
            send(exchange, 200, file.getName().endsWith(".lrc") ? "text/plain;charset=UTF-8" : "audio/mpeg", readAll(in));
        } finally {
            in.close();
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }
}
