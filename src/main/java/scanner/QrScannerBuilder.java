/*
 * Wraps IntentIntegrator in chainable setters that each forward to the library setter and return
 * this, so a scan is configured in a single expression.
 */
package scanner;

import android.app.Activity;

import com.google.zxing.integration.android.IntentIntegrator;

/**
 * The zxing scanner launcher (IntentIntegrator) under the names the menus and the review screen
 * call. The scan comes back to the activity's onActivityResult under request code 49374
 * (IntentIntegrator.REQUEST_CODE) and is read with parseActivityResult.
 */
public class QrScannerBuilder extends IntentIntegrator {
    public QrScannerBuilder(Activity activity) {
        super(activity);
    }

    public QrScannerBuilder enableBeep(boolean enabled) {
        // Each builder method calls the IntentIntegrator setter of the same meaning and returns
        // this.
        setBeepEnabled(enabled);
        return this;
    }

    public QrScannerBuilder lockOrientation(boolean locked) {
        setOrientationLocked(locked);
        return this;
    }

    public QrScannerBuilder saveBarcodeImage(boolean enabled) {
        setBarcodeImageEnabled(enabled);
        return this;
    }

    /**
     * The scanner's camera focuses automatically; the intent has no setting for it.
     */
    public QrScannerBuilder setAutoFocus(boolean enabled) {
        // Returns this without changing the integrator, which keeps the call chain intact.
        return this;
    }
}
