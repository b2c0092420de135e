/*
 * Converts a raw result into a value chosen by index. Indices 3, 4 and 5 read an Android database
 * Cursor into a list of transport contexts, a single long, or one concatenated byte array. Every
 * other index encodes the result as protobuf bytes. The task-listener callbacks ignore their
 * input, so conversion happens only through a.
 */
package app.listeners;

import android.database.Cursor;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class ResultMapper implements com.google.android.gms.tasks.OnCompleteListener, com.google.android.gms.tasks.OnSuccessListener {
    public final static ResultMapper listAction = new ResultMapper(0);
    public final static ResultMapper blobAction = new ResultMapper(1);
    public final static ResultMapper bytesAction = new ResultMapper(2);
    public final static ResultMapper serializeAction = new ResultMapper(3);
    public final static ResultMapper fourAction = new ResultMapper(4);
    public final static ResultMapper fiveAction = new ResultMapper(5);
    public final static ResultMapper sixAction = new ResultMapper(6);

    public final int index;

    public ResultMapper(final int index) {
        this.index = index;
    }

    /**
     * Casts result according to the index. For indices 3 to 5 it must be a Cursor that has not
     * been advanced yet, because each case reads forward with moveToNext and would otherwise skip
     * rows.
     */
    public Object a(Object result) {
        switch (index) {
            default:
                // The transport metrics record, written as protobuf (the library's shared ProtobufEncoder).
                Object byteMap = result;
                final com.google.firebase.encoders.proto.ProtobufEncoder encoder = com.google.firebase.encoders.proto.ProtobufEncoder.builder().build();
                final ByteArrayOutputStream output = new ByteArrayOutputStream();
                try {
                    encoder.encode(byteMap, output);
                } catch (final IOException e2) {
                    // Ignored; whatever was written is returned.
                }
                return output.toByteArray();
            case 3:
                final Cursor cursor = (Cursor) result;
                final ArrayList<Object> list = new ArrayList<>();
                while (cursor.moveToNext()) {
                    final com.google.android.datatransport.runtime.TransportContext.Builder builder = com.google.android.datatransport.runtime.TransportContext.builder();
                    // Column 1 holds the backend name, and column 2 holds an int priority that
                    // PriorityMapping turns into a Priority. Column 0 is not read here.
                    builder.setBackendName(cursor.getString(1));
                    builder.setPriority(com.google.android.datatransport.runtime.util.PriorityMapping.valueOf(cursor.getInt(2)));
                    final String string = cursor.getString(3);
                    // Extras are stored as Base64 text. A null column stays null rather than
                    // becoming an empty array.
                    builder.setExtras((string == null) ? null : Base64.decode(string, 0));
                    list.add(builder.build());
                }
                return list;
            case 4:
                var cursor2 = (Cursor) result;
                // Only column 0 of the first row is used. An empty cursor yields null rather than
                // zero.
                if (cursor2.moveToNext()) {
                    return cursor2.getLong(0);
                } else {
                    return null;
                }
            case 5:
                var cursor3 = (Cursor) result;
                final List<byte[]> list2 = new ArrayList<byte[]>();
                int capacity = 0;
                while (cursor3.moveToNext()) {
                    final var blob = cursor3.getBlob(0);
                    list2.add(blob);
                    capacity += blob.length;
                }
                // The blob lengths are summed first so the buffer is sized exactly. For example,
                // blobs of 3 and 5 bytes produce one 8-byte array without the buffer having to
                // grow.
                final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream(capacity);
                for (int i = 0; i < list2.size(); ++i) {
                    final byte[] array2 = list2.get(i);
                    byteArrayOutputStream.write(array2, 0, array2.length);
                }
                return byteArrayOutputStream.toByteArray();
        }
    }

    @Override
    public void onSuccess(Object result) {
    }

    @Override
    public void onComplete(com.google.android.gms.tasks.Task task) {
    }
}
