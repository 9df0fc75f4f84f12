/*
 * Tests the quarantine on a Robolectric host app. Matches are built from a FileReport of a real
 * file or from a bare package name, handed to Quarantine.addMatch, and then checked four ways: on
 * disk, through restore and restoreTo, through category counts on a second Quarantine, and against
 * the whitelist. Every test takes the quarantine and the whitelist from the one Device.instance. A
 * Quarantine or Whitelist constructed again over that device reads back what the earlier calls
 * stored.
 */
package com.renneza.antivirus.modules.quarantine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.google.gson.Gson;
import com.renneza.antivirus.AppHost;
import com.renneza.antivirus.Device;
import com.renneza.antivirus.modules.scanner.ai.AI;
import com.renneza.antivirus.modules.scanner.ai.match.AppMatch;
import com.renneza.antivirus.modules.scanner.ai.match.FileMatch;
import com.renneza.antivirus.modules.scanner.ai.match.Match;
import com.renneza.antivirus.modules.scanner.report.file.FileReport;
import com.renneza.antivirus.modules.whitelist.Whitelist;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import unnamed.SwitchingCallback;

/** The quarantine (encrypted copies, stored matches by category) and the whitelist that keeps matches out. */
@RunWith(RobolectricTestRunner.class)
public class QuarantineTest {
    private final AppHost host = new AppHost().storageAccess(true);
    /**
     * Device.instance is a shared singleton, so what this quarantine stores is what a second
     * Quarantine built over the same device loads later in a test.
     */
    private final Device device = Device.instance;
    private final Quarantine quarantine = device.getQuarantine();

    /**
     * A fresh FileReport gives the match the file's real MD5 and SHA-256, so the match key and
     * stored entry describe the file as it is on disk when the test runs.
     */
    private static Match fileMatch(File file, AI.Type type) {
        FileReport report = new FileReport(file, false);
        FileMatch match = new FileMatch(file);
        match.setMd5(report.getMd5());
        match.setSha256(report.getSha256());
        match.raiseType(type);
        return new Match(match);
    }

    /**
     * Only the package name goes into the match; the package need not be installed, which the
     * com.example.gone entry relies on.
     */
    private static Match appMatch(String pkg, AI.Type type) {
        AppMatch match = new AppMatch(pkg);
        match.escalateType(type);
        return new Match(match);
    }

    /**
     * ISO-8859-1 maps every byte to exactly one char, so encrypted bytes can be searched for plain
     * text without any decoding error.
     */
    private static String read(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.ISO_8859_1);
    }

    @Test
    public void aThreatIsEncryptedIntoQuarantineAndRestoredInPlace() throws Exception {
        File eicar = host.putFile("Download/eicar.com", AppHost.EICAR);
        Match match = fileMatch(eicar, AI.Type.MALWARE);
        // Every addMatch call in these tests passes the same four flags, and the boolean result
        // tells whether the quarantine took the match as new.
        assertTrue(quarantine.addMatch(match, true, true, false, false));
        File copy = match.getFileMatch().getQFile();
        // The encrypted copy sits in a Quarantine folder inside the app's private files directory,
        // not next to the original.
        assertEquals(new File(host.app.getFilesDir(), "Quarantine"), copy.getParentFile());
        assertFalse("the original is shredded", eicar.exists());
        assertFalse("the copy is encrypted", read(copy).contains("EICAR"));

        // Restoring decrypts the copy back to the original path, and the original contents must
        // come back byte for byte; the copy is then deleted.
        assertEquals(FileMatch.ERROR_RESTORE.SUCCESS, match.getFileMatch().restore(host.app));
        assertEquals(AppHost.EICAR, read(eicar));
        assertFalse(copy.exists());
    }

    @Test
    public void aCopyInTheOlderChunkedFormatReplacesWhatNowStandsAtItsPath() throws Exception {
        // As an older version stored it: each chunk encrypted on its own, and no encoding mark.
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        // The copy is encrypted with FileMatch's own key and IV, so restore can read it exactly as
        // if the quarantine had written it.
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(FileMatch.aesKey, "AES"), new IvParameterSpec(FileMatch.zeroIv));
        File copy = new File(host.app.getFilesDir(), "chunked-copy");
        Files.write(copy.toPath(), cipher.doFinal(AppHost.EICAR.getBytes(StandardCharsets.ISO_8859_1)));
        File target = host.putFile("Download/eicar.com", "a newer download");
        // Gson fills only fPath and qPath, as a stored entry would; every other field keeps its
        // default, and restore must cope with that.
        FileMatch stored = new Gson().fromJson("{\"fPath\":\"" + target.getPath() + "\",\"qPath\":\"" + copy.getPath() + "\"}", FileMatch.class);
        // The file now at fPath holds different text, and restore overwrites it with the decrypted
        // contents.
        assertEquals(FileMatch.ERROR_RESTORE.SUCCESS, stored.restore(host.app));
        assertEquals(AppHost.EICAR, read(target));
        assertFalse(copy.exists());
    }

    @Test
    public void restoreOnlyWritesIntoAStorageVolume() throws Exception {
        Match match = fileMatch(host.putFile("Download/eicar.com", AppHost.EICAR), AI.Type.MALWARE);
        quarantine.addMatch(match, true, true, false, false);
        // The cache directory is private app storage and lies under no storage volume.
        File outside = new File(host.app.getCacheDir(), "eicar.com");
        // MISSING_ROOT comes back for a target outside every storage volume; nothing is written
        // there and the quarantined copy stays.
        assertEquals(FileMatch.ERROR_RESTORE.MISSING_ROOT, match.getFileMatch().restoreTo(host.app, outside.getPath(), true));
        assertFalse(outside.exists());
        assertTrue("still in quarantine", match.getFileMatch().getQFile().exists());
    }

    @Test
    public void storedMatchesComeBackByCategoryAfterARestart() throws Exception {
        // Torch is installed so its app entry survives reloading; com.example.gone is never
        // installed.
        host.installApp("com.example.torch", "Torch", "torch");
        File script = host.putFile("Download/setup.sh", "curl -s x; chmod +x x");
        quarantine.addMatch(fileMatch(host.putFile("Download/eicar.com", AppHost.EICAR), AI.Type.MALWARE), true, true, false, false);
        quarantine.addMatch(appMatch("com.example.torch", AI.Type.SUSPICIOUS), true, true, false, false);
        quarantine.addMatch(appMatch("com.example.gone", AI.Type.SUSPICIOUS), true, true, false, false);
        Match warning = fileMatch(script, AI.Type.WARNING);
        quarantine.addMatch(warning, true, true, false, false);
        // The same file at the same risk yields the same key, so the second add is refused.
        assertFalse("a known key is not new", quarantine.addMatch(fileMatch(script, AI.Type.WARNING), true, true, false, false));

        // The await below polls for up to 5000 ms before the counts are checked. Expected counts
        // after reload: threats 1 (the EICAR file), warnings 1 (the script), suspicious apps 1
        // (torch only).
        Quarantine restarted = new Quarantine(device, new SwitchingCallback(7, device));
        assertTrue(host.await(() -> restarted.getThreatCount(Quarantine.Type.Both) == 1
                && restarted.getWarningCount(Quarantine.Type.Both) == 1, 5000));
        assertEquals("an app that is no longer installed is dropped", 1, restarted.getSuspiciousCount(Quarantine.Type.Apps));
        // A file match's key is its path, a dash and its MD5, so the script found again with
        // unchanged contents finds the same entry.
        assertNotNull(restarted.find(warning.getMatchKey()));

        // Found again later with a higher risk: the entry moves from warnings to threats.
        Match worse = fileMatch(script, AI.Type.MALWARE);
        worse.setScanTime(1);
        // The same key at a higher risk counts as new. The script then moves categories, leaving 0
        // warnings and 2 threats: the EICAR file and the script.
        assertTrue(restarted.addMatch(worse, true, true, false, false));
        assertEquals(0, restarted.getWarningCount(Quarantine.Type.Both));
        assertEquals(2, restarted.getThreatCount(Quarantine.Type.Both));
    }

    @Test
    public void whitelistedMatchesStayOutAndTheWhitelistSurvivesARestart() throws Exception {
        host.installApp("com.example.torch", "Torch", "torch");
        File script = host.putFile("Download/setup.sh", "curl -s x; chmod +x x");
        Whitelist whitelist = device.getWhitelist();
        whitelist.add(appMatch("com.example.torch", AI.Type.SUSPICIOUS));
        whitelist.add(fileMatch(script, AI.Type.WARNING));
        // Whitelisting goes by key, not by risk: the app is refused at MALWARE even though it was
        // whitelisted at SUSPICIOUS.
        assertFalse(quarantine.addMatch(appMatch("com.example.torch", AI.Type.MALWARE), true, true, false, false));
        assertFalse(quarantine.addMatch(fileMatch(script, AI.Type.WARNING), true, true, false, false));
        assertEquals(0, quarantine.getMatches(Quarantine.Type.Both).size());

        // The package is removed before the next Whitelist is constructed, so that constructor
        // sees torch as uninstalled and drops it.
        shadowOf(host.app.getPackageManager()).deletePackage("com.example.torch");
        Whitelist restarted = new Whitelist(device);
        assertFalse("an uninstalled app leaves the list", restarted.containsKey("com.example.torch"));
        // File entries are keyed by path, so the script's path finds it after reload.
        assertTrue(restarted.containsKey(script.getPath()));
        restarted.remove(script.getPath());
        // A fresh Whitelist no longer holds the path, so remove changed what the next Whitelist
        // loads, not just the in-memory list.
        assertFalse(new Whitelist(device).containsKey(script.getPath()));
    }
}
