/*
 * Keeps one process-wide integration in a static field that AppLog reads on every call. Callers
 * must set it before logging, and a later set replaces it for everyone.
 */
package com.braroto.abancanetwork.utils;

public class NetworkHolder {
    /**
     * Null until setNetworkIntegration runs.
     */
    private static NetworkIntegrationInterface networkIntegration;

    public static void setNetworkIntegration(NetworkIntegrationInterface networkIntegration) {
        NetworkHolder.networkIntegration = networkIntegration;
    }

    public static NetworkIntegrationInterface getNetworkIntegration() {
        return networkIntegration;
    }
}
