package unnamed;

import com.renneza.antivirus.Device;
import com.renneza.antivirus.modules.scanner.ai.match.Match;
import com.renneza.antivirus.modules.scanner.ai.request.Cloud;
import com.renneza.antivirus.modules.scanner.utility.Listener;

/**
 * Callback after a cloud token request. Mode 0 logs the app match and any other mode the file match.
 * On failure nothing is sent and no retry happens here.
 */
public final class CloudMatchToken implements Listener.CloudToken {
    public final int mode;
    public final Device device;
    public final Match match;

    public CloudMatchToken(Device device, Match match, int mode) {
        this.mode = mode;
        this.device = device;
        this.match = match;
    }

    @Override // com.renneza.antivirus.modules.scanner.utility.Listener.CloudToken
    public final void onResult(boolean success) {
        Match match = this.match;
        Device device = this.device;
        switch (this.mode) {
            case 0:
                if (success) {
                    Cloud.logAppMalware(device, match, false);
                    return;
                }
                return;
            default:
                if (success) {
                    Cloud.logFileMalware(device, match, false);
                    return;
                }
                return;
        }
    }
}
