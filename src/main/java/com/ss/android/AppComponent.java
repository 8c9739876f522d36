package com.ss.android;

import com.ss.android.framework.page.AbsApplication;

import dagger.android.AndroidInjector;

/** The application's root injector: built from the application, it injects the application. */
public interface AppComponent extends AndroidInjector<AbsApplication> {
    void inject(AbsApplication application);

    abstract class Builder {
        public abstract void seedInstance(AbsApplication application);

        public abstract AppComponent build();
    }
}
