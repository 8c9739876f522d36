package com.ss.android.application.article.feed.holder.card;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ss.android.application.app.nativeprofile.entry.ProfileEntryLauncher;
import com.ss.android.application.app.nativeprofile.helper.RecommendFollowHelper;
import com.ss.android.article.whatshot.R;
import com.ss.android.buzz.feed.data.RecmdUserCallback;
import com.ss.android.buzz.feed.data.RecmdUserItem;
import com.ss.android.buzz.feed.data.UserRecommendAdapter;
import com.ss.android.framework.statistic.article.EventParamHelper;
import com.ss.android.nativeprofile.ProfileInfoModel;
import com.ss.android.nativeprofile.RecommendFollowModel;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.MultiTypeAdapter;

/**
 * The recommended-users card under a profile's follow button: a horizontal row of user cards
 * (UserRecommendAdapter's rows). A tap on a user opens their profile.
 */
public class RecommendFollowAdapter implements RecmdUserCallback {
    private final Context context;
    private final MultiTypeAdapter adapter = new MultiTypeAdapter();
    private RecyclerView recyclerView;

    public RecommendFollowAdapter(Context context, RecommendFollowHelper helper) {
        this.context = context;
        EventParamHelper params = helper != null ? helper.getEventParamHelper() : null;
        adapter.register(ProfileInfoModel.class,
                new UserRecommendAdapter(context, params != null ? params : new EventParamHelper(), this, false));
    }

    /** Binds the card's inflated view once: its list of users. */
    public void bindView(View cardView) {
        recyclerView = cardView.findViewById(R.id.multi_item_recycleview);
        if (recyclerView != null) {
            recyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
            recyclerView.setAdapter(adapter);
        }
    }

    /** Shows the model's users; a model without users empties the row. */
    public void bindData(RecommendFollowModel model) {
        List<ProfileInfoModel> users = model != null ? model.getUsers() : null;
        adapter.setItems(users != null ? new ArrayList<Object>(users) : new ArrayList<Object>());
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onFollowStateChanged(RecmdUserItem item, ProfileInfoModel user, boolean subscribed) {
        // The row's follow button shows the new state itself.
    }

    @Override
    public void onUserClick(ProfileInfoModel user, EventParamHelper params) {
        ProfileEntryLauncher.getInstance().openProfileByUser(context, user.getUserId(), user.getAvatarUrl(),
                user.getName(), "recommend_follow_card", "user_homepage", params);
    }
}
