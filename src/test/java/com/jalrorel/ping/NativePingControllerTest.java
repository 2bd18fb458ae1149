/*
 * Robolectric tests for NativePingController's static ping service. Each test sets a host and
 * port, seeds the delay with a marker, starts the service on the test activity and polls
 * GetPingDelay for the first real report. They check for a non-negative delay against a listening
 * local socket. They also check the error codes for a null message, a closed port, no active
 * network and a host that cannot be resolved.
 */
package com.jalrorel.ping;

import static com.jalrorel.ping.NativePingProcess.ERROR_CANNOT_CHECK_AVAILABILITY;
import static com.jalrorel.ping.NativePingProcess.ERROR_CANNOT_PING_ADDRESS;
import static com.jalrorel.ping.NativePingProcess.ERROR_CANNOT_RESOLVE_HOST_NAME;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;

import java.net.InetAddress;
import java.net.ServerSocket;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class NativePingControllerTest {

    /**
     * Marker passed to SendMessage so a poll can tell "no report yet" from a real one; the loops
     * compare against the same -999 as a literal.
     */
    private static final String NONE = "-999";

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @After
    public void stop() {
        // The service is static, so stopping it after every test keeps one test's worker from
        // reporting into the next.
        NativePingController.StopService();
    }

    /** Starts the service and waits for its first report that is not the resolver's -101. */
    private int firstReport(String host, int port) throws InterruptedException {
        NativePingController.SetHostName(host, port);
        NativePingController.SendMessage(NONE);
        NativePingController.StartService(activity, "Ping", "OnDelay");
        int delay = NativePingController.GetPingDelay();
        // At most 60 polls of 100 ms, about 6 s, before the last value is returned as it stands.
        for (int i = 0; i < 60 && (delay == -999 || delay == ERROR_CANNOT_RESOLVE_HOST_NAME); i++) {
            Thread.sleep(100);
            delay = NativePingController.GetPingDelay();
        }
        return delay;
    }

    @Test
    public void reportsConnectTimeToListeningPort() throws Exception {
        // Port 0 lets the system choose a free port. The kernel completes connections into the
        // backlog of 50 without any accept call, so the connect succeeds.
        try (ServerSocket server = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"))) {
            assertTrue(firstReport("127.0.0.1", server.getLocalPort()) >= 0);
        }
    }

    @Test
    public void reportsErrorCodes() throws Exception {
        // A null message is taken as the cannot-ping code straight away, without starting the
        // service.
        NativePingController.SendMessage(null);
        assertEquals(ERROR_CANNOT_PING_ADDRESS, NativePingController.GetPingDelay());

        int closedPort;
        // Binding and at once closing a socket yields a local port with nothing listening on it.
        try (ServerSocket server = new ServerSocket(0)) {
            closedPort = server.getLocalPort();
        }
        assertEquals(ERROR_CANNOT_PING_ADDRESS, firstReport("127.0.0.1", closedPort));
        NativePingController.StopService();

        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Robolectric then reports no active network, which must surface as the availability error
        // instead of the connect error.
        Shadows.shadowOf(cm).setActiveNetworkInfo(null);
        assertEquals(ERROR_CANNOT_CHECK_AVAILABILITY, firstReport("127.0.0.1", closedPort));
        NativePingController.StopService();

        // The .invalid top-level domain is reserved and never resolves. Here the resolver's own
        // code is the expected answer, so the wait stops at any report other than the marker, for
        // up to 30 × 100 ms = 3 s.
        NativePingController.SetHostName("no-such-host.invalid", 80);
        NativePingController.SendMessage(NONE);
        NativePingController.StartService(activity, "Ping", "OnDelay");
        for (int i = 0; i < 30 && NativePingController.GetPingDelay() == -999; i++) {
            Thread.sleep(100);
        }
        assertEquals(ERROR_CANNOT_RESOLVE_HOST_NAME, NativePingController.GetPingDelay());
    }
}
