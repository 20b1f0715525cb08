// Part of the backend stand-in: starts the stub server when the test run starts (surefire registers it as a listener).
package stubserver;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

public class StubServerListener extends RunListener {

    @Override
    public void testRunStarted(Description description) {
        StubServer.startDefault();
    }
}
