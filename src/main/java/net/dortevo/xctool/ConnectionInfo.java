/*
 * Serializable record of a version string with its major and minor numbers, a URL, a SHA-256 text
 * and a forced flag; the no-argument constructor sets empty strings, zeros and false, while the
 * int constructor leaves strings null.
 */
package net.dortevo.xctool;

import java.io.Serializable;

public final class ConnectionInfo implements Serializable {
    public boolean forced;
    public String version;
    public String url;
    public String sha256;
    public int versionMajor;
    public int versionMinor;

    public ConnectionInfo() {
        forced = false;
        version = "";
        url = "";
        sha256 = "";
        versionMajor = 0;
        versionMinor = 0;
    }

    // Leaves all fields at their defaults
    public ConnectionInfo(int unused) {
    }
}
