/*
 * Hands push payloads to the app through the host and checks which of them become notifications
 * and what a tap on one opens. A payload of type message shows its title and content on the _other
 * channel, is auto-cancelled and opens Home. Another type, or the version_code 2500, shows
 * nothing, while 2501 and a payload with no version code do show. The last test calls
 * SubscriptionListener directly with an OK result and an empty purchase list. It then reads the
 * Firebase topics by reflection and the stored subscription.
 */
package com.renneza.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Notification;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PendingPurchasesParams;
import com.google.firebase.messaging.FirebaseMessaging;
import com.renneza.antivirus.AppHost;
import com.renneza.antivirus.CheckActivity;
import com.renneza.antivirus.TinyDB;
import com.renneza.antivirus.activity.Home;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import unnamed.ActionClickListener;
import unnamed.PurchaseHandler;
import unnamed.SubscriptionListener;

/** Push messages (the manifest's FirebaseService) and the free-user topic. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
public class PushMessagesTest {
    private final AppHost host = new AppHost().storageAccess(true).onboarded();

    @Test
    public void aMessageShowsItsNotificationWhoseTapOpensTheApp() throws Exception {
        host.push(Map.of("type", "message", "title", "Weekly tip", "content", "Scan your downloads folder"));
        Notification notification = host.notification("Weekly tip");
        assertNotNull(notification);
        assertEquals("Scan your downloads folder", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(host.app.getPackageName() + "_other", notification.getChannelId());
        // FLAG_AUTO_CANCEL removes the notification when it is tapped, which leaves it free to
        // open the app without lingering.
        assertTrue((notification.flags & Notification.FLAG_AUTO_CANCEL) != 0);
        assertTrue(host.openNotification("Weekly tip", null) instanceof Home);
    }

    @Test
    public void otherTypesAndOtherVersionsShowNothing() throws Exception {
        host.push(Map.of("type", "update", "title", "Other type"));
        // Only the version code differs between this message and the next one, so the code alone
        // decides that 2500 is dropped and 2501 shown.
        host.push(Map.of("type", "message", "title", "Older version", "version_code", "2500"));
        host.push(Map.of("type", "message", "title", "This version", "version_code", "2501"));
        assertNull(host.notification("Other type"));
        assertNull(host.notification("Older version"));
        assertNotNull(host.notification("This version"));
    }

    @Test
    public void whenPlayFindsNothingOwnedTheDeviceJoinsTheFreeUserTopic() {
        BillingClient client = BillingClient.newBuilder(host.app).setListener(CheckActivity.billingListener)
                .enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build()).build();
        // Both the owned map and the purchase list handed to the callback are empty, so Play
        // reports nothing owned after both queries.
        HashMap<String, com.renneza.module.myps.model.basic.GPlayPurchase> owned = new HashMap<>();
        BillingResult ok = BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build();
        // Play answers the subscription query, after the in-app one, as CheckActivity.restorePurchases asks them.
        new SubscriptionListener(new ActionClickListener(null, 1, client), new PurchaseHandler(owned, 1, client), ok,
                new TinyDB(host.app), owned, host.app, 1).onQueryPurchasesResponse(ok, new ArrayList<>());
        // The joined topic can be seen only through the topics field of the FirebaseMessaging
        // instance, which is read by reflection.
        Set<String> topics = ReflectionHelpers.getField(FirebaseMessaging.getInstance(), "topics");
        assertTrue(topics.contains("free_user"));
        // The stored subscription Subscription.None is the record that the device owns nothing.
        assertEquals(CheckActivity.Subscription.None, new TinyDB(host.app).getObject(CheckActivity.Subscription.class, "subscription"));
    }
}
