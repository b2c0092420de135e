// Stand-in for the Play Store in-app review service client (Play Core review internals that the app
// code inlines under these names). The service lives in the Play Store app, which this build's
// devices (Robolectric) do not have: like the real client on such a device, it has no connection,
// so every review request fails at once with error -1 and no review flow is shown.
package review;

import android.content.Context;

import playcore.PlayLogger;
import playcore.ServiceConnector;

public final class ReviewServiceClient {
    public static final PlayLogger LOGGER = new PlayLogger("ReviewService");

    public final String packageName;
    /** The binding to the Play Store's review service: null, as on a device without the Play Store. */
    public final ServiceConnector connection;

    public ReviewServiceClient(Context context) {
        this.packageName = context.getPackageName();
        this.connection = null;
    }
}
