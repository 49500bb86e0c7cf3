/*
 * Declares accessors for client identity values and a lookup for named performance traces.
 */
package app.config;

import performance.PerformanceTrace;

public interface ClientInfo {

    String getClientNumber();
    String getClientID();
    String getVendorID();
    String getClientKey();
    PerformanceTrace getPerformanceTrace(String traceName);

}
