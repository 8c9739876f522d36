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
        // Each test's Application is a new process start: it finds no category manager yet, as a
        // real process would, so the start's CategoryManager.init makes the one the test then uses.
        try {
            // the sandbox's copy of the class (this plugin may be loaded outside the sandbox)
            java.lang.reflect.Field f = Class.forName("com.ss.android.application.article.category.CategoryManager",
                    false, Thread.currentThread().getContextClassLoader()).getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
