package support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import api.LocationPing;

/** A location batch sent from the app's JVM to the app's own URL is answered from the stand-in server's state. */
@RunWith(RobolectricTestRunner.class)
public class StandInServerTest {
    @Rule public StandInServerRule server = new StandInServerRule();

    static JSONObject put(String did, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("https://api.service.example/v3/jobs/current.json").openConnection();
        c.setReadTimeout(20000);
        c.setRequestMethod("PUT");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        c.setRequestProperty("Authorization", did);
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        ByteArrayOutputStream in = new ByteArrayOutputStream();
        try (InputStream s = c.getInputStream()) {
            s.transferTo(in);
        }
        return new JSONObject(in.toString("UTF-8"));
    }

    @Test
    public void locationBatchIsStoredAndAnsweredWithTheDriversJobs() throws Exception {
        String batch = new JSONArray().put(new LocationPing(80, 51.5, -0.12, 1717315200000L, 12.5).toJson()).toString();

        JSONObject res = put(StandInServerRule.DRIVER, batch);
        assertEquals("success", res.getString("ack"));
        assertEquals(6, res.getJSONArray("jobs").length());
        assertEquals("org-1", res.getString("sole_org_id"));
        assertTrue(res.getBoolean("orgs"));
        @SuppressWarnings("unchecked")
        List<Map<String, Object>> pings = (List<Map<String, Object>>) server.state().get("pings");
        assertEquals(1, pings.size());
        assertEquals(51.5, (Double) pings.get(0).get("lat"), 0);

        JSONObject unknown = put("dev-unknown", batch);
        assertEquals("failed", unknown.getString("ack"));
        assertEquals("Invalid IMEI", unknown.getJSONObject("message").getString("content"));
    }
}
