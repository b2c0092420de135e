/*
 * Groups small helpers: a failure listener that ignores every failure, a file-existence check and
 * a colour appender. It also has a status method that always returns 403, and a query that reads
 * transport contexts linked to events from a given SQLite database and passes the cursor to
 * ResultMapper for conversion.
 */
package app.listeners;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.OnFailureListener;
import app.listeners.ResultMapper;
import androidx.core.content.ContextCompat;

import java.io.File;
import java.util.List;

public final class TransportContextQuery implements OnFailureListener {
    /**
     * The two shared instances hold no state, so they act identically.
     */
    public static final TransportContextQuery instanceA  = new TransportContextQuery();
    public static final TransportContextQuery instanceB  = new TransportContextQuery();

    public static boolean fileExists(String path){File f = new File(path); return f.exists();}
    public static void appendColor(Context context, int resId, StringBuilder sb, String sep) {
        // The colour is appended as a decimal int, so opaque black, 0xFF000000, appends -16777216,
        // followed by the separator.
        sb.append(ContextCompat.getColor(context, resId)); sb.append(sep);
    }

    @Override public void onFailure(Exception ex) { }

    /**
     * The task argument is ignored.
     */
    public Object provideStatusCode(Task result) {
        return 403; }


    public Object queryTransportContexts(Object o) {
        SQLiteDatabase db = (SQLiteDatabase) o;
        // The join keeps only contexts referenced by at least one event, and DISTINCT lists a
        // context once even when many events point to it.
        Cursor cursor = db.rawQuery("SELECT distinct t._id, t.backend_name, t.priority, t.extras FROM transport_contexts AS t, events AS e WHERE e.context_id = t._id", new String[0]);
        return (List) ResultMapper.serializeAction.a(cursor);
    }
}
