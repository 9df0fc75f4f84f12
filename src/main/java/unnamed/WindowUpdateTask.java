/*
 * Function0 task that, when invoked, calls j on the connection's z field with the stored stream id
 * and increment. An IOException from that call is turned into a call to the connection's a with
 * PROTOCOL_ERROR passed twice plus the exception, so the failure is not rethrown to the caller.
 * The task always returns Unit.INSTANCE.
 */
package unnamed;

import java.io.IOException;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import okhttp3.internal.http2.ErrorCode;
import okhttp3.internal.http2.Http2Connection;
import okhttp3.internal.http2.Settings;

public final class WindowUpdateTask implements Function0 {
    public final Http2Connection connection;
    public final long windowIncrement;
    public final int streamId;

    public WindowUpdateTask(Http2Connection connection, int streamId, long windowIncrement) {
        this.connection = connection;
        this.streamId = streamId;
        this.windowIncrement = windowIncrement;
    }

    @Override
    public final Object invoke() {
        Http2Connection http2Connection = this.connection;
        int streamId = this.streamId;
        long windowIncrement = this.windowIncrement;
        Settings settings = Http2Connection.C;
        try {
            // Only IOException is caught here; any other exception from this call propagates out
            // of invoke.
            http2Connection.z.j(streamId, windowIncrement);
        } catch (IOException e) {
            ErrorCode errorCode = ErrorCode.PROTOCOL_ERROR;
            http2Connection.a(errorCode, errorCode, e);
        }
        // Function0 must return a value, so Unit.INSTANCE is returned whether or not the call
        // failed.
        return Unit.INSTANCE;
    }
}
