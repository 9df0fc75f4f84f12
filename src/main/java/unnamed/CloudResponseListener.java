/*
 * Handles a cloud server reply for one Match, with the kind code choosing the flow: kinds 0 and 1
 * handle a root match report for a FileMatch or AppMatch target, any other kind a nested file
 * report. On success it records the logged id in the Match; root reports also send reports for
 * nested files not yet logged and then update the quarantine entry. An Invalid token message
 * triggers a new token request with a retry callback when retryOnInvalidToken is set; other
 * replies and JSON errors end handling with nothing done.
 */
package unnamed;

import com.android.volley.Response;
import com.renneza.antivirus.Device;
import com.renneza.antivirus.modules.scanner.ai.match.AppMatch;
import com.renneza.antivirus.modules.scanner.ai.match.FileMatch;
import com.renneza.antivirus.modules.scanner.ai.match.Match;
import com.renneza.antivirus.modules.scanner.ai.request.Cloud;

import java.io.Serializable;
import java.util.HashMap;
import java.util.HashSet;

import org.json.JSONException;
import org.json.JSONObject;

public final class CloudResponseListener implements Response.Listener {

    public final int kind;
    public final Match match;
    public final Object target;
    public final Device device;
    public final Serializable extra;
    public final boolean retryOnInvalidToken;

    /**
     * Nested-file constructor: fixes kind 2, stores the path in extra and uses remove as the retry
     * flag.
     */
    public CloudResponseListener(Device device, AppMatch.NestedFile nestedFile, Match match,
                                 String path, boolean remove) {
        this.kind = 2;
        this.match = match;
        this.target = nestedFile;
        this.retryOnInvalidToken = remove;
        this.device = device;
        this.extra = path;
    }

    /**
     * For kinds 0 and 1, extra must be a map holding a detected entry, read when nested files are
     * reported.
     */
    public CloudResponseListener(Match match, Object target, Device device,
                                 HashMap extra, boolean retry, int kind) {
        this.kind = kind;
        this.match = match;
        this.target = target;
        this.device = device;
        this.extra = extra;
        this.retryOnInvalidToken = retry;
    }

    /**
     * Kinds 0 and the default receive an already parsed JSONObject, while kind 1 receives a String
     * that it parses itself.
     */
    @Override
    public final void onResponse(final Object target) {
        switch (this.kind) {
            default:
                JSONObject response2 = (JSONObject) target;
                try {
                    // success must be present and true; otherwise message is read, and a missing
                    // message throws JSONException, which ends handling quietly.
                    if (response2.has("success") && response2.getBoolean("success")) {
                        // The nested file's hashCode goes into the logged set.
                        match.getLoggedNestedFiles().add(((AppMatch.NestedFile) this.target).hashCode());
                        return;
                    } else if (response2.getString("message").contains("Invalid token") && this.retryOnInvalidToken) {
                        // The retry callback carries the same device, match, nested file and path,
                        // so the upload can be repeated with the new token.
                        Cloud.requestCloudToken(device, true, new CloudUploadToken(device, this.match, (AppMatch.NestedFile) this.target, (String) this.extra));
                        return;
                    } else {
                        return;
                    }
                } catch (JSONException e3) {
                    return;
                }
            case 1:
                String str = (String) target;
                JSONObject response = null;
                try {
                    response = new JSONObject(str);
                    if (response.has("success") && response.getBoolean("success")) {
                        match.getLoggedRoot().add(match.getMatchId());
                        // Each nested file of the AppMatch not yet logged is reported with the
                        // detected value from extra and retry enabled.
                        for (Object nestedFile : (HashSet) ((AppMatch) this.target).getNestedFiles()) {
                            if (!match.isNestedFileLogged((AppMatch.NestedFile) nestedFile)) {
                                Cloud.logNestedFileMalware(device, (AppMatch.NestedFile) nestedFile, match, (String) ((HashMap) this.extra).get("detected"), true);
                            }
                        }
                        // Runs after the loop, so the quarantine sees the root id added above.
                        Device.instance.getQuarantine().updateMatch(match);
                        return;
                    } else if (response.getString("message").contains("Invalid token") && this.retryOnInvalidToken) {
                        // The retry passes code 0 to CloudMatchToken here; kind 0 below passes
                        // code 1.
                        Cloud.requestCloudToken(device, true, new CloudMatchToken(device, this.match, 0));
                        return;
                    } else {
                        return;
                    }
                } catch (JSONException e6) {
                    return;
                }
            case 0:
                JSONObject response3 = (JSONObject) target;
                try {
                    if (response3.has("success") && response3.getBoolean("success")) {
                        match.getLoggedRoot().add(this.match.getMatchId());
                        // Same flow as kind 1, but the target is a FileMatch and the reply arrives
                        // already parsed.
                        for (Object nestedFile : (HashSet) ((FileMatch) this.target).getNestedFiles()) {
                            if (!match.isNestedFileLogged((AppMatch.NestedFile) nestedFile)) {
                                Cloud.logNestedFileMalware(device, (AppMatch.NestedFile) nestedFile, match, (String) ((HashMap) this.extra).get("detected"), true);
                            }
                        }
                        Device.instance.getQuarantine().updateMatch(match);
                        return;
                    } else if (response3.getString("message").contains("Invalid token") && this.retryOnInvalidToken) {
                        Cloud.requestCloudToken(device, true, new CloudMatchToken(device, this.match, 1));
                        return;
                    } else {
                        return;
                    }
                } catch (JSONException e4) {
                    return;
                }
        }
    }
}
