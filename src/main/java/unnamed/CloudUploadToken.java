package unnamed;

import com.renneza.antivirus.Device;
import com.renneza.antivirus.modules.scanner.ai.match.AppMatch;
import com.renneza.antivirus.modules.scanner.ai.match.Match;
import com.renneza.antivirus.modules.scanner.ai.request.Cloud;
import com.renneza.antivirus.modules.scanner.utility.Listener;

/**
 * After a successful cloud token request, logs one nested file inside a match to the cloud, at
 * the given path. A failed request is dropped without retry.
 */
public final class CloudUploadToken implements Listener.CloudToken {
    public final Device device;
    public final Match match;
    public final AppMatch.NestedFile nestedFile;
    public final String path;

    public CloudUploadToken(Device device, Match match, AppMatch.NestedFile nestedFile, String path) {
        this.device = device;
        this.match = match;
        this.nestedFile = nestedFile;
        this.path = path;
    }

    @Override // com.renneza.antivirus.modules.scanner.utility.Listener.CloudToken
    public final void onResult(boolean success) {
        if (success) {
            Cloud.logNestedFileMalware(this.device, this.nestedFile, this.match, this.path, false);
        }
    }
}
