/*
 * Stand-in for the plug-in's servers, which can't be had here: one HTTP server on this machine's
 * loopback address, on a free port, that plays the backend gateway (the commands of the backend
 * channel). Runs reach it through the JVM's http.proxyHost / http.proxyPort settings, so the
 * plug-in keeps its own URLs. Answers are computed from the requests and the server's state:
 * each account starts with an hour of time, and usage reports spend it. It also serves the
 * supplier jars, which it builds at start from the stand-in supplier's compiled classes (see
 * stubsupplier.PortalSupplier), with their real size and md5, and it plays the hotspots' captive
 * portal, which lets in only the login keys it has been given for an SSID, the ad service's
 * images, and the speed-test file, at a set pace.
 */
package stubserver;

import IxriVia.IxriViaJarInfo;
import IxriVia.ReportSpeedReq;
import IxriVia.ReportSpeedRsp;
import IxriVia.WiFiStatus;
import MQQ.WiFiAccountStat;
import MQQ.WiFiUsedData;

import com.qq.taf.jce.JceDecodeException;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * handle routes each request by host, read from the absolute URI of a proxied request or else from
 * the Host header, minus any port. Commands decode a JCE body and answer a result code at tag 0
 * and data from tag 1; a body that fails to decode gets ERR_BAD_REQUEST, still with status 200.
 * Jars, ad images and portal replies are fixed bytes, a refused portal login gets 403 and anything
 * else 404. Accounts are made on first use and updated under the account's lock; the public lists
 * and sets record reports and downloads and hold settings a caller may change while the server
 * runs.
 */
public class BackendServer {

    public static final int OK = 0;
    public static final int ERR_BAD_REQUEST = 1;
    public static final int ERR_UNKNOWN_COMMAND = 2;
    public static final long START_BALANCE = 3600L;

    private final HttpServer http;
    private final Map<String, WiFiAccountStat> accounts = new ConcurrentHashMap<String, WiFiAccountStat>();
    public final List<WiFiStatus> statusReports = new CopyOnWriteArrayList<WiFiStatus>();
    public final List<ReportSpeedReq> speedReports = new CopyOnWriteArrayList<ReportSpeedReq>();

    public static final String SUPPLIER_CLASS = "stubsupplier.PortalSupplier";

    private final byte[] supplierJar;
    private final Map<String, IxriViaJarInfo> jars = new ConcurrentHashMap<String, IxriViaJarInfo>();
    private final Map<String, Set<String>> portalKeys = new ConcurrentHashMap<String, Set<String>>();
    /** Portal logins and logouts as "login SSID" / "logout SSID", in order. */
    public final List<String> portalLog = new CopyOnWriteArrayList<String>();
    /** Networks the backend knows as fake hotspots, or as phishing. */
    public final Set<String> fakeSsids = ConcurrentHashMap.newKeySet();
    public final Set<String> phishingSsids = ConcurrentHashMap.newKeySet();
    /** The ad service's ads, each a map of AdViewObject's field names to text, and its images by path. */
    public final List<Map<String, String>> ads = new CopyOnWriteArrayList<Map<String, String>>();
    public final Map<String, byte[]> adImages = new ConcurrentHashMap<String, byte[]>();
    public final List<String> adImageDownloads = new CopyOnWriteArrayList<String>();
    /** The speed-test file's pace in bytes a second, for ten seconds; 0 makes it unavailable. */
    public volatile int speedTestRate = 256 * 1024;
    public final List<String> speedTestRequests = new CopyOnWriteArrayList<String>();
    public final List<String> jarDownloads = new CopyOnWriteArrayList<String>();

    private BackendServer() throws IOException {
        supplierJar = buildSupplierJar(Paths.get(System.getProperty("stub.supplierClasses", "target/supplier-classes")));
        addJar("campus", "1001", 2, "CMCC-EDU", ".*-Campus");
        addJar("hotspot", "1002", 2, "QQ-WiFi.*");
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", this::handle);
        http.setExecutor(Executors.newCachedThreadPool());
        http.start();
    }

    /** Starts the server and points the JVM's HTTP proxy setting at it. */
    public static BackendServer start() throws IOException {
        BackendServer server = new BackendServer();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.http.getAddress().getPort()));
        return server;
    }

    public void stop() {
        http.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        URI uri = exchange.getRequestURI();
        byte[] body = readAll(exchange.getRequestBody());
        byte[] answer;
        String host = host(exchange);
        try {
            if ("sso.ixrivia.example".equals(host) && uri.getPath().startsWith("/cmd/")) {
                answer = command(uri.getPath().substring(5), query(uri.getQuery(), "uin"), new JceInputStream(body));
            } else if ("jar.ixrivia.example".equals(host) && jars.containsKey(uri.getPath().replaceAll("^/|\\.jar$", ""))) {
                jarDownloads.add(uri.getPath());
                answer = supplierJar;
            } else if ("speedtest.example".equals(host)) {
                speedTest(exchange);
                return;
            } else if ("ad.ixrivia.example".equals(host) && adImages.containsKey(uri.getPath())) {
                adImageDownloads.add(uri.getPath());
                answer = adImages.get(uri.getPath());
            } else if ("portal.ixrivia.example".equals(host)) {
                String form = new String(body, StandardCharsets.UTF_8);
                String ssid = query(form, "ssid");
                portalLog.add(uri.getPath().substring(1) + " " + ssid);
                if ("/login".equals(uri.getPath()) && !portalKeys.getOrDefault(ssid, Set.of()).contains(query(form, "key"))) {
                    exchange.sendResponseHeaders(403, -1);
                    exchange.close();
                    return;
                }
                answer = "OK".getBytes(StandardCharsets.UTF_8);
            } else {
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
            }
        } catch (JceDecodeException e) {
            answer = result(ERR_BAD_REQUEST).toByteArray();
        }
        exchange.sendResponseHeaders(200, answer.length);
        OutputStream out = exchange.getResponseBody();
        out.write(answer);
        out.close();
    }

    /** Streams the speed-test file at speedTestRate, in tenths of a second, until the client stops reading. */
    private void speedTest(HttpExchange exchange) throws IOException {
        speedTestRequests.add(exchange.getRequestURI().getPath());
        int rate = speedTestRate;
        if (rate <= 0) {
            exchange.sendResponseHeaders(503, -1);
            exchange.close();
            return;
        }
        exchange.sendResponseHeaders(200, rate * 10L);
        byte[] tenth = new byte[rate / 10];
        try (OutputStream out = exchange.getResponseBody()) {
            for (int i = 0; i < 100; i++) {
                out.write(tenth);
                out.flush();
                Thread.sleep(100);
            }
        } catch (IOException | InterruptedException e) {
            // the client has its samples and stopped reading
        }
    }

    private JceOutputStream result(int code) {
        JceOutputStream out = new JceOutputStream();
        out.write(code, 0);
        return out;
    }

    private byte[] command(String cmd, String uin, JceInputStream in) {
        JceOutputStream out;
        switch (cmd) {
            case "account_info":
                out = result(OK);
                out.write(account(uin), 1);
                out.write(new ArrayList<Map<String, String>>(ads), 2);
                break;
            case "report_speed": {
                ReportSpeedReq req = (ReportSpeedReq) in.read(new ReportSpeedReq(), 1, true);
                int code = req.sBssid.isEmpty() ? ERR_BAD_REQUEST : OK;
                if (code == OK) {
                    speedReports.add(req);
                }
                out = result(code);
                out.write(new ReportSpeedRsp(code), 1);
                break;
            }
            case "report_status": {
                List<?> list = (List<?>) in.read(templateList(new WiFiStatus()), 1, true);
                for (Object status : list) {
                    statusReports.add((WiFiStatus) status);
                }
                out = result(OK);
                break;
            }
            case "report_usage": {
                List<?> list = (List<?>) in.read(templateList(new WiFiUsedData()), 1, true);
                WiFiAccountStat stat = account(uin);
                synchronized (stat) {
                    for (Object item : list) {
                        WiFiUsedData used = (WiFiUsedData) item;
                        stat.usedTotalTime += used.usedTime;
                        stat.usedTotalFlow += used.usedFlow;
                        if (used.feeType == WiFiUsedData.FEE_TYPE_FREE) {
                            stat.usedFreeTime += used.usedTime;
                            stat.usedFreeFlow += used.usedFlow;
                        }
                    }
                    stat.timeBalance = Math.max(0L, stat.acquiredTotalTime - stat.usedTotalTime);
                }
                out = result(OK);
                out.write(stat, 1);
                break;
            }
            case "jar_infos":
                out = result(OK);
                out.write(new ArrayList<IxriViaJarInfo>(jars.values()), 1);
                break;
            case "open_id": {
                String appid = in.readString(1, true);
                boolean known = jars.values().stream().anyMatch(jar -> jar.appid.equals(appid));
                out = result(known ? OK : ERR_BAD_REQUEST);
                if (known) {
                    out.write(md5(("openid:" + uin + ":" + appid).getBytes(StandardCharsets.UTF_8)).substring(0, 16), 1);
                }
                break;
            }
            case "security_verdict": {
                String ssid = in.readString(1, true);
                out = result(OK);
                out.write(fakeSsids.contains(ssid) ? 1 : 0, 1);
                out.write(phishingSsids.contains(ssid) ? 1 : 0, 2);
                break;
            }
            default:
                out = result(ERR_UNKNOWN_COMMAND);
        }
        return out.toByteArray();
    }

    /** The account's figures; a new account starts with START_BALANCE seconds. */
    public WiFiAccountStat account(String uin) {
        return accounts.computeIfAbsent(uin, key -> {
            WiFiAccountStat stat = new WiFiAccountStat();
            stat.acquiredTotalTime = START_BALANCE;
            stat.timeBalance = START_BALANCE;
            return stat;
        });
    }

    /** Lists a supplier jar (the stand-in supplier's jar) under this pkgid. */
    public void addJar(String pkgid, String appid, int version, String... ssidPatterns) {
        Map<String, String> extras = new HashMap<String, String>();
        extras.put("ConnClassName", SUPPLIER_CLASS);
        extras.put("DisconnClassName", SUPPLIER_CLASS);
        jars.put(pkgid, new IxriViaJarInfo(pkgid, appid, supplierJar.length, version, md5(supplierJar),
                "http://jar.ixrivia.example/" + pkgid + ".jar", (byte) 0, new ArrayList<String>(List.of(ssidPatterns)),
                extras, (byte) 1));
    }

    /** Lets the portal of this SSID accept this login key or password. */
    public void allowLogin(String ssid, String key) {
        portalKeys.computeIfAbsent(ssid, k -> ConcurrentHashMap.newKeySet()).add(key);
    }

    private static byte[] buildSupplierJar(Path classes) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes); Stream<Path> files = Files.walk(classes)) {
            for (Path file : (Iterable<Path>) files.filter(Files::isRegularFile)::iterator) {
                zip.putNextEntry(new ZipEntry(classes.relativize(file).toString().replace(File.separatorChar, '/')));
                zip.write(Files.readAllBytes(file));
                zip.closeEntry();
            }
        }
        return bytes.toByteArray();
    }

    private static String md5(byte[] data) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static ArrayList<Object> templateList(Object element) {
        ArrayList<Object> list = new ArrayList<Object>();
        list.add(element);
        return list;
    }

    private static String host(HttpExchange exchange) {
        String host = exchange.getRequestURI().getHost();
        if (host == null) {
            host = exchange.getRequestHeaders().getFirst("Host");
        }
        return host == null ? "" : host.replaceFirst(":\\d+$", "");
    }

    private static String query(String query, String name) {
        if (query != null) {
            for (String pair : query.split("&")) {
                if (pair.startsWith(name + "=")) {
                    return URLDecoder.decode(pair.substring(name.length() + 1), StandardCharsets.UTF_8);
                }
            }
        }
        return "";
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            bytes.write(buf, 0, n);
        }
        return bytes.toByteArray();
    }
}
