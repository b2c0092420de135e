package api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertArrayEquals;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import app.events.SollavikUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import support.StandInServerRule;

/** A POD goes to the server as multipart with its media files, and the answer is the driver's job list. */
@RunWith(RobolectricTestRunner.class)
public class SollavikApiTest {
    @Rule public StandInServerRule server = new StandInServerRule();

    @Test
    public void submitPodSendsTheRecordAndItsSignature() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        byte[] jpeg = {(byte) 0xFF, (byte) 0xD8, 1, 2, 3, (byte) 0xFF, (byte) 0xD9};
        try (FileOutputStream out = new FileOutputStream(new File(SollavikUtil.getSollavikDir(context), "signature_d_j-1001.jpg"))) {
            out.write(jpeg);
        }
        DeliveryStop pod = app.events.JobStoreTest.pod("j-1001", System.currentTimeMillis(), 0L);

        String answer = SollavikApi.submitPod(StandInServerRule.DRIVER, "", pod, context);

        OrderBatch batch = SollavikUtil.parseResult(answer);
        assertEquals("org-1", batch.soleOrgId);
        assertEquals("Delivered", server.job("j-1001").get("stat"));
        assertArrayEquals(jpeg, server.file("pod", "j-1001", "signature_d_j-1001.jpg"));
        @SuppressWarnings("unchecked")
        Map<String, Object> stored = (Map<String, Object>) ((List<Object>) server.state().get("pods")).get(0);
        assertEquals("Ann", ((Map<?, ?>) stored.get("pod")).get("name"));
    }
}
