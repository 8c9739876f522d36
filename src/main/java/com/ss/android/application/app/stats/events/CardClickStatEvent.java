package com.ss.android.application.app.stats.events;

import com.google.gson.annotations.SerializedName;
import com.ss.android.framework.statistic.event.StatisticEvent;

/** A tap on a card in a feed list. */
public class CardClickStatEvent extends StatisticEvent {
    @SerializedName("card_id")
    public String mCardId;

    public CardClickStatEvent() {
        super("card_click");
    }
}
