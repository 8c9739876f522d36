/*
 * Registers the favourites module under the name "favor"; its init points FavorListHelper at the
 * saved-articles page type.
 */
package com.ss.android.application.article.favor.init;

import com.ss.android.application.app.core.init.module.IModuleInitAdapter;
import com.ss.android.application.article.favor.FavorListHelper;
import com.ss.android.application.article.favor.FavoriteArticleFragment;

public class FavorModuleInit implements IModuleInitAdapter {
    @Override
    public IModuleInitAdapter get() {
        return this;
    }

    @Override
    public String getName() {
        return "favor";
    }

    @Override
    public void init() {
        // Until this runs, pageClass is null and isFavorList returns false for every host.
        FavorListHelper.pageClass = FavoriteArticleFragment.class;
    }
}
