/*
 * Holds a page of users who liked a comment, or the running list the adapter builds across pages,
 * with the paging cursor and whether more pages exist. fromJson builds a page from the server's
 * data object, and mergeFrom appends a page after dropping users already held.
 */
package com.ss.android.application.commentbusiness.likelist;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import com.ss.android.application.article.detail.newdetail.commentdetail.CommentDetailData;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class LikeListResponse {

  private final List<CommentDetailData.LikeUser> items = new ArrayList<>();
  private final int diggCount;
  private boolean hasMore;
  private int cursor;

  public LikeListResponse(List<CommentDetailData.LikeUser> items, int diggCount,
      int cursor, boolean hasMore) {
    if (items != null) {
      this.items.addAll(items);
    }
    this.diggCount = diggCount;
    this.hasMore = hasMore;
    this.cursor = cursor;
  }

  public LikeListResponse() {
    // The empty start reports hasMore true, so no footer row shows before the first page arrives.
    this(null, 0, 0, true);
  }

  public List<CommentDetailData.LikeUser> getItems() {
    return items;
  }

  public boolean hasMore() {
    return hasMore;
  }

  public int getCursor() {
    return cursor;
  }

  public int[] mergeFrom(LikeListResponse other) {
    // Cursor and hasMore always take the newer page's values, even when that page has no items.
    cursor = other.cursor;
    hasMore = other.hasMore;
    int[] range = new int[2];
    if (other.items.size() > 0) {
      if (items.size() > 0) {
        // Repeats are removed from the incoming page's own list, not from this one, so each user
        // keeps its first position.
        removeMatches(items, other.getItems(), new Comparator<CommentDetailData.LikeUser>() {
          @Override
          public int compare(CommentDetailData.LikeUser lhs, CommentDetailData.LikeUser rhs) {
            return compareById(lhs, rhs);
          }

          public int compareById(CommentDetailData.LikeUser lhs, CommentDetailData.LikeUser rhs) {
            // Only equality matters here: 0 means the same userId, and 1 means different.
            return lhs.userId.equals(rhs.userId) ? 0 : 1;
          }
        });
      }
      items.addAll(other.items);
      range[0] = 0;
      // The range covers all items, plus one for the footer after the last page; with no new items
      // it stays [0, 0].
      range[1] = items.size();
      if (!hasMore) {
        ++range[1];
      }
    }
    return range;
  }

  private static <T> void removeMatches(List<T> source, List<T> newList,
      Comparator<T> comparator) {
    // Walking backwards keeps the indexes still to visit valid after a removal.
    for (int i = newList.size() - 1; i >= 0; i--) {
      T candidate = newList.get(i);
      for (T existing : source) {
        if (comparator.compare(existing, candidate) == 0) {
          newList.remove(i);
          break;
        }
      }
    }
  }

  public static LikeListResponse fromJson(JSONObject root) throws JSONException {
    // Each getter throws JSONException if its key is missing or has the wrong type.
    int diggCount = root.getInt("digg_count");
    boolean hasMore = root.getBoolean("has_more");
    int cursor = root.getInt("cursor");
    JSONArray jsonArray = root.getJSONArray("diggs");
    List<CommentDetailData.LikeUser> items = new ArrayList<>();
    for (int i = 0; i < jsonArray.length(); i++) {
      items.add(CommentDetailData.LikeUser.fromJson(jsonArray.getJSONObject(i)));
    }
    return new LikeListResponse(items, diggCount, cursor, hasMore);
  }
}
