/*
 * Takes rich content, such as an image, committed by an input method and passes it to the view's
 * receive-content handling. On API 25 and above, when the commit's flag asks for it, read
 * permission on the URI is requested first, and the platform content info is added to a copy of
 * the extras. The content URI is then wrapped in a ClipData and delivered through
 * ViewCompat.performReceiveContent. The result is true only when the view consumes all of the
 * content.
 */
package inputconnection;

import android.content.ClipData;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputContentInfo;

import androidx.core.view.ContentInfoCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.inputmethod.InputConnectionCompat;
import androidx.core.view.inputmethod.InputContentInfoCompat;

public class InputContentCommitter implements InputConnectionCompat.OnCommitContentListener {
    public final View view;

    public InputContentCommitter(View view) {
        this.view = view;
    }

    @Override
    public boolean onCommitContent(InputContentInfoCompat request, int flags, Bundle opts) {
        // flag 1 asks for the URI permission before the content is handed on
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N_MR1
                && (flags & 1) != 0) {
            try {
                request.requestPermission();
            } catch (Exception e) {
                Log.w("InputConnectionCompat", "Can't insert content from IME; requestPermission() failed", e);
                // Without the permission the content cannot be read, so the commit is refused.
                return false;
            }
            InputContentInfo contentInfo = (InputContentInfo) request.unwrap();
            // The caller's bundle is copied rather than changed before the content info is added,
            // and a null bundle becomes a new one.
            opts = (opts == null) ? new Bundle() : new Bundle(opts);
            opts.putParcelable("androidx.core.view.extra.INPUT_CONTENT_INFO", contentInfo);
        }
        ClipData clip = new ClipData(request.getDescription(),
                new ClipData.Item(request.getContentUri()));

        // The builder picks its implementation by API level itself.
        ContentInfoCompat.Builder builder = new ContentInfoCompat.Builder(clip, 2);
        builder.setLinkUri(request.getLinkUri());
        builder.setExtras(opts);
        // performReceiveContent returns the part the view did not consume, so null means all of it
        // was taken.
        return ViewCompat.performReceiveContent(view, builder.build()) == null;
    }
}
