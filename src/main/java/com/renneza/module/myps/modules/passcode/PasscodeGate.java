/*
 * Gates activities behind a passcode supplied by a static Delegate. guardIntent stamps explicit
 * launch intents with a grant id stored in AuthGrantStore. enforce, given the started activity,
 * consumes that id and lets the activity run only when the grant names its class and has not
 * expired. Otherwise it asks for passcode setup or redirects to ActivityAuthentication. Nothing
 * happens until delegate is assigned.
 */
package com.renneza.module.myps.modules.passcode;

import android.content.Intent;

import com.renneza.antivirus.BaseActivity;
import com.renneza.antivirus.activity.ActivityAuthentication;

import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class PasscodeGate {
    public static Delegate delegate;
    public static int mode;

    public static boolean bypassed = false;

    public static void enforce(BaseActivity activity) {
        if (delegate == null) return;
        if (!delegate.isEnabled() || bypassed) return;

        String activityName = activity.getClass().getName();
        String passcode = delegate.getPasscode();
        // A null passcode skips the gate entirely, while an empty or blank one leads to
        // promptSetup below.
        if (passcode == null) return;

        Intent currentActivityIntent = activity.getIntent();
        if (currentActivityIntent != null) {
            String grantId = currentActivityIntent.getStringExtra("auth_grant");
            // The extra is removed and the grant taken out of the store before any check, so each
            // id admits at most one start, even when it names another class.
            currentActivityIntent.removeExtra("auth_grant");
            ConcurrentHashMap<String, AuthGrantStore.Grant> grants = AuthGrantStore.grants;
            if (grantId != null && !grantId.isEmpty()) {
                AuthGrantStore.Grant grant = grants.remove(grantId);
                if (grant != null
                        && grant.activityName.equals(activityName)
                        && grant.expiresAt >= System.nanoTime()) {
                    return;
                }
            }
        }

        if (passcode.trim().isEmpty()) {
            delegate.promptSetup();
        } else {
            delegate.getClass();
            Intent authentication = new Intent(activity, ActivityAuthentication.class);
            authentication.putExtra("auth_key", 2);
            authentication.putExtra("activityName", activityName);
            authentication.putExtra("manageMode", activity.getIntent().getBooleanExtra("manageMode", false));
            activity.startActivity(authentication);

            activity.finish();
        }
    }

    public static void grantAccess(Intent intent, String activityName) {
        // Once set, this flag makes every later enforce call return early, and it is set even when
        // intent is null.
        bypassed = true;
        if (intent == null) return;
        intent.removeExtra("auth_key");
        intent.removeExtra("auth_grant");

        ConcurrentHashMap<String, AuthGrantStore.Grant> grants = AuthGrantStore.grants;
        long now = System.nanoTime();
        ConcurrentHashMap<String, AuthGrantStore.Grant> grantMap = grants;
        for (String key : grantMap.keySet()) {
            AuthGrantStore.Grant existing = grantMap.get(key);
            if (existing != null && existing.expiresAt < now) {
                // The two-argument remove deletes only if the key still maps to this expired
                // grant, so a grant replaced concurrently survives.
                grantMap.remove(key, existing);
            }
        }

        String grantId = UUID.randomUUID().toString();
        // 30_000_000_000 ns is 30 s, so with now = 5_000_000_000 the grant expires at
        // 35_000_000_000; nanoTime values compare only within one process.
        long expiresAt = now + 30_000_000_000L;
        grantMap.put(grantId, new AuthGrantStore.Grant(activityName, expiresAt));
        intent.putExtra("auth_grant", grantId);
    }

    public static void guardIntent(Intent intent) {
        if (delegate == null) return;

        String targetClassName = null;
        if (intent != null && intent.getComponent() != null && delegate != null) {
            String name = intent.getComponent().getClassName();
            delegate.getClass();
            // Intents aimed at the authentication screen keep their extras and get no grant, while
            // all others lose any existing auth extras, even when the gate is disabled.
            if (!ActivityAuthentication.class.getName().equals(name)) {
                targetClassName = name;
            }
        }
        if (targetClassName == null) return;

        if (intent != null) {
            intent.removeExtra("auth_key");
            intent.removeExtra("auth_grant");
        }
        if (delegate.isEnabled()) {
            grantAccess(intent, targetClassName);
        }
    }

    public interface Delegate {
        boolean isEnabled();

        String getPasscode();

        void promptSetup();
    }
}
