package com.ss.android;

import com.ss.android.framework.page.AbsApplication;

/** The application's root injector: built from the application, it injects the application. */
public interface AppComponent {
    void inject(AbsApplication application);

    abstract class Builder {
        public abstract void seedInstance(AbsApplication application);

        public abstract AppComponent build();
    }
}
