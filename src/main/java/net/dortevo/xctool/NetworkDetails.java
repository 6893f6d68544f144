/*
 * Carries no state; ScanTask passes a new one for each network.
 */
package net.dortevo.xctool;

public final class NetworkDetails {
    public NetworkDetails() {}
}
