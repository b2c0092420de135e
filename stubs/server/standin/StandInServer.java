// Stand-in for the app's server: every host the app calls, answered on the loopback address. Test
// support, not part of the app; see the class comment below.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * STAND-IN for the app's server (no real service is reachable here): one HTTPS server on the
 * loopback address that answers every call the app makes (JOBS.md §4.1, BRIEF.md contract), keeping
 * its state in memory from a small data file. Answers are computed from that state and from what was
 * sent. JDK only, so it runs as a single source file:
 * {@code java stubs/server/standin/StandInServer.java [port] [data.json]}; keystore from
 * -Dstandin.keystore (default target/standin/server.p12, password -Dstandin.password, "standin").
 * Dispatch is on the Host header and the path. On any host, for tests: GET /_state (the whole state), POST /_reset
 * (back to the data file), GET /_files/&lt;pod|vcl&gt;/&lt;id&gt;/&lt;name&gt; (an uploaded file).
 */
public final class StandInServer {
    public static final String[] HOSTS = {"api.service.example", "app.tracker.example", "app.service.example",
            "app.fleetops.example", "app.fleetcheck.example", "server.example", "assets.example", "docs.google.com"};
    /** Driving speed used for route times, metres per second (40 km/h). */
    static final double SPEED = 40000.0 / 3600.0;

    final int port;
    final Path data, keystore;
    final String password;
    final Map<String, Object> state = new LinkedHashMap<>();
    /** Uploaded files by "<kind>/<id>/<file name>" (kind pod or vcl). */
    final Map<String, byte[]> files = new LinkedHashMap<>();
    int seq = 0;
    HttpsServer server;
    ExecutorService pool;

    public StandInServer(int port, Path data, Path keystore, String password) throws IOException {
        this.port = port;
        this.data = data;
        this.keystore = keystore;
        this.password = password;
        reset();
    }

    /** Back to the data file's state. */
    public synchronized void reset() throws IOException {
        state.clear();
        files.clear();
        seq = 0;
        state.putAll(map(Json.parse(new String(Files.readAllBytes(data), StandardCharsets.UTF_8))));
        for (String k : new String[]{"organisations", "devices", "groups", "runs", "reviews", "jobs", "checklists",
                "submissions", "transfers", "pods", "errors", "crashes", "pings", "signups", "pickups"}) {
            state.putIfAbsent(k, new ArrayList<>());
        }
        state.putIfAbsent("colors", new LinkedHashMap<>());
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 443;
        Path data = Paths.get(args.length > 1 ? args[1] : "stubs/server/data.json");
        StandInServer s = new StandInServer(port, data, Paths.get(System.getProperty("standin.keystore", "target/standin/server.p12")),
                System.getProperty("standin.password", "standin")).start();
        System.out.println("stand-in server on https://<" + String.join("|", HOSTS) + ">:" + port + " from " + data);
        Runtime.getRuntime().addShutdownHook(new Thread(s::stop));
    }

    public StandInServer start() throws Exception {
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(keystore)) {
            ks.load(in, password.toCharArray());
        }
        // The first provider's TLS: with Robolectric's Conscrypt put first, the JDK's own TLS server fails inside
        // (its EC set-up runs into Conscrypt), while Conscrypt's serves the same key.
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, password.toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "standin-server");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(pool);
        server.createContext("/", this::exchange);
        server.start();
        return this;
    }

    public void stop() {
        if (server != null) server.stop(0);
        if (pool != null) pool.shutdownNow();
        server = null;
    }

    /** The whole state as JSON text (files as name and size). */
    public synchronized String stateJson() {
        Map<String, Object> copy = new LinkedHashMap<>(state);
        Map<String, Object> f = new LinkedHashMap<>();
        files.forEach((k, v) -> f.put(k, v.length));
        copy.put("files", f);
        return Json.write(copy);
    }

    /** A parsed copy of the state. */
    public Map<String, Object> state() {
        return parseJson(stateJson());
    }

    /** A JSON object as LinkedHashMap/ArrayList/String/Long/Double/Boolean. */
    public static Map<String, Object> parseJson(String text) {
        return map(Json.parse(text));
    }

    /** An uploaded file: kind "pod" (id = job id) or "vcl" (id = submission id). */
    public synchronized byte[] file(String kind, String id, String name) {
        return files.get(kind + "/" + id + "/" + name);
    }

    /** Plays the other driver: accepts or rejects a pending transfer. Returns the new status or null. */
    public synchronized String answerTransfer(String tid, boolean accept) {
        Map<String, Object> t = find("transfers", "id", tid);
        if (t == null || !"pending".equals(t.get("stat"))) return null;
        t.put("stat", accept ? "accepted" : "rejected");
        if (accept) {
            for (Object id : list(t.get("ids"))) {
                Map<String, Object> job = find("jobs", "id", id);
                job.put("_driver", t.get("to"));
                job.put("rstat", "added");
            }
        }
        return str(t.get("stat"));
    }

    // ---------------------------------------------------------------- HTTP plumbing

    static final class Req {
        String method, host, path, did, key;
        Map<String, String> query = new LinkedHashMap<>();
        Map<String, String> headers = new LinkedHashMap<>();
        byte[] body;
        Matcher m;

        String text() {
            return new String(body, StandardCharsets.UTF_8);
        }

        Map<String, Object> json() {
            return body.length == 0 ? new LinkedHashMap<>() : map(Json.parse(text()));
        }
    }

    static final class Res {
        final int code;
        final String type;
        final byte[] body;

        Res(int code, String type, byte[] body) {
            this.code = code;
            this.type = type;
            this.body = body;
        }
    }

    interface Handler {
        Object handle(Req r) throws Exception;
    }

    final List<Object[]> routes = new ArrayList<>();

    {
        route("POST", "app.tracker.example", "/v3/signup.json", this::signup);
        route("POST", "app.tracker.example", "/v3/jobs/([^/]+)/reattempt.json", this::reattempt);
        route("POST", "api.service.example", "/v3/jobs/start.json", this::start);
        route("PUT", "api.service.example", "/v3/jobs/current.json", this::current);
        route("GET", "api.service.example", "/v3/jobs.json", this::listJobs);
        route("POST", "api.service.example", "/v3/jobs/grab.json", this::grab);
        route("POST", "api.service.example", "/v3/jobs/release.json", this::release);
        route("POST", "api.service.example", "/v3/jobs/transfer.json", this::transfer);
        route("GET", "api.service.example", "/v3/jobs/transfer/([^/]+)/status.json", this::transferStatus);
        route("POST", "api.service.example", "/v3/jobs/transfer/([^/]+)/cancel.json", this::transferCancel);
        route("POST", "api.service.example", "/v3/jobs/transfer/([^/]+)/(accept|reject).json", this::transferAnswer);
        route("POST", "api.service.example", "/v3/jobs/review/([^/]+)/(accept|reject).json", this::review);
        route("GET", "api.service.example", "/v3/jobs/summary.json", this::summary);
        route("POST", "api.service.example", "/v3/jobs/([^/]+)/pod.json", this::pod);
        route("POST", "api.service.example", "/v3/jobs/([^/]+)/errors.json", this::jobError);
        route("POST", "api.service.example", "/v3/jobs/([^/]+)/head_to.json", this::headTo);
        route("POST", "api.service.example", "/v3/jobs/([^/]+)/arrived.json", this::arrived);
        route("POST", "api.service.example", "/v3/check_in.json", this::checkIn);
        route("POST", "api.service.example", "/v3/available.json", this::available);
        route("GET", "api.service.example", "/v3/route.json", this::routeTime);
        route("POST", "app.service.example", "/v3/scan.json", this::scan);
        route("GET", "app.fleetops.example", "/v3/organisations/([^/]+)/vehicles.json", this::drivers);
        route("GET", "app.fleetops.example", "/v3/vehicle_checklist_submissions/organisations/?", this::history);
        route("GET", "app.fleetcheck.example", "/v3/vehicle_checklists/organisations", this::checklistOrgs);
        route("GET", "app.fleetcheck.example", "/v3/organisations/([^/]+)/vehicle_checklists", this::orgChecklists);
        route("POST", "app.fleetcheck.example", "/v3/organisations/([^/]+)/vehicle_checklists/([^/]+)/submissions", this::submitChecklist);
        route("GET", "server.example", "/v3/jobs/groups.json", this::groups);
        route("GET", "assets.example", "/orgs/([0-9a-fA-F]+)/logo/pod/pod.png", this::logo);
        // Only the form path with u/0 is matched, so a post to /forms/d/e/<id>/formResponse, which
        // Google Forms also accepts, gets a 404 here.
        route("POST", "docs.google.com", "/forms/u/0/d/e/([^/]+)/formResponse", this::crashForm);
        // For tests against a server started by hand (support.StandInServerRule with -Dstandin.external=true).
        route("GET", null, "/_state", r -> new Res(200, "application/json", stateJson().getBytes(StandardCharsets.UTF_8)));
        route("POST", null, "/_reset", r -> {
            reset();
            return obj("ack", "success");
        });
        route("GET", null, "/_files/(pod|vcl)/([^/]+)/([^/]+)", r -> {
            byte[] f = file(r.m.group(1), decode(r.m.group(2)), decode(r.m.group(3)));
            return f == null ? json(404, failed("No such file")) : new Res(200, "application/octet-stream", f);
        });
    }

    void route(String method, String host, String path, Handler h) {
        routes.add(new Object[]{method, host, Pattern.compile(path), h});
    }

    void exchange(HttpExchange ex) throws IOException {
        Res res;
        try {
            Req r = new Req();
            r.method = ex.getRequestMethod();
            String host = ex.getRequestHeaders().getFirst("Host");
            r.host = host == null ? "" : host.replaceFirst(":\\d+$", "").toLowerCase();
            r.path = ex.getRequestURI().getRawPath();
            String q = ex.getRequestURI().getRawQuery();
            if (q != null) {
                for (String p : q.split("&")) {
                    int i = p.indexOf('=');
                    r.query.put(decode(i < 0 ? p : p.substring(0, i)), i < 0 ? "" : decode(p.substring(i + 1)));
                }
            }
            ex.getRequestHeaders().forEach((k, v) -> r.headers.put(k.toLowerCase(), v.get(0)));
            r.did = r.headers.getOrDefault("authorization", "");
            r.key = r.headers.getOrDefault("x-key", "");
            r.body = ex.getRequestBody().readAllBytes();
            res = dispatch(r);
        } catch (Exception e) {
            res = json(500, failed("Server error: " + e));
        }
        ex.getResponseHeaders().set("Content-Type", res.type);
        // No kept-alive connections: a test's server is gone before the next test's starts.
        ex.getResponseHeaders().set("Connection", "close");
        ex.sendResponseHeaders(res.code, res.body.length == 0 ? -1 : res.body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(res.body);
        }
    }

    Res dispatch(Req r) throws Exception {
        boolean pathKnown = false;
        for (Object[] route : routes) {
            Matcher m = ((Pattern) route[2]).matcher(r.path);
            if ((route[1] == null || route[1].equals(r.host)) && m.matches()) {
                pathKnown = true;
                if (!route[0].equals(r.method)) continue;
                r.m = m;
                Object out;
                synchronized (this) {
                    out = ((Handler) route[3]).handle(r);
                }
                return out instanceof Res ? (Res) out : json(200, out);
            }
        }
        return json(pathKnown ? 405 : 404, failed("No such endpoint: " + r.method + " " + r.host + r.path));
    }

    static Res json(int code, Object body) {
        return new Res(code, "application/json", Json.write(body).getBytes(StandardCharsets.UTF_8));
    }

    static String decode(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    // ---------------------------------------------------------------- state helpers

    @SuppressWarnings("unchecked")
    static Map<String, Object> map(Object o) {
        return o instanceof Map ? (Map<String, Object>) o : new LinkedHashMap<>();
    }

    @SuppressWarnings("unchecked")
    static List<Object> list(Object o) {
        return o instanceof List ? (List<Object>) o : new ArrayList<>();
    }

    static String str(Object o) {
        return o == null ? "" : o instanceof Double && (Double) o == Math.rint((Double) o) ? String.valueOf(((Double) o).longValue()) : String.valueOf(o);
    }

    static boolean bool(Object o) {
        return o instanceof Boolean ? (Boolean) o : "true".equals(o) || "1".equals(str(o));
    }

    static double num(Object o) {
        if (o instanceof Number) return ((Number) o).doubleValue();
        try {
            return Double.parseDouble(str(o));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    List<Map<String, Object>> all(String kind) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Object o : list(state.get(kind))) out.add(map(o));
        return out;
    }

    Map<String, Object> find(String kind, String field, Object value) {
        for (Map<String, Object> m : all(kind)) if (str(m.get(field)).equals(str(value))) return m;
        return null;
    }

    void add(String kind, Map<String, Object> item) {
        list(state.get(kind)).add(item);
    }

    static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    static Map<String, Object> failed(String content) {
        return obj("ack", "failed", "message", obj("title", "Error", "content", content));
    }

    String nextId(String prefix) {
        return prefix + "-" + (++seq);
    }

    static String now() {
        return Instant.now().toString();
    }

    /** Epoch milliseconds in the form the app reads a submission's started_at (yyyy-MM-dd'T'HH:mm:ss.SSSXXX). */
    static String isoMillis(Object millis) {
        return DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSSXXX").withZone(ZoneOffset.UTC).format(Instant.ofEpochMilli((long) num(millis)));
    }

    /** The calling device, or null when the Authorization header names no registered device. */
    Map<String, Object> device(Req r) {
        Map<String, Object> d = r.did.isEmpty() ? null : find("devices", "did", r.did);
        if (d != null && !r.key.isEmpty()) d.put("reg_id", r.key);
        return d;
    }

    static Map<String, Object> invalidImei() {
        return failed("Invalid IMEI");
    }

    /** Whether the device belongs to the organisation: its org_id, or one of the further ones that its org_ids names. */
    static boolean memberOf(Map<String, Object> device, String orgId) {
        return !orgId.isEmpty() && (orgId.equals(str(device.get("org_id"))) || list(device.get("org_ids")).contains(orgId));
    }

    Map<String, Object> org(Map<String, Object> device) {
        return device == null ? null : find("organisations", "id", device.get("org_id"));
    }

    List<Map<String, Object>> jobsOf(Map<String, Object> device) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> j : all("jobs")) if (str(j.get("_driver")).equals(str(device.get("did")))) out.add(j);
        return out;
    }

    /** The job with this id when it belongs to the device, else null. */
    Map<String, Object> ownJob(Map<String, Object> device, String id) {
        Map<String, Object> j = find("jobs", "id", id);
        return j != null && str(j.get("_driver")).equals(str(device.get("did"))) ? j : null;
    }

    // ---------------------------------------------------------------- exported shapes

    static final String[] ORDER_STRINGS = {"add", "name", "tel", "ref", "date", "time", "job_time_data", "track_no", "age",
            "group_name", "job_order", "invoice_no", "postal_code", "eta_time", "show_org_name", "inst", "stat", "rstat", "id",
            "org_id", "vend", "zn", "ago", "ord_no"};

    /** A job as api.Order.toJson writes it: every key, defaults for those the data leaves out. */
    static Map<String, Object> exportJob(Map<String, Object> j) {
        Map<String, Object> o = new LinkedHashMap<>();
        for (String k : ORDER_STRINGS) o.put(k, str(j.get(k)));
        List<Object> items = new ArrayList<>();
        for (Object i : list(j.get("items"))) items.add(exportItem(map(i)));
        o.put("items", items);
        for (String k : new String[]{"type", "att", "co", "pay_mode"}) o.put(k, str(j.get(k)));
        for (String k : new String[]{"pay_amt", "offer", "lat", "lng"}) o.put(k, num(j.get(k)));
        for (String k : new String[]{"sticky", "labels", "scanned_labels"}) o.put(k, (long) num(j.get(k)));
        o.put("linked_id", str(j.get("linked_id")));
        Map<String, Object> cfg = defaultConfig();
        cfg.putAll(map(j.get("cfg")));
        o.put("cfg", cfg);
        o.put("fut_date", str(j.get("fut_date")));
        o.put("v_code", str(j.get("v_code")));
        o.put("gf_lat", num(j.get("gf_lat")));
        o.put("gf_lng", num(j.get("gf_lng")));
        o.put("cc_tel", str(j.get("cc_tel")));
        return o;
    }

    /** api.LineItem.toJson keys. */
    static Map<String, Object> exportItem(Map<String, Object> i) {
        return obj("id", str(i.get("id")), "sku", str(i.get("sku")), "desc", str(i.get("desc")), "rsn", str(i.get("rsn")),
                "sno", new ArrayList<>(list(i.get("sno"))), "qty", (long) num(i.get("qty")), "actl_qty", (long) num(i.get("actl_qty")),
                "rej", (long) num(i.get("rej")), "chk", bool(i.get("chk")));
    }

    /** api.DeliveryConfig() defaults under its toJson keys. */
    static Map<String, Object> defaultConfig() {
        Map<String, Object> c = new LinkedHashMap<>();
        for (String k : new String[]{"sig", "sig_name", "photo", "pn", "pod", "gallery"}) c.put(k, 0L);
        c.put("int", 60000L);
        for (String k : new String[]{"amt", "sbm", "courier", "eta", "p_next"}) c.put(k, 0L);
        c.put("adj", 1.4);
        c.put("cont_photo", false);
        c.put("photo_prv", "disabled");
        for (String k : new String[]{"reasons", "item_reasons", "notes", "v_code_notes", "sig_reasons", "rcpts", "photo_menu"})
            c.put(k, new ArrayList<>());
        c.put("photo_res", 900L);
        c.put("v_code_req", false);
        c.put("geof", false);
        c.put("geof_r", 0L);
        List<Object> opt = new ArrayList<>();
        for (long v : new long[]{5, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0}) opt.add(v);
        c.put("opt", opt);
        c.put("auto_head_to", false);
        return c;
    }

    /** The job-list result (JOBS.md §4.2 under the contract's keys). */
    Map<String, Object> result(Map<String, Object> device, List<Map<String, Object>> jobs, String stat, String tid) {
        Map<String, Object> org = org(device);
        List<Object> out = new ArrayList<>();
        String soleOrg = null;
        boolean sole = true;
        for (Map<String, Object> j : jobs) {
            out.add(exportJob(j));
            String o = str(j.get("org_id"));
            if (soleOrg == null) soleOrg = o;
            else if (!soleOrg.equals(o)) sole = false;
        }
        if (soleOrg == null) soleOrg = org == null ? "" : str(org.get("id"));
        if (!sole) soleOrg = "";
        Map<String, Object> soleOrgRec = find("organisations", "id", soleOrg);
        return obj("ack", "success", "jobs", out,
                "int", org == null ? 60000L : (long) num(org.getOrDefault("int", 60000L)),
                "pid", str(device.get("reg_id")).isEmpty() ? 1L : 0L,
                "sole_org_id", soleOrg,
                "sole_org_name", soleOrgRec == null ? "" : str(soleOrgRec.get("name")),
                "tid", tid, "stat", stat,
                "orgs", org != null,
                "ord_no", "", "label", "",
                "summary", Json.write(jobListSummaryOf(jobsOf(device))),
                "scan_check", String.valueOf(org != null && bool(org.get("scan_check"))));
    }

    /**
     * The job list's summary: the cards of summaryOf, and a "Jobs Summary" card with rows all / completed / failed,
     * which the job list reads for its end-of-day check banner.
     */
    static Map<String, Object> jobListSummaryOf(List<Map<String, Object>> jobs) {
        long completed = 0, failed = 0;
        for (Map<String, Object> j : jobs) {
            String stat = str(j.get("stat"));
            if (stat.startsWith("Not ")) failed++;
            else if (!stat.equals("In Progress")) completed++;
        }
        Map<String, Object> out = summaryOf(jobs);
        out.put("Jobs Summary", obj("all", obj("status", "All", "count", String.valueOf(jobs.size())),
                "completed", obj("status", "Completed", "count", String.valueOf(completed)),
                "failed", obj("status", "Failed", "count", String.valueOf(failed))));
        return out;
    }

    /** {label:{status key:{"status","count"}}} for All / Delivery / Collection. */
    static Map<String, Object> summaryOf(List<Map<String, Object>> jobs) {
        Map<String, Object> out = new LinkedHashMap<>();
        String[][] kinds = {{"All", null}, {"Delivery", "d"}, {"Collection", "c"}};
        for (String[] kind : kinds) {
            Map<String, Object> counts = new LinkedHashMap<>();
            for (Map<String, Object> j : jobs) {
                if (kind[1] != null && !kind[1].equals(str(j.get("type")))) continue;
                String stat = str(j.get("stat"));
                String key = stat.toLowerCase().replace(' ', '_');
                Map<String, Object> row = map(counts.computeIfAbsent(key, k -> obj("status", stat, "count", "0")));
                row.put("count", String.valueOf(Integer.parseInt(str(row.get("count"))) + 1));
            }
            if (kind[1] == null || !counts.isEmpty()) out.put(kind[0], counts);
        }
        return out;
    }

    // ---------------------------------------------------------------- jobs

    /** EP-07: a new device id, registered with what the sign-up sent. */
    Object signup(Req r) {
        Map<String, Object> params = r.json();
        int n = all("devices").size();
        String did;
        do {
            did = String.format("dev-%04d", ++n);
        } while (find("devices", "did", did) != null);
        String name = str(params.get("name"));
        add("devices", obj("did", did, "name", name.isEmpty() ? "Driver " + did : name, "org_id", "", "reg_id", r.key,
                "available", false, "signup", params, "created", now()));
        return obj("ack", "success", "did", did);
    }

    /** EP-01: start (mode 32) or refresh (16, push 2/3) the device's job list. */
    Object start(Req r) {
        Map<String, Object> d = device(r);
        if (d == null) return invalidImei();
        Map<String, Object> body = r.json();
        if (!str(body.get("reg_id")).isEmpty()) d.put("reg_id", body.get("reg_id"));
        long mode = (long) num(body.get("mode"));
        d.put("last_mode", mode);
        if (mode == 32) d.put("started", now());
        List<Map<String, Object>> jobs = jobsOf(d);
        Map<String, Object> res = result(d, jobs, "ok", "");
        boolean done = false;
        for (Map<String, Object> j : jobs) done |= !"In Progress".equals(j.get("stat"));
        // The rating prompt is offered once the driver has finished a job.
        res.put("review", done);
        res.put("mandatory_checklists", Json.write(checklistIds(org(d), "mandatory_start")));
        res.put("post_checklists", Json.write(checklistIds(org(d), "mandatory_end")));
        res.put("message", obj("title", "", "content", ""));
        return res;
    }

    /** {orgName:[checklist ids with this flag]} for the device's organisation. */
    Map<String, Object> checklistIds(Map<String, Object> org, String flag) {
        Map<String, Object> out = new LinkedHashMap<>();
        if (org == null || !bool(org.get("vcl_enabled"))) return out;
        List<Object> ids = new ArrayList<>();
        for (Map<String, Object> c : all("checklists"))
            if (str(c.get("org_id")).equals(str(org.get("id"))) && bool(c.get(flag))) ids.add(c.get("id"));
        if (!ids.isEmpty()) out.put(str(org.get("name")), ids);
        return out;
    }

    /** EP-02: location batch [{batt,lat,lng,time,dist,add}]. */
    Object current(Req r) {
        Map<String, Object> d = device(r);
        if (d == null) return invalidImei();
        String androidId = r.headers.getOrDefault("x-android-id", "");
        if (!androidId.isEmpty()) d.put("android_id", androidId);
        List<Object> batch = list(Json.parse(r.text()));
        for (Object p : batch) {
            Map<String, Object> ping = new LinkedHashMap<>(map(p));
            ping.put("did", d.get("did"));
            add("pings", ping);
            d.put("last_loc", obj("lat", ping.get("lat"), "lng", ping.get("lng"), "time", ping.get("time")));
            if (ping.containsKey("batt")) d.put("batt", ping.get("batt"));
        }
        return result(d, jobsOf(d), "ok", "");
    }

    /** EP-13: 8 incoming review batch, 16 updated jobs, 32 open jobs, 64 grabbed jobs. */
    Object listJobs(Req r) {
        Map<String, Object> d = device(r);
        if (d == null) return invalidImei();
        int mode = (int) num(r.query.get("mode"));
        List<Map<String, Object>> jobs = new ArrayList<>();
        if (mode == 8) {
            return pendingBatch(d, "ok");
        } else if (mode == 16) {
            for (Map<String, Object> j : jobsOf(d))
                if (Arrays.asList("updated", "added").contains(str(j.get("rstat")))) jobs.add(j);
        } else if (mode == 32) {
            Map<String, Object> org = org(d);
            for (Map<String, Object> j : all("jobs"))
                if (org != null && bool(j.get("_open")) && str(j.get("org_id")).equals(str(org.get("id")))) jobs.add(j);
        } else if (mode == 64) {
            for (Map<String, Object> j : jobsOf(d)) if ("1".equals(str(j.get("rstat")))) jobs.add(j);
        } else {
            return failed("Unknown mode " + mode);
        }
        return result(d, jobs, "ok", "");
    }

    /** The device's next pending incoming batch as a job-list result: its jobs and id, or no jobs and "" when none is left. */
    Map<String, Object> pendingBatch(Map<String, Object> d, String stat) {
        List<Map<String, Object>> jobs = new ArrayList<>();
        for (Map<String, Object> rv : all("reviews")) {
            if (str(rv.get("did")).equals(str(d.get("did"))) && "pending".equals(rv.get("stat"))) {
                for (Object id : list(rv.get("jobs"))) jobs.add(find("jobs", "id", id));
                return result(d, jobs, stat, str(rv.get("id")));
            }
        }
        return result(d, jobs, stat, "");
    }

    /**
     * EP-14: accept (jobs join the driver's list) or reject the incoming batch. Answers as the mode-8 listing does
     * after the change: the next pending batch's jobs and id, or no jobs and "".
     */
    Object review(Req r) {
        Map<String, Object> d = device(r);
        if (d == null) return invalidImei();
        Map<String, Object> rv = find("reviews", "id", r.m.group(1));
        boolean accept = r.m.group(2).equals("accept");
        String stat;
        if (rv == null || !str(rv.get("did")).equals(str(d.get("did"))) || !"pending".equals(rv.get("stat"))) {
            stat = "unavailable";
        } else {
            stat = accept ? "accepted" : "rejected";
            rv.put("stat", stat);
            if (accept) {
                for (Object id : list(rv.get("jobs"))) {
                    Map<String, Object> j = find("jobs", "id", id);
                    j.put("_driver", d.get("did"));
                    j.put("rstat", "added");
                }
            }
        }
        return pendingBatch(d, stat);
    }

    /** EP-15: open jobs named in ids become the driver's with rstat "1"; the answer lists the requested jobs. */
    Object grab(Req r) {
        Map<String, Object> d = device(r);
        if (d == null) return invalidImei();
        Map<String, Object> org = org(d);
        List<Map<String, Object>> jobs = new ArrayList<>();
        int grabbed = 0;
        for (Object id : list(r.json().get("ids"))) {
            Map<String, Object> j = find("jobs", "id", id);
            if (j == null) continue;
            if (org != null && bool(j.get("_open")) && str(j.get("org_id")).equals(str(org.get("id")))) {
                j.remove("_open");
                j.put("_driver", d.get("did"));
                j.put("rstat", "1");
                grabbed++;
            }
            jobs.add(j);
        }
        Map<String, Object> res = result(d, jobs, grabbed > 0 ? "grabbed" : "unavailable", "");
        // Jobs someone else holds are listed without the grabbed mark.
        for (Object o : list(res.get("jobs"))) {
            Map<String, Object> j = map(o);
            if (!str(find("jobs", "id", j.get("id")).get("_driver")).equals(str(d.get("did")))) j.put("rstat", "0");
        }
        return res;
    }

    /** EP-16: grabbed jobs go back to the open list. */
    Object release(Req r) {
        Map<String, Object> d = device(r);
        if (d == null) return invalidImei();
        int released = 0;
        for (Object id : list(r.json().get("ids"))) {
            Map<String, Object> j = ownJob(d, str(id));
            if (j != null && "1".equals(str(j.get("rstat")))) {
                j.remove("_driver");
                j.put("_open", true);
                j.put("rstat", "");
                released++;
            }
        }
        return result(d, jobsOf(d), released > 0 ? "released" : "unavailable", "");
    }

    /** EP-03: multipart, part "pod" = DeliveryStop.toJson, one part per media file. */
    Object pod(Req r) throws Exception {
        Map<String, Object> d = device(r);
        if (d == null) return invalidImei();
        String jobId = decode(r.m.group(1));
        Map<String, Object> job = ownJob(d, jobId);
        if (job == null) return failed("Unknown job " + jobId);
        Map<String, Object> pod = null;
        List<Object> names = new ArrayList<>();
        for (Part p : Part.parse(r.headers.getOrDefault("content-type", ""), r.body)) {
            if ("pod".equals(p.name)) {
                pod = map(Json.parse(new String(p.data, StandardCharsets.UTF_8)));
            } else if (p.filename != null) {
                files.put("pod/" + jobId + "/" + p.filename, p.data);
                names.add(obj("part", p.name, "name", p.filename, "size", (long) p.data.length));
            }
        }
        if (pod == null) return failed("No pod part");
        if (!str(pod.get("stat")).isEmpty()) job.put("stat", pod.get("stat"));
        for (Object pi : list(pod.get("items"))) {
            Map<String, Object> sent = map(pi);
            for (Object ji : list(job.get("items"))) {
                Map<String, Object> item = map(ji);
                if (!str(item.get("id")).equals(str(sent.get("id")))) continue;
                for (String k : new String[]{"rsn", "sno", "actl_qty", "rej", "chk"}) if (sent.containsKey(k)) item.put(k, sent.get(k));
            }
        }
        add("pods", obj("job_id", jobId, "did", d.get("did"), "pod", pod, "files", names, "received", now()));
        return result(d, jobsOf(d), "ok", "");
    }

    /** EP-04. */
    Object jobError(Req r) {
        Map<String, Object> d = device(r);
        if (d == null) return invalidImei();
        add("errors", obj("job_id", decode(r.m.group(1)), "did", d.get("did"), "error", r.json().get("error"), "received", now()));
        return obj("ack", "success");
    }

    /** EP-05: FailedDelivery record {time, eta, rsn, head, id, sbm, tries, last_tried}. */
    Object headTo(Req r) {
        Map<String, Object> d = device(r);
        if (d == null) return invalidImei();
        Map<String, Object> rec = r.json();
        Map<String, Object> job = ownJob(d, decode(r.m.group(1)));
        if (job == null) return failed("Unknown job " + r.m.group(1));
        job.put("_head", rec);
        if (bool(rec.get("head"))) job.put("eta_time", str(rec.get("eta")));
        return result(d, jobsOf(d), "ok", "");
    }

    /** EP-06: RetryRecord {time, id, sbm, tries, last_tried}. */
    Object arrived(Req r) {
        Map<String, Object> d = device(r);
        if (d == null) return invalidImei();
        Map<String, Object> job = ownJob(d, decode(r.m.group(1)));
        if (job == null) return failed("Unknown job " + r.m.group(1));
        job.put("_arrived", r.json());
        return result(d, jobsOf(d), "ok", "");
    }

    /** EP-08: a failed job is set back to In Progress ("ok"); any other job is left ("not_failed"). */
    Object reattempt(Req r) {
        Map<String, Object> d = device(r);
        if (d == null) return invalidImei();
        Map<String, Object> job = ownJob(d, decode(r.m.group(1)));
        if (job == null) return failed("Unknown job " + r.m.group(1));
        String stat = "not_failed";
        if (Arrays.asList("Not Delivered", "Not Collected").contains(str(job.get("stat")))) {
            job.put("stat", "In Progress");
            job.put("_tries", (long) num(job.get("_tries")) + 1);
            stat = "ok";
        }
        return result(d, jobsOf(d), stat, "");
    }

    /** EP-09: a known organisation code links the device to it. */
    Object checkIn(Req r) {
        Map<String, Object> d = device(r);
        if (d == null) return invalidImei();
        Map<String, Object> body = r.json();
        Map<String, Object> org = null;
        for (Map<String, Object> o : all("organisations"))
            if (str(o.get("code")).equalsIgnoreCase(str(body.get("code")).trim())) org = o;
        if (org == null) return obj("ack", "success", "stat", "invalid");
        d.put("org_id", org.get("id"));
        d.put("checked_in", obj("time", now(), "lat", body.get("lat"), "lng", body.get("lng")));
        return result(d, jobsOf(d), "ok", "");
    }

    /** EP-11. */
    Object available(Req r) {
        Map<String, Object> d = device(r);
        if (d == null) return invalidImei();
        d.put("available", bool(r.json().get("available")));
        return obj("ack", "success", "stat", "ok");
    }

    /** EP-10 (cmd accept-run) and EP-12 (cmd pick-up). */
    Object scan(Req r) {
        Map<String, Object> d = device(r);
        if (d == null) return invalidImei();
        Map<String, Object> body = r.json();
        String code = str(body.get("code")).trim();
        Map<String, Object> org = org(d);
        if ("accept-run".equals(body.get("cmd"))) {
            if (org == null) return obj("ack", "success", "stat", "unauthorized");
            Map<String, Object> run = find("runs", "code", code);
            if (run == null || !str(run.get("org_id")).equals(str(org.get("id"))) || run.containsKey("did"))
                return obj("ack", "success", "stat", "invalid");
            run.put("did", d.get("did"));
            for (Object id : list(run.get("jobs"))) {
                Map<String, Object> j = find("jobs", "id", id);
                j.put("_driver", d.get("did"));
                j.put("rstat", "added");
            }
            return result(d, jobsOf(d), "ok", "");
        }
        if ("pick-up".equals(body.get("cmd"))) {
            if (org == null)
                return obj("ack", "success", "stat", "unauthorized", "code", code,
                        "message", obj("title", "Not authorised", "content", "This device is not linked to an organisation."));
            for (Map<String, Object> j : all("jobs")) {
                if ("c".equals(j.get("type")) && code.equals(str(j.get("ref"))) && str(j.get("org_id")).equals(str(org.get("id")))) {
                    j.put("scanned_labels", (long) num(j.get("scanned_labels")) + 1);
                    add("pickups", obj("job_id", j.get("id"), "did", d.get("did"), "code", code, "lat", body.get("lat"),
                            "lng", body.get("lng"), "elapsed", body.get("elapsed"), "received", now()));
                    return obj("ack", "success", "stat", "ok", "code", code,
                            "message", obj("title", "Picked up", "content", str(j.get("name")) + ", " + str(j.get("add"))));
                }
            }
            return obj("ack", "success", "stat", "not_found", "code", code,
                    "message", obj("title", "Not found", "content", "No collection has the label " + code + "."));
        }
        return failed("Unknown cmd");
    }

    /** EP-17: names of the other drivers of the organisation. */
    Object drivers(Req r) {
        Map<String, Object> d = device(r);
        if (d == null) return invalidImei();
        String orgId = decode(r.m.group(1));
        if (!orgId.equals(str(d.get("org_id")))) return failed("Not a member of " + orgId);
        List<Object> names = new ArrayList<>();
        for (Map<String, Object> o : all("devices"))
            if (orgId.equals(str(o.get("org_id"))) && !o.get("did").equals(d.get("did"))) names.add(o.get("name"));
        return obj("ack", "success", "drivers", names);
    }

    /** EP-18: a transfer stays pending until the other driver answers or it is cancelled. */
    Object transfer(Req r) {
        Map<String, Object> d = device(r);
        if (d == null) return invalidImei();
        Map<String, Object> body = r.json();
        Map<String, Object> to = null;
        for (Map<String, Object> o : all("devices"))
            if (str(o.get("name")).equals(str(body.get("driver"))) && str(o.get("org_id")).equals(str(d.get("org_id")))
                    && !str(o.get("did")).equals(str(d.get("did"))))
                to = o;
        if (to == null || str(d.get("org_id")).isEmpty()) return failed("Unknown driver " + body.get("driver"));
        List<Object> ids = new ArrayList<>();
        for (Object id : list(body.get("ids"))) if (ownJob(d, str(id)) != null) ids.add(str(id));
        if (ids.isEmpty()) return failed("No jobs to transfer");
        String tid = nextId("t");
        add("transfers", obj("id", tid, "from", d.get("did"), "to", to.get("did"), "driver", to.get("name"), "ids", ids,
                "remarks", str(body.get("remarks")), "stat", "pending", "created", now()));
        return obj("ack", "success", "tid", tid, "stat", "pending");
    }

    /** EP-19. */
    Object transferStatus(Req r) {
        Map<String, Object> d = device(r);
        if (d == null) return invalidImei();
        Map<String, Object> t = find("transfers", "id", decode(r.m.group(1)));
        if (t == null || !str(t.get("from")).equals(str(d.get("did")))) return failed("Unknown transfer");
        if ("pending".equals(t.get("stat"))) return obj("ack", "success", "stat", "pending", "tid", t.get("id"));
        return result(d, jobsOf(d), str(t.get("stat")), str(t.get("id")));
    }

    /** EP-20. */
    Object transferCancel(Req r) {
        Map<String, Object> d = device(r);
        if (d == null) return invalidImei();
        Map<String, Object> t = find("transfers", "id", decode(r.m.group(1)));
        if (t == null || !str(t.get("from")).equals(str(d.get("did")))) return failed("Unknown transfer");
        if (!"pending".equals(t.get("stat"))) return failed("Transfer already " + t.get("stat"));
        t.put("stat", "cancelled");
        return obj("ack", "success", "stat", "cancelled", "tid", t.get("id"));
    }

    /** Stand-in only: the receiving driver accepts or rejects (tests call this). */
    Object transferAnswer(Req r) {
        String stat = answerTransfer(decode(r.m.group(1)), r.m.group(2).equals("accept"));
        return stat == null ? failed("No pending transfer " + r.m.group(1)) : obj("ack", "success", "stat", stat, "tid", r.m.group(1));
    }

    /** EP-21: great-circle distance at a fixed speed. */
    Object routeTime(Req r) {
        double[] from = point(r.query.get("from")), to = point(r.query.get("to"));
        if (from == null || to == null) return failed("from and to are lat,lng");
        double p1 = Math.toRadians(from[0]), p2 = Math.toRadians(to[0]);
        double dp = p2 - p1, dl = Math.toRadians(to[1] - from[1]);
        double a = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
        long metres = Math.round(6371000.0 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a)));
        return obj("ack", "success", "route", obj("time", Math.round(metres / SPEED), "distance", metres));
    }

    static double[] point(String s) {
        try {
            String[] p = s.split(",");
            return new double[]{Double.parseDouble(p[0].trim()), Double.parseDouble(p[1].trim())};
        } catch (Exception e) {
            return null;
        }
    }

    /** EP-22: the organisation's summary groups. */
    Object groups(Req r) {
        Map<String, Object> d = device(r);
        if (d == null) return invalidImei();
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> g : all("groups"))
            if (str(g.get("org_id")).equals(str(d.get("org_id")))) out.add(obj("id", g.get("id"), "name", g.get("name")));
        return obj("ack", "success", "groups", out);
    }

    /** EP-23: counts per status of the driver's jobs in a group ("" all, "_ungrouped_" none). */
    Object summary(Req r) {
        Map<String, Object> d = device(r);
        if (d == null) return invalidImei();
        String gid = r.query.getOrDefault("group_id", "");
        String groupName = null;
        if (!gid.isEmpty() && !gid.equals("_ungrouped_")) {
            Map<String, Object> g = find("groups", "id", gid);
            if (g == null) return failed("Unknown group " + gid);
            groupName = str(g.get("name"));
        }
        List<Map<String, Object>> jobs = new ArrayList<>();
        for (Map<String, Object> j : jobsOf(d)) {
            String gn = str(j.get("group_name"));
            if (gid.isEmpty() || (groupName == null ? gn.isEmpty() : groupName.equals(gn))) jobs.add(j);
        }
        return obj("ack", "success", "summary", Json.write(summaryOf(jobs)), "colors", Json.write(state.get("colors")));
    }

    // ---------------------------------------------------------------- vehicle checklists

    Object deviceOr401(Req r) {
        Map<String, Object> d = device(r);
        return d != null ? d : json(401, invalidImei());
    }

    Map<String, Object> exportChecklist(Map<String, Object> c, boolean items) {
        long count = 0;
        List<Object> out = new ArrayList<>();
        for (Object o : list(c.get("items"))) {
            Map<String, Object> i = map(o);
            if (!"section".equals(i.get("field_type"))) count++;
            out.add(obj("id", str(i.get("id")), "name", str(i.get("name")), "field_type", str(i.get("field_type")),
                    "description", str(i.get("description")), "ordering", (long) num(i.get("ordering")),
                    "options", new ArrayList<>(list(i.get("options"))), "mandatory", bool(i.get("mandatory")),
                    "display_in_app", !i.containsKey("display_in_app") || bool(i.get("display_in_app")),
                    "require_photo_pass", bool(i.get("require_photo_pass")), "require_photo_fail", bool(i.get("require_photo_fail")),
                    "created_at", str(c.get("created_at")), "updated_at", str(c.get("updated_at"))));
        }
        Map<String, Object> e = obj("id", str(c.get("id")), "name", str(c.get("name")), "checklist_count", count,
                "display_in_app", bool(c.get("display_in_app")), "mandatory_start", bool(c.get("mandatory_start")),
                "mandatory_end", bool(c.get("mandatory_end")), "created_at", str(c.get("created_at")), "updated_at", str(c.get("updated_at")));
        if (items) e.put("items", out);
        return e;
    }

    /** EP-24: top-level array of the device's organisations with their checklists. */
    Object checklistOrgs(Req r) {
        Object d = deviceOr401(r);
        if (d instanceof Res) return d;
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> org : all("organisations")) {
            if (!memberOf(map(d), str(org.get("id")))) continue;
            List<Object> cls = new ArrayList<>();
            for (Map<String, Object> c : all("checklists")) if (str(c.get("org_id")).equals(str(org.get("id")))) cls.add(exportChecklist(c, false));
            out.add(obj("id", str(org.get("id")), "name", str(org.get("name")), "is_enabled", bool(org.get("vcl_enabled")), "vehicle_checklists", cls));
        }
        return out;
    }

    /** EP-25: top-level array of one organisation's checklists with items. */
    Object orgChecklists(Req r) {
        Object d = deviceOr401(r);
        if (d instanceof Res) return d;
        String orgId = decode(r.m.group(1));
        if (!memberOf(map(d), orgId)) return json(403, failed("Not a member of " + orgId));
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> c : all("checklists")) if (orgId.equals(str(c.get("org_id")))) out.add(exportChecklist(c, true));
        return out;
    }

    /**
     * EP-26: multipart, part "submission" = {"signature_name", "started_at", "items":[{"id", "status" 0/1/2, "value",
     * "note", "selected_option"}], ...}; part "signature" and parts "item_<itemId>" (or files named viphoto_<itemId>_...)
     * carry the files. Answers the stored submission (EP-27 shape).
     */
    Object submitChecklist(Req r) throws Exception {
        Object dv = deviceOr401(r);
        if (dv instanceof Res) return dv;
        Map<String, Object> d = map(dv);
        String orgId = decode(r.m.group(1)), cid = decode(r.m.group(2));
        Map<String, Object> org = find("organisations", "id", orgId), cl = find("checklists", "id", cid);
        if (org == null || cl == null || !orgId.equals(str(cl.get("org_id"))) || !memberOf(d, orgId))
            return json(404, failed("Unknown checklist " + cid));
        String sid = nextId("vs");
        String base = "https://assets.example/submissions/" + sid + "/";
        Map<String, Object> sub = null;
        String signature = "";
        Map<String, List<String>> photos = new LinkedHashMap<>();
        for (Part p : Part.parse(r.headers.getOrDefault("content-type", ""), r.body)) {
            if ("submission".equals(p.name)) {
                sub = map(Json.parse(new String(p.data, StandardCharsets.UTF_8)));
                continue;
            }
            if (p.filename == null) continue;
            files.put("vcl/" + sid + "/" + p.filename, p.data);
            if ("signature".equals(p.name)) signature = base + p.filename;
            String item = p.name.startsWith("item_") ? p.name.substring(5)
                    : p.filename.startsWith("viphoto_") ? p.filename.substring(8).replaceFirst("_.*", "") : null;
            if (item != null) photos.computeIfAbsent(item, k -> new ArrayList<>()).add(base + p.filename);
        }
        if (sub == null) return json(400, failed("No submission part"));
        String time = now();
        long passed = 0, failedCount = 0;
        List<Object> items = new ArrayList<>();
        for (Object o : list(sub.get("items"))) {
            Map<String, Object> i = map(o);
            String itemId = str(i.get("id"));
            long status = (long) num(i.get("status"));
            if (status == 1) passed++;
            if (status == 2) failedCount++;
            Map<String, Object> def = null;
            for (Object ci : list(cl.get("items"))) if (itemId.equals(str(map(ci).get("id")))) def = map(ci);
            Map<String, Object> out = obj("id", nextId("vsi"), "vehicle_checklist_item_name", def == null ? str(i.get("name")) : str(def.get("name")));
            List<String> ph = photos.getOrDefault(itemId, new ArrayList<>());
            for (int n = 1; n <= 4; n++) out.put("photo_" + n + "_url", n <= ph.size() ? ph.get(n - 1) : "");
            String value = str(i.get("value"));
            if (value.isEmpty()) value = str(i.get("selected_option"));
            out.put("value", value);
            out.put("notes", str(i.containsKey("note") ? i.get("note") : i.get("notes")));
            out.put("vehicle_checklist_item_id", itemId);
            out.put("created_at", time);
            out.put("updated_at", time);
            items.add(out);
        }
        Map<String, Object> stored = obj("id", sid, "trackable_id", str(d.get("did")), "organisation_id", orgId,
                "organisation_name", str(org.get("name")), "vehicle_checklist_id", cid, "vehicle_checklist_name", str(cl.get("name")),
                "signature_url", signature, "signature_name", str(sub.get("signature_name")), "trackable_name", str(d.get("name")),
                "sollavik_id", str(d.get("did")), "passed_item_count", String.valueOf(passed), "failed_item_count", String.valueOf(failedCount),
                "started_at", isoMillis(sub.get("started_at")), "created_at", time, "updated_at", time, "items", items);
        add("submissions", stored);
        return stored;
    }

    /** EP-27: the device's submissions, newest first. */
    Object history(Req r) {
        Object d = deviceOr401(r);
        if (d instanceof Res) return d;
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> s : all("submissions")) if (str(s.get("sollavik_id")).equals(str(map(d).get("did")))) out.add(0, s);
        return out;
    }

    // ---------------------------------------------------------------- assets and crash form

    /** EP-28: a small square PNG in the organisation's colour, for md5(org id). */
    Object logo(Req r) throws Exception {
        for (Map<String, Object> o : all("organisations")) {
            if (md5(str(o.get("id"))).equalsIgnoreCase(r.m.group(1))) {
                String c = str(o.getOrDefault("color", "#808080"));
                return new Res(200, "image/png", png(16, Integer.parseInt(c.substring(1), 16)));
            }
        }
        return new Res(404, "text/plain", "no logo".getBytes(StandardCharsets.UTF_8));
    }

    /** EP-29: the crash-report form (form-urlencoded). */
    Object crashForm(Req r) {
        // Any form id and any field names are accepted, recorded and answered with the same short
        // confirmation page. The real Google Forms answers an unknown form id with an error and
        // serves its own confirmation page.
        Map<String, Object> entry = obj("form", r.m.group(1), "received", now());
        for (String p : r.text().split("&")) {
            int i = p.indexOf('=');
            if (i > 0) entry.put(decode(p.substring(0, i)), decode(p.substring(i + 1)));
        }
        add("crashes", entry);
        return new Res(200, "text/html", "<html><body>Your response has been recorded.</body></html>".getBytes(StandardCharsets.UTF_8));
    }

    static String md5(String s) throws Exception {
        StringBuilder b = new StringBuilder();
        for (byte x : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) b.append(String.format("%02x", x));
        return b.toString();
    }

    /** A size x size RGB PNG of one colour. */
    static byte[] png(int size, int rgb) throws IOException {
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < size; y++) {
            raw.write(0);
            for (int x = 0; x < size; x++) {
                raw.write(rgb >> 16 & 255);
                raw.write(rgb >> 8 & 255);
                raw.write(rgb & 255);
            }
        }
        Deflater z = new Deflater();
        z.setInput(raw.toByteArray());
        z.finish();
        ByteArrayOutputStream idat = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        while (!z.finished()) idat.write(buf, 0, z.deflate(buf));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 137, 80, 78, 71, 13, 10, 26, 10});
        chunk(out, "IHDR", new byte[]{0, 0, 0, (byte) size, 0, 0, 0, (byte) size, 8, 2, 0, 0, 0});
        chunk(out, "IDAT", idat.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        int n = data.length;
        out.write(new byte[]{(byte) (n >>> 24), (byte) (n >>> 16), (byte) (n >>> 8), (byte) n});
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        out.write(t);
        out.write(data);
        long c = crc.getValue();
        out.write(new byte[]{(byte) (c >>> 24), (byte) (c >>> 16), (byte) (c >>> 8), (byte) c});
    }

    // ---------------------------------------------------------------- multipart and JSON

    static final class Part {
        String name, filename;
        byte[] data;

        static List<Part> parse(String contentType, byte[] body) {
            List<Part> parts = new ArrayList<>();
            Matcher bm = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(contentType);
            if (!bm.find()) return parts;
            byte[] delim = ("--" + bm.group(1)).getBytes(StandardCharsets.ISO_8859_1);
            int pos = indexOf(body, delim, 0);
            while (pos >= 0) {
                int start = pos + delim.length;
                if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
                start += 2; // CRLF after the delimiter
                int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
                int next = indexOf(body, delim, headEnd);
                if (headEnd < 0 || next < 0) break;
                Part p = new Part();
                String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
                Matcher n = Pattern.compile("(?i)content-disposition:.*?[; ]name=\"([^\"]*)\"").matcher(head);
                if (n.find()) p.name = n.group(1);
                Matcher f = Pattern.compile("(?i)filename=\"([^\"]*)\"").matcher(head);
                if (f.find()) p.filename = f.group(1);
                p.data = Arrays.copyOfRange(body, headEnd + 4, Math.max(headEnd + 4, next - 2));
                if (p.name != null) parts.add(p);
                pos = next;
            }
            return parts;
        }

        static int indexOf(byte[] a, byte[] b, int from) {
            outer:
            for (int i = Math.max(from, 0); i <= a.length - b.length; i++) {
                for (int j = 0; j < b.length; j++) if (a[i + j] != b[j]) continue outer;
                return i;
            }
            return -1;
        }
    }

    /** Minimal JSON: objects as LinkedHashMap, arrays as ArrayList, integers as Long, other numbers as Double. */
    static final class Json {
        final String s;
        int i;

        Json(String s) {
            this.s = s;
        }

        static Object parse(String text) {
            Json p = new Json(text);
            Object v = p.value();
            p.ws();
            if (p.i != text.length()) throw new IllegalArgumentException("Trailing text at " + p.i);
            return v;
        }

        void ws() {
            while (i < s.length() && Character.isWhitespace(s.charAt(i))) i++;
        }

        Object value() {
            ws();
            char c = s.charAt(i);
            if (c == '{') {
                Map<String, Object> m = new LinkedHashMap<>();
                i++;
                ws();
                if (s.charAt(i) == '}') {
                    i++;
                    return m;
                }
                while (true) {
                    ws();
                    String k = string();
                    ws();
                    expect(':');
                    m.put(k, value());
                    ws();
                    if (s.charAt(i) == ',') i++;
                    else {
                        expect('}');
                        return m;
                    }
                }
            }
            if (c == '[') {
                List<Object> l = new ArrayList<>();
                i++;
                ws();
                if (s.charAt(i) == ']') {
                    i++;
                    return l;
                }
                while (true) {
                    l.add(value());
                    ws();
                    if (s.charAt(i) == ',') i++;
                    else {
                        expect(']');
                        return l;
                    }
                }
            }
            if (c == '"') return string();
            if (s.startsWith("true", i)) {
                i += 4;
                return true;
            }
            if (s.startsWith("false", i)) {
                i += 5;
                return false;
            }
            if (s.startsWith("null", i)) {
                i += 4;
                return null;
            }
            int st = i;
            while (i < s.length() && "+-0123456789.eE".indexOf(s.charAt(i)) >= 0) i++;
            String n = s.substring(st, i);
            if (n.isEmpty()) throw new IllegalArgumentException("Bad JSON at " + st);
            return n.matches("-?\\d+") && n.length() < 19 ? (Object) Long.parseLong(n) : (Object) Double.parseDouble(n);
        }

        void expect(char c) {
            if (s.charAt(i) != c) throw new IllegalArgumentException("Expected " + c + " at " + i);
            i++;
        }

        String string() {
            expect('"');
            StringBuilder b = new StringBuilder();
            while (true) {
                char c = s.charAt(i++);
                if (c == '"') return b.toString();
                if (c != '\\') {
                    b.append(c);
                    continue;
                }
                char e = s.charAt(i++);
                switch (e) {
                    case 'n': b.append('\n'); break;
                    case 't': b.append('\t'); break;
                    case 'r': b.append('\r'); break;
                    case 'b': b.append('\b'); break;
                    case 'f': b.append('\f'); break;
                    case 'u': b.append((char) Integer.parseInt(s.substring(i, i + 4), 16)); i += 4; break;
                    default: b.append(e);
                }
            }
        }

        static String write(Object o) {
            StringBuilder b = new StringBuilder();
            write(b, o);
            return b.toString();
        }

        static void write(StringBuilder b, Object o) {
            if (o == null) b.append("null");
            else if (o instanceof Map) {
                b.append('{');
                boolean first = true;
                for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
                    if (!first) b.append(',');
                    first = false;
                    quote(b, String.valueOf(e.getKey()));
                    b.append(':');
                    write(b, e.getValue());
                }
                b.append('}');
            } else if (o instanceof List) {
                b.append('[');
                boolean first = true;
                for (Object v : (List<?>) o) {
                    if (!first) b.append(',');
                    first = false;
                    write(b, v);
                }
                b.append(']');
            } else if (o instanceof Number || o instanceof Boolean) b.append(o);
            else quote(b, String.valueOf(o));
        }

        static void quote(StringBuilder b, String s) {
            b.append('"');
            for (char c : s.toCharArray()) {
                if (c == '"' || c == '\\') b.append('\\').append(c);
                else if (c < 0x20) b.append(String.format("\\u%04x", (int) c));
                else b.append(c);
            }
            b.append('"');
        }
    }
}
