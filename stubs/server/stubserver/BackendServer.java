/*
 * Stand-in for the plug-in's servers, which can't be had here: one HTTP server on this machine's
 * loopback address, on a free port, that plays the backend gateway (the commands of the backend
 * channel). Runs reach it through the JVM's http.proxyHost / http.proxyPort settings, so the
 * plug-in keeps its own URLs. Answers are computed from the requests and the server's state:
 * each account starts with an hour of time, and usage reports spend it.
 */
package stubserver;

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
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class BackendServer {

    public static final int OK = 0;
    public static final int ERR_BAD_REQUEST = 1;
    public static final int ERR_UNKNOWN_COMMAND = 2;
    public static final long START_BALANCE = 3600L;

    private final HttpServer http;
    private final Map<String, WiFiAccountStat> accounts = new ConcurrentHashMap<String, WiFiAccountStat>();
    public final List<WiFiStatus> statusReports = new CopyOnWriteArrayList<WiFiStatus>();
    public final List<ReportSpeedReq> speedReports = new CopyOnWriteArrayList<ReportSpeedReq>();

    private BackendServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", this::handle);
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
        try {
            if ("sso.ixrivia.example".equals(host(exchange)) && uri.getPath().startsWith("/cmd/")) {
                answer = command(uri.getPath().substring(5), query(uri, "uin"), new JceInputStream(body));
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

    private static String query(URI uri, String name) {
        String query = uri.getQuery();
        if (query != null) {
            for (String pair : query.split("&")) {
                if (pair.startsWith(name + "=")) {
                    return pair.substring(name.length() + 1);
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
