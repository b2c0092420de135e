/*
 * Before every test, clears JVM-wide state that Robolectric carries over between tests and repeats
 * the startup work of the manifest's init providers for the new Application. There is no after
 * step, so a test's leftovers stay in memory until the next test's before clears them. Firebase
 * must be cleared before it is initialised again.
 */
package support;

import android.app.Application;

import androidx.core.content.FileProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.FirebaseApp;
import com.google.mlkit.common.sdkinternal.MlKitContext;

import java.util.Map;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import app.events.SollavikUtil;

/**
 * Each test starts the app as a new process: {@code @Rule public FreshAppRule app = new FreshAppRule();}.
 * Robolectric gives every test a new Application and data directory, but static state of the libraries and the app
 * lives on in the JVM: it is dropped here, and what the manifest's init providers do at process start (Robolectric
 * runs none) is done for the new Application.
 */
public class FreshAppRule extends ExternalResource {

    /**
     * The library fields are reached by name through ReflectionHelpers, so if a library update
     * renames mInstance or sCache, every test fails here instead of quietly keeping state.
     */
    @Override
    protected void before() {
        // Fetched first, so that Firebase and ML Kit are both set up for this test's Application.
        Application app = RuntimeEnvironment.getApplication();
        // The LocalBroadcastManager singleton kept the receivers of earlier tests' activities that were never paused
        // (a POD screen answered REFRESH with its "Job updated" dialog in a later test).
        ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
        // FileProvider caches each authority's roots, i.e. the first test's files directory.
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
        // The job list the job-list menu hands to the scanners (null at process start).
        SollavikUtil.jobs = null;
        // FirebaseInitProvider: the default FirebaseApp, of this test's Application.
        FirebaseApp.clearInstancesForTest();
        // initializeApp refuses to create a second default app, so the clearInstancesForTest call
        // above must come first.
        FirebaseApp.initializeApp(app);
        // MlKitInitProvider. ML Kit offers no way to drop its instance: it is made once, with the first Application.
        MlKitContext.initializeIfNeeded(app);
    }
}
