/*
 * Runs one of two jobs chosen by mode. Mode 0 forwards a surface-prepared callback through
 * SessionStateHelper. Any other mode acts on an entry picked from a navigation menu: it hides the
 * activity's loading overlay and matches the picked label against four option strings from
 * resources. For the matched option it then either navigates with the activity's stored
 * coordinates or, when those are 0,0, falls back to the location text.
 */
package app.camera;

import android.view.View;
import android.content.Intent;
import android.hardware.camera2.CameraCaptureSession;
import android.net.Uri;
import android.util.Log;
import android.view.Surface;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.sollavik.app.SollavikPodActivity;
import com.sollavik.app.R;
import app.jobs.GeocodeTask;
import app.listeners.PodItemClickListener;

import java.util.Objects;

public final class NavigationMenuRunnable implements Runnable {
    /**
     * 0 selects the surface-prepared forward and any other value the menu handler; the three
     * Object fields are cast per branch.
     */
    public final int mode;
    public final Object target;
    public final Object payload;
    public final Object extra;

    public NavigationMenuRunnable(Object obj, Object obj2, Object obj3, int i) {
        this.mode = i;
        this.target = obj;
        this.payload = obj2;
        this.extra = obj3;
    }

    public final void run() {
        switch (this.mode) {
            case 0:

                CaptureSessionCompat.SurfaceCallbackWrapper surfaceCallbackWrapper = (CaptureSessionCompat.SurfaceCallbackWrapper) this.target;
                CameraCaptureSession cameraCaptureSession = (CameraCaptureSession) this.payload;
                Surface surface = (Surface) this.extra;
                SessionStateHelper.onSurfacePrepared(surfaceCallbackWrapper.delegate, cameraCaptureSession, surface);
                return;

            default:

                PodItemClickListener podItemClickListener = (PodItemClickListener) this.target;
                // payload is the picked menu label. extra is the location text passed to
                // GeocodeTask and navigateToGeo, and into the navigation URI.
                String str = (String) this.payload;
                String str2 = (String) this.extra;
                SollavikPodActivity sollavikPodActivity = podItemClickListener.activity;
                Objects.requireNonNull(sollavikPodActivity);
                Log.d("SollavikPodActivity", "hideLoadingBlocker: ");
                // The overlay is hidden before any option is handled, whatever was picked. The
                // loadingOverlayShown flag is cleared only when the view exists in the current
                // layout.
                ViewGroup viewGroup = (ConstraintLayout) sollavikPodActivity.findViewById(R.id.clLoadingOverlay);
                if (viewGroup != null) {
                    viewGroup.setVisibility(View.GONE);
                    sollavikPodActivity.loadingOverlayShown = false;
                }
                Intent intent;
                try {
                    // Options are matched by their displayed text from resources in the current
                    // locale, so menu labels must equal these strings exactly. A label that
                    // matches none of them does nothing beyond hiding the overlay.
                    if (str.equals(podItemClickListener.activity.resources.getString(R.string.alertdialog_message_view_location_on_map))) {
                        // Only exactly 0.0 for both latitude and longitude counts as unknown. A
                        // stored 0.0, 0.0 constructs a GeocodeTask with the location text and this
                        // option's label, while 0.0, 2.25 counts as known and goes to
                        // navigateToGeo.
                        if (podItemClickListener.activity.latitude.doubleValue() == 0.0d && podItemClickListener.activity.longitude.doubleValue() == 0.0d) {
                            SollavikPodActivity sollavikPodActivity2 = podItemClickListener.activity;
                            new GeocodeTask(sollavikPodActivity2, str2, sollavikPodActivity2.resources.getString(R.string.alertdialog_message_view_location_on_map));
                        } else {
                            SollavikPodActivity sollavikPodActivity6 = podItemClickListener.activity;
                            sollavikPodActivity6.navigateToGeo(sollavikPodActivity6.latitude, podItemClickListener.activity.longitude, str2);
                        }
                    } else if (str.equals(podItemClickListener.activity.resources.getString(R.string.alertdialog_message_navigate_using_google_maps))) {
                        if (podItemClickListener.activity.latitude.doubleValue() == 0.0d && podItemClickListener.activity.longitude.doubleValue() == 0.0d) {
                            // With unknown coordinates this option skips geocoding and puts the
                            // encoded location text straight into the URI; Uri.encode turns a b,c
                            // into a%20b%2Cc.
                            String concat = "google.navigation:q=" + Uri.encode(str2);
                            intent = new Intent("android.intent.action.VIEW", Uri.parse(concat));
                            intent.setPackage("com.google.android.apps.maps");
                            // The intent is pinned to one maps package. If nothing installed can
                            // handle it, resolveActivity returns null and the pick quietly does
                            // nothing.
                            if (intent.resolveActivity(podItemClickListener.activity.getPackageManager()) != null) {
                                podItemClickListener.activity.startActivity(intent);
                            }
                        } else {
                            SollavikPodActivity sollavikPodActivity3 = podItemClickListener.activity;
                            // Builds google.navigation:q=<lat>,<lng> from the Doubles' string
                            // forms, for example q=1.5,2.25. Here no package is set and no resolve
                            // check is made, so a missing handler throws
                            // ActivityNotFoundException, which the catch below logs.
                            StringBuilder stringBuilder = new StringBuilder();
                            stringBuilder.append("google.navigation:q=");
                            stringBuilder.append(sollavikPodActivity3.latitude);
                            stringBuilder.append(',');
                            stringBuilder.append(podItemClickListener.activity.longitude);
                            intent = new Intent("android.intent.action.VIEW", Uri.parse(stringBuilder.toString()));
                            podItemClickListener.activity.startActivity(intent);
                        }
                    } else if (str.equals(podItemClickListener.activity.resources.getString(R.string.alertdialog_message_navigate_using_sygic))) {
                        // Same 0,0 rule: unknown coordinates go to GeocodeTask with this option's
                        // label, known ones to navigateWithSygic.
                        if (podItemClickListener.activity.latitude.doubleValue() == 0.0d && podItemClickListener.activity.longitude.doubleValue() == 0.0d) {
                            SollavikPodActivity sollavikPodActivity4 = podItemClickListener.activity;
                            new GeocodeTask(sollavikPodActivity4, str2, sollavikPodActivity4.resources.getString(R.string.alertdialog_message_navigate_using_sygic));
                        } else {
                            SollavikPodActivity sollavikPodActivity7 = podItemClickListener.activity;
                            sollavikPodActivity7.navigateWithSygic(sollavikPodActivity7.latitude, podItemClickListener.activity.longitude);
                        }
                    } else if (str.equals(podItemClickListener.activity.resources.getString(R.string.alertdialog_message_navigate_using_waze))) {
                        // Same 0,0 rule, with navigateWithWaze for known coordinates.
                        if (podItemClickListener.activity.latitude.doubleValue() == 0.0d && podItemClickListener.activity.longitude.doubleValue() == 0.0d) {
                            SollavikPodActivity sollavikPodActivity5 = podItemClickListener.activity;
                            new GeocodeTask(sollavikPodActivity5, str2, sollavikPodActivity5.resources.getString(R.string.alertdialog_message_navigate_using_waze));
                        } else {
                            SollavikPodActivity sollavikPodActivity8 = podItemClickListener.activity;
                            sollavikPodActivity8.navigateWithWaze(sollavikPodActivity8.latitude, podItemClickListener.activity.longitude);
                        }
                    }
                } catch (Exception e) {
                    // Any exception in the option handling, including a null latitude or
                    // longitude, is logged and otherwise dropped; the overlay stays hidden.
                    Log.e("SollavikPodActivity", "navigationButton menu actions onItemClick: ", e);
                }
                return;
        }
    }
}
