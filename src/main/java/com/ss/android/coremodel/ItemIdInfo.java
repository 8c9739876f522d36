package com.ss.android.coremodel;

/** The ids that name an item on the server: group id, item id and aggregation type. */
public class ItemIdInfo {
    public long mGroupId;
    public long mItemId;
    public int mAggrType;

    public ItemIdInfo(long groupId, long itemId, int aggrType) {
        mGroupId = groupId;
        mItemId = itemId;
        mAggrType = aggrType;
    }

    public long getGroupId() {
        return mGroupId;
    }

    public long getItemId() {
        return mItemId;
    }

    public int getAggrType() {
        return mAggrType;
    }
}
