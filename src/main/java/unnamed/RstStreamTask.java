/*
 * Wraps one stream id and error code as a no-argument task. invoke runs b, which passes both to
 * connection.z.i. An IOException from that call goes to connection.a with PROTOCOL_ERROR twice,
 * and Unit.a is returned either way.
 */
package unnamed;

import java.io.IOException;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import okhttp3.internal.http2.ErrorCode;
import okhttp3.internal.http2.Http2Connection;

public final class RstStreamTask implements Function0 {
    public final Http2Connection connection;
    public final int streamId;
    public final ErrorCode errorCode;

    public RstStreamTask(Http2Connection http2Connection, int i, ErrorCode errorCode) {
        super();
        this.connection = http2Connection;
        this.streamId = i;
        this.errorCode = errorCode;
    }

    @Override
    public final Object invoke() {
        return b();
    }

    public final Object b() {
        Http2Connection http2Connection = connection;
        int i = streamId;
        ErrorCode errorCode = this.errorCode;
        try {
            // getClass throws NullPointerException on a null error code before anything is passed
            // on.
            errorCode.getClass();
            http2Connection.z.i(i, errorCode);
        } catch (IOException e) {
            ErrorCode errorCode2 = ErrorCode.PROTOCOL_ERROR;
            http2Connection.a(errorCode2, errorCode2, e);
        }
        return Unit.a;
    }
}
