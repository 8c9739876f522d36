package com.ss.android.application.article.detail.init;

import com.ss.android.application.app.core.init.module.IModuleInitAdapter;
import com.ss.android.application.article.detail.activity.DetailActivityTargets;
import com.ss.android.application.article.compose.ComposeHelper;
import com.ss.android.application.article.report.ReasonReportManager;
import com.ss.android.application.article.report.ReportComposeHelper;
import com.ss.android.application.article.report.ReportManager;

/** The detail module: its pages are fixed in DetailActivityTargets, which its start loads; it registers the report flow (for the comment detail's report too). */
public class DetailModuleInit implements IModuleInitAdapter {
    @Override
    public IModuleInitAdapter get() {
        return this;
    }

    @Override
    public String getName() {
        return "detail";
    }

    @Override
    public void init() {
        DetailActivityTargets.class.getName();
        ReportManager.setInstance(new ReasonReportManager());
        ComposeHelper.setInstance(new ReportComposeHelper());
    }
}
