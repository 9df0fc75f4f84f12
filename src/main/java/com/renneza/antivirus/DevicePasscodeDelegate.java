/*
 * Reads and clears a passcode kept as a secure string under "Build"; the gate counts as enabled
 * whenever one is stored.
 */
package com.renneza.antivirus;

import com.renneza.module.myps.modules.passcode.PasscodeGate;

class DevicePasscodeDelegate implements PasscodeGate.Delegate {
    public final TinyDB db;

    public DevicePasscodeDelegate(TinyDB tinyDB) {
        this.db = tinyDB;
    }

    @Override
    public final void promptSetup() {
        // Setup removes the stored passcode, so isEnabled stays false until a new one is written.
        this.db.removeSecure("Build");
    }

    @Override
    public final boolean isEnabled() {
        return getPasscode() != null;
    }

    @Override
    public final String getPasscode() {
        return this.db.getSecureString("Build", (String) null);
    }
}
