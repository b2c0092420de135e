/*
 * Finishes the web view activity when its dialog is cancelled, for example by the back key or a
 * cancel() call.
 */
package app.listeners;

import android.content.DialogInterface;

import com.sollavik.app.SollavikWebViewActivity;

public final class WebViewCancelListener implements DialogInterface.OnCancelListener {
    public final SollavikWebViewActivity activity;

    @Override
    public void onCancel(final DialogInterface dialogInterface) {
        activity.finish();
    }

    public WebViewCancelListener(final SollavikWebViewActivity activity) {
        this.activity = activity;
    }
}
