package inputconnection;

import android.content.ClipData;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputContentInfo;

import viewcompat.ContentInfoCompat;
import viewcompat.JobListAdapter;

/**
 * Passes content committed by an input method on to the view as received content.
 */
public class InputContentCommitter implements SignUpListener {
    public final View view;

    public InputContentCommitter(View view) {
        this.view = view;
    }

    @Override
    public boolean commitContent(inputconnection.InputContentRequest request, int flags, Bundle opts) {
        // flag 1 asks for the URI permission before the content is handed on
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N_MR1
                && (flags & 1) != 0) {
            try {
                request.impl.requestPermission();
            } catch (Exception e) {
                Log.w("InputConnectionCompat", "Can't insert content from IME; requestPermission() failed", e);
                // If the permission cannot be obtained, the whole commit is refused and nothing
                // reaches the view.
                return false;
            }
            InputContentInfo contentInfo = (InputContentInfo) request.impl.getInputContentInfo();
            // The bundle is copied, so the caller's options are never changed.
            opts = (opts == null) ? new Bundle() : new Bundle(opts);
            opts.putParcelable("androidx.core.view.extra.INPUT_CONTENT_INFO", contentInfo);
        }
        ClipData clip = new ClipData(request.impl.getDescription(),
                new ClipData.Item(request.impl.getContentUri()));

        ContentInfoCompat.b_2 builder;
        // The builder type follows the API level, and both get the same clip and source value.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            builder = new ContentInfoCompat.a_2(clip, 2);
        } else {
            builder = new ContentInfoCompat.c_3(clip, 2);
        }
        builder.c(request.impl.getLinkUri());
        builder.b(opts);
        // True only when the view consumed everything and no remainder is returned.
        return JobListAdapter.performReceiveContent(view, builder.a()) == null;
    }
}
