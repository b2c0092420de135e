/*
 * Gives each test a server in its initial state. In the default mode, a StandInServer is started
 * inside the JVM before the test and stopped after it. In the external mode, a running server is
 * reset over its control path. Each helper uses the in-process object when there is one and
 * otherwise makes an HTTPS request to BASE through call. The state-reading helpers fetch the whole
 * state on every call, so each result reflects what the server has recorded at that moment.
 */
package support;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.util.Map;

import org.junit.rules.ExternalResource;

import standin.StandInServer;

/**
 * Starts the stand-in server (stubs/server) inside the test's JVM on port 443 with a fresh state from
 * stubs/server/data.json before each test, and stops it after: {@code @Rule public StandInServerRule server = new
 * StandInServerRule();}. The app's own URLs reach it through the build's hosts file and trust store (pom.xml).
 * With -Dstandin.external=true the tests use a server started by hand instead (README), reset before each test.
 */
public class StandInServerRule extends ExternalResource {
    /** Registered driver of the data file, linked to organisation org-1. */
    public static final String DRIVER = "dev-0001";
    /**
     * Used only by call, that is, only in the external mode or for the reset.
     */
    static final String BASE = "https://api.service.example";

    /** The in-process server; null with -Dstandin.external=true. */
    public StandInServer server;

    @Override
    protected void before() throws Throwable {
        // Boolean.getBoolean reads a system property and is true only when that property is
        // "true", ignoring case.
        if (Boolean.getBoolean("standin.external")) {
            // In this mode server stays null, so after does nothing and every helper takes the
            // HTTP path.
            call("POST", "/_reset");
        } else {
            // start returns the server, so the field holds a running instance that after can stop.
            server = new StandInServer(443, Paths.get("stubs/server/data.json"), Paths.get("target/standin/server.p12"), "standin").start();
        }
    }

    @Override
    protected void after() {
        // Null in the external mode, which never stops a server it did not start.
        if (server != null) server.stop();
    }

    /** A parsed copy of the whole state (keys of data.json plus transfers, pods, errors, pings, crashes, files ...). */
    public Map<String, Object> state() {
        // Each call yields a new snapshot, so a polled condition sees new submissions as they
        // arrive.
        return server != null ? server.state() : StandInServer.parseJson(new String(call("GET", "/_state"), StandardCharsets.UTF_8));
    }

    /** The stored job (with the server's own _driver/_open keys), or null. */
    @SuppressWarnings("unchecked")
    public Map<String, Object> job(String id) {
        // A linear search of the "jobs" list. id must not be null, because equals is called on it.
        // When no job matches, null is returned.
        for (Object j : (Iterable<Object>) state().get("jobs")) {
            if (id.equals(((Map<String, Object>) j).get("id"))) return (Map<String, Object>) j;
        }
        return null;
    }

    /** The stored device (did, name, org_id, available, last_mode ...), or null. */
    @SuppressWarnings("unchecked")
    public Map<String, Object> device(String did) {
        // Same search over "devices", matching on "did"; did must not be null.
        for (Object d : (Iterable<Object>) state().get("devices")) {
            if (did.equals(((Map<String, Object>) d).get("did"))) return (Map<String, Object>) d;
        }
        return null;
    }

    /** Plays the receiving driver of a pending transfer; returns "accepted"/"rejected", or null if not pending. */
    public String answerTransfer(String tid, boolean accept) {
        // In process, the server answers directly. Otherwise the accept or reject path is posted,
        // and the "stat" field of its JSON reply is returned.
        if (server != null) return server.answerTransfer(tid, accept);
        Object stat = StandInServer.parseJson(new String(call("POST", "/v3/jobs/transfer/" + tid + (accept ? "/accept.json" : "/reject.json")),
                StandardCharsets.UTF_8)).get("stat");
        return (String) stat;
    }

    /** A file uploaded with a POD (kind "pod", id = job id) or a checklist submission (kind "vcl", id = submission id). */
    public byte[] file(String kind, String id, String name) {
        // The path follows kind, id and name. Over HTTP, a status of 400 or more gives null.
        return server != null ? server.file(kind, id, name) : call("GET", "/_files/" + kind + "/" + id + "/" + name);
    }

    static byte[] call(String method, String path) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(BASE + path).openConnection();
            c.setRequestMethod(method);
            // getResponseCode sends the request. For statuses of 400 or more, getInputStream would
            // throw, so null is returned without reading the body.
            if (c.getResponseCode() >= 400) return null;
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (InputStream in = c.getInputStream()) {
                // The whole body is copied before the stream is closed, so callers get complete
                // bytes.
                in.transferTo(out);
            }
            return out.toByteArray();
        } catch (Exception e) {
            // Any connection or I/O failure becomes an unchecked exception, so a server that is
            // not running fails the test immediately.
            throw new IllegalStateException("stand-in server not reachable: " + e, e);
        }
    }
}
