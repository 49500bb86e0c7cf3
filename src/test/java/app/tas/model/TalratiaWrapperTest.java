/*
 * Exercises TalratiaWrapper's start-up order on a plain Application: initSdk, then initSession,
 * then genSupportInfo2. It also covers the case where the SDK is never started. Before each test a
 * dynamic proxy is installed as the network integration. registerClient installs a ClientInfo
 * whose performance traces append start and stop markers to a shared list, so the tests can check
 * which traces ran and in what order.
 */
package app.tas.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import com.braroto.abancanetwork.utils.NetworkHolder;
import com.braroto.abancanetwork.utils.NetworkIntegrationInterface;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import app.config.ClientInfo;
import app.config.ClientInfoProvider;
import performance.PerformanceTrace;

/**
 * The security monitor ActivaMovil starts: the SDK comes up with the client's keys, a session is
 * opened, and the device check reports a clean device, each step timed by its trace.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TalratiaWrapperTest {

    /**
     * Filled by the traces registerClient hands out; each test instance starts with it empty,
     * which the second test's check relies on.
     */
    private final List<String> traces = new ArrayList<>();

    /**
     * The proxy answers getContext with the Robolectric application, false for methods returning
     * boolean, and null for the rest.
     */
    @Before
    public void hostServices() {
        // The host services the app registers in App.onCreate (App is not built yet); AppLog asks them.
        NetworkHolder.setNetworkIntegration((NetworkIntegrationInterface) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{NetworkIntegrationInterface.class},
                (p, m, a) -> m.getName().equals("getContext") ? RuntimeEnvironment.getApplication()
                        : m.getReturnType() == boolean.class ? false : null));
    }

    private void registerClient(String clientNumber) {
        // The instance set here is global, so each test sets it again before building the wrapper.
        ClientInfoProvider.setInstance(new ClientInfo() {
            public String getClientNumber() { return clientNumber; }
            public String getClientID() { return "client"; }
            public String getVendorID() { return "vendor"; }
            public String getClientKey() { return "key"; }
            // Each call returns a new trace bound to traceName that only records start and stop
            // into traces.
            public PerformanceTrace getPerformanceTrace(String traceName) {
                return new PerformanceTrace() {
                    public void start() { traces.add("start " + traceName); }
                    public void stop() { traces.add("stop " + traceName); }
                };
            }
        });
    }

    @Test
    public void startsOpensASessionAndReportsACleanDevice() {
        registerClient("12345678");
        TalratiaWrapper monitor = new TalratiaWrapper();

        // initSdk must succeed before initSession; the second test shows initSession returning
        // false without it.
        assertTrue(monitor.initSdk(RuntimeEnvironment.getApplication()));
        assertTrue(monitor.initSession(true));
        assertNotNull(monitor.getSessionId());

        TasEvaluationResult info = monitor.genSupportInfo2();
        assertNotNull(info);
        assertFalse(info.getEvents().isEmpty());
        // Every event must carry code 0; the event's name is the assertion message, so a failure
        // names the event.
        for (TasEvent event : info.getEvents()) {
            assertEquals(event.getName(), 0, event.getCode());
        }
        // The first marker recorded must be the start of talratiaStartTime, so that trace begins
        // before any other traced step.
        assertEquals("start talratiaStartTime", traces.get(0));
        assertTrue(traces.contains("stop talratiaRiskCheck"));
    }

    @Test
    public void nothingRunsBeforeTheSdkIsStarted() {
        registerClient("12345678");
        TalratiaWrapper monitor = new TalratiaWrapper();

        // Without initSdk, initSession returns false, genSupportInfo2 returns null, and no trace
        // is started.
        assertFalse(monitor.initSession(true));
        assertNull(monitor.genSupportInfo2());
        assertTrue(traces.isEmpty());
    }
}
