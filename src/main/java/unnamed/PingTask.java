/*
 * Runs as a no-argument task that passes its two int payloads and true to connection.z.g. An
 * IOException from that call goes to connection.a with PROTOCOL_ERROR as both error codes. Unit.a
 * is returned whether or not the call failed.
 */
package unnamed;

import java.io.IOException;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import okhttp3.internal.http2.ErrorCode;
import okhttp3.internal.http2.Http2Connection;

public final class PingTask implements Function0 {
    public final Http2Connection connection;
    public final int firstPayload;
    public final int secondPayload;

    public PingTask(Http2Connection http2Connection, int i, int i2) {
        super();
        this.connection = http2Connection;
        this.firstPayload = i;
        this.secondPayload = i2;
    }

    @Override
    public final Object b() {
        Http2Connection http2Connection = connection;
        int i4 = firstPayload;
        int i5 = secondPayload;
        try {
            http2Connection.z.g(i4, i5, true);
        } catch (IOException e) {
            ErrorCode errorCode = ErrorCode.PROTOCOL_ERROR;
            http2Connection.a(errorCode, errorCode, e);
        }
        return Unit.a;
    }
}
