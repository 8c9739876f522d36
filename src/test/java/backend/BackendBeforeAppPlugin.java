package backend;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

/**
 * Brings the backend stand-in up before Robolectric creates the manifest's Application for a test, as
 * the server is there before a user starts the app: the Application's init steps read the app.api.host
 * setting (ApiPaths, once, when it first loads), so it has to be set before them.
 */
public final class BackendBeforeAppPlugin implements TestEnvironmentLifecyclePlugin {
    @Override
    public void onSetupApplicationState() {
        BackendServer.start();
    }
}
