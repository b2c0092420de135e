/*
 * Wraps an output stream so that everything written through its array write and writeString is
 * also kept as text and logged at debug level on each flush. The buffer is never cleared, so every
 * flush logs the whole payload since construction.
 */
package app.events;

import android.util.Log;


import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

public final class PayloadLoggingStream extends DataOutputStream {
    public final StringBuilder payload;
    public static final String TAG = PayloadLoggingStream.class.getSimpleName();

    public PayloadLoggingStream(OutputStream stream) {
        super(stream);
        this.payload = new StringBuilder();
    }

    public final void writeString(String str) throws IOException {
        this.payload.append(str);
        // writeBytes sends only the low byte of each char straight to the wrapped stream,
        // bypassing write below, so the text is recorded once.
        this.writeBytes(str);
    }

    @Override
    public void flush() throws IOException {
        Log.d(TAG, new StringBuilder("InterceptorDataOutputStream payload sent:\n")
                .append(this.payload)
                .toString());
        super.flush();
    }

    @Override
    public void write(byte[] b, int off, int len) throws IOException {
        StringBuilder sb = this.payload;
        Charset charset = StandardCharsets.UTF_8;
        // Each chunk is decoded on its own, so a multibyte character split across two calls
        // appears garbled in the log while the bytes sent stay unchanged.
        sb.append(new String(b, off, len, charset));
        super.write(b, off, len);
    }
}
