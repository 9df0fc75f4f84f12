/*
 * Holds one engine verdict for a file: the malware name, the engine name and the engine version,
 * with Gson field names for serialization. The constructor fixes the engine name, so instances can
 * differ only by version and malware name.
 */
package com.renneza.antivirus.modules.scanner.utility;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

public class Engine {

    @SerializedName("malware_name")
    private final String malware_name;

    @SerializedName("engine_name")
    private final String engine_name;

    @SerializedName("engine_version")
    private final String engine_version;

    /**
     * The version comes first and the malware name second; both are Strings, so swapping the
     * arguments compiles and stores the values in the wrong fields.
     */
    public Engine(String version, String name) {
        this.engine_name = "drweb";
        this.engine_version = version;
        this.malware_name = name;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Engine engine = (Engine) o;
        // The version is left out, so two verdicts from different engine versions with the same
        // malware name are equal and share a hash; a set keeps only one of them.
        return engine_name.equals(engine.engine_name) &&
                malware_name.equals(engine.malware_name);
    }

    @Override
    public final int hashCode() {
        return Objects.hash(engine_name, malware_name);
    }

    @Override
    public final String toString() {
        return "Engine{" +
                "engine_name='" + engine_name + '\'' +
                ", engine_version='" + engine_version + '\'' +
                ", malware_name='" + malware_name + '\'' +
                '}';
    }
}
