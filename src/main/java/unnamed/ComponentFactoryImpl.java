/*
 * Firebase component factory whose create method builds its result from the ComponentContainer
 * depending on kind. Kind 0 builds a DefaultHeartBeatController, and every other kind delegates to
 * FirebaseMessagingRegistrar.a with the stored qualifier and the container.
 */
package unnamed;

import android.content.Context;

import com.google.firebase.FirebaseApp;
import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.ComponentFactory;
import com.google.firebase.components.Qualified;
import com.google.firebase.heartbeatinfo.DefaultHeartBeatController;
import com.google.firebase.heartbeatinfo.HeartBeatConsumer;
import com.google.firebase.messaging.FirebaseMessagingRegistrar;
import com.google.firebase.platforminfo.UserAgentPublisher;

import java.util.concurrent.Executor;

public final class ComponentFactoryImpl implements ComponentFactory {
    public final Qualified qualifier;
    public final int kind;

    public ComponentFactoryImpl(Qualified qualifier, int kind) {
        this.kind = kind;
        this.qualifier = qualifier;
    }

    @Override
    public final Object create(ComponentContainer c) {
        int i = this.kind;
        Qualified qualifiedConstructor = this.qualifier;

        switch (i) {
            case 0:
                // The Context, the FirebaseApp's c() value, the HeartBeatConsumer and
                // UserAgentPublisher lookups, and the Executor found under the stored qualifier
                // are all fetched from the container at create time.
                return new DefaultHeartBeatController(
                        (Context) c.a(Context.class), ((FirebaseApp) c.a(FirebaseApp.class)).c(), c.g(HeartBeatConsumer.class), c.c(UserAgentPublisher.class), (Executor) c.f(qualifiedConstructor)
                );
            default:
                return FirebaseMessagingRegistrar.a(qualifiedConstructor, c);
        }
    }
}
