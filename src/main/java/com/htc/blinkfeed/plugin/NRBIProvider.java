package com.htc.blinkfeed.plugin;

import android.content.Context;

import com.google.gson.JsonObject;
import com.htc.blinkfeed.provider.BIProvider;
import com.htc.blinkfeed.provider.Story;
import com.ss.android.framework.retrofit.AppLogSender;

/** The launcher's tile events go to the app log as "blinkfeed_<event>" with the story's id. */
public class NRBIProvider implements BIProvider {
    @Override
    public void onEvent(Context context, String event, Story story) {
        JsonObject params = new JsonObject();
        params.addProperty("group_id", story.id);
        params.addProperty("source", story.source);
        AppLogSender.send("blinkfeed_" + event, params);
    }
}
