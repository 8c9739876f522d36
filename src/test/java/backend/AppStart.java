package backend;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;

import com.ss.android.application.article.category.CategoryManager;
import com.ss.android.article.pagenewark.activity.SplashActivity;
import com.ss.android.article.ugc.upload.service.UgcUploadService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The program's start from its launcher, as the home feed's tests begin. */
public final class AppStart {
    private AppStart() {
    }

    /** Starts the splash and returns the main page's intent that it sends, once the start's category list is in. */
    public static Intent mainPageIntent() throws InterruptedException {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, new Intent(Intent.ACTION_MAIN)
                .setClassName(RuntimeEnvironment.getApplication(), SplashActivity.class.getName())).setup().get();
        CategoryManager categories = CategoryManager.getInstance(RuntimeEnvironment.getApplication());
        Intent[] next = new Intent[1];
        Await.await(() -> (next[0] = next[0] != null ? next[0] : shadowOf(splash).getNextStartedActivity()) != null && !categories.categories.isEmpty());
        return next[0];
    }

    /** Lets the app bind its upload service (a signed-in start binds it), as the system would. */
    public static void bindUploadService() {
        Intent bind = new Intent(RuntimeEnvironment.getApplication(), UgcUploadService.class);
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName(RuntimeEnvironment.getApplication(), UgcUploadService.class),
                Robolectric.buildService(UgcUploadService.class, bind).create().get().onBind(bind));
    }
}
