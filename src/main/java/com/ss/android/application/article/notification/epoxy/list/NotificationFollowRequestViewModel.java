/*
 * Holds the data for one follow-request notification row and applies it to a
 * NotificationFollowRequestView inflated from notification_follow_request_view. Callers fill it
 * through chained setters, each of which marks a bit in changedFlags and calls onMutation before
 * storing its value. The list calls bind(view) to push every field, or bind(view, previousModel)
 * to push only the fields that differ from the model that last held the view. unbind clears the
 * click listener. equals and hashCode cover the same fields as the diff bind, so two models with
 * the same content compare equal.
 */
package com.ss.android.application.article.notification.epoxy.list;

import android.view.View.OnClickListener;

import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.GeneratedModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.ss.android.article.whatshot.R;

import java.util.BitSet;

public class NotificationFollowRequestViewModel extends EpoxyModel<NotificationFollowRequestView>
    implements GeneratedModel<NotificationFollowRequestView> {
  /**
   * One bit per setter: 0 followText, 1 subFollowText, 2 imageRes, 3 updateTips, 4
   * onClickListener.
   */
  private final BitSet changedFlags = new BitSet(5);
  private OnModelBoundListener<NotificationFollowRequestViewModel, NotificationFollowRequestView> onModelBoundListener;
  private OnModelUnboundListener<NotificationFollowRequestViewModel, NotificationFollowRequestView>
      onModelUnboundListener;
  private String followText;
  private String subFollowText;
  private int imageRes;
  private boolean updateTips;
  private OnClickListener onClickListener;

 /**
  * imageRes starts at 0, updateTips at false and the listener at null; both text fields are left
  * null.
  */
 public NotificationFollowRequestViewModel() {
    super();
    this.imageRes = 0;
    this.updateTips = false;
    this.onClickListener = (OnClickListener) null;
  }

  /**
   * Both id overloads route through setIdValue or setIdText, which call the base id and return
   * this model for chaining.
   */
  @Override
  public EpoxyModel id(long id) {
    return setIdValue(id);
 }

 @Override
  public EpoxyModel id(CharSequence idText) {
    return setIdText(idText);
 }

 @Override
  protected int getDefaultLayout() {
    return R.layout.notification_follow_request_view;
 }

 @Override
  public void handlePostBind(NotificationFollowRequestView dataBindingHolder, int position) {
    if (onModelBoundListener != null) {
      onModelBoundListener.onModelBound(this, dataBindingHolder, position);
    }
  }

  @Override
  public void bind(NotificationFollowRequestView view) {
    super.bind(view);
    view.setOnClickListener(onClickListener);
    view.setFollowText(followText);
    view.setSubFollowText(subFollowText);
    view.setImageRes(imageRes);
    view.updateTips(updateTips);
  }

  @Override
  public int getSpanSize(int width, int height, int position) {
    return width;
  }

  @Override
  public void handlePreBind(EpoxyViewHolder objectViewDataBindingHolderC, NotificationFollowRequestView object, int position) {

  }

  @Override
  public void bind(NotificationFollowRequestView view, EpoxyModel previousModel) {
    // A previous model of a different class has no fields to compare against, so the view gets a
    // full bind instead.
    if (!(previousModel instanceof NotificationFollowRequestViewModel)) {
      bind(view);
      return;
     }
    NotificationFollowRequestViewModel that = (NotificationFollowRequestViewModel) previousModel;
    // always call up to the super bind call
     super.bind(view);
    // The listener is compared only by whether it is null, which matches equals and hashCode, so a
    // change from one non-null listener to another is not pushed here.
    if ((onClickListener==null) != (that.onClickListener==null)) {
      view.setOnClickListener(onClickListener);
    }
    // Null-aware comparison: two nulls count as equal, while null against any string, or two
    // unequal strings, triggers the setter.
    if (followText != null ? !followText.equals(that.followText) : that.followText != null) {
      view.setFollowText(followText);
    }
    if (subFollowText != null ? !subFollowText.equals(that.subFollowText)
        : that.subFollowText != null) {
      view.setSubFollowText(subFollowText);
    }
    if (imageRes != that.imageRes) {
      view.setImageRes(imageRes);
    }
    if (updateTips != that.updateTips) {
      view.updateTips(updateTips);
    }
  }

  @Override
  public void unbind(NotificationFollowRequestView view) {
    // The unbound listener is told first, and then the click listener is dropped so the recycled
    // view holds no reference to it.
    super.unbind(view);
    if (onModelUnboundListener != null) {
      onModelUnboundListener.onModelUnbound(this, view);
    }
    view.setOnClickListener((OnClickListener) null);
  }

  /**
   * Each setter marks its bit and calls onMutation before the write, so the base class can check
   * that the model may still be changed.
   */
  public NotificationFollowRequestViewModel setFollowText(String followText) {
    changedFlags.set(0);
    onMutation();
    this.followText = followText;
    return this;
   }

 public NotificationFollowRequestViewModel setSubFollowText(String subFollowText) {
    changedFlags.set(1);
    onMutation();
    this.subFollowText = subFollowText;
    return this;
   }

 public NotificationFollowRequestViewModel setImageRes(int imageRes) {
    changedFlags.set(2);
    onMutation();
    this.imageRes = imageRes;
    return this;
   }

 public NotificationFollowRequestViewModel setUpdateTips(boolean updateTips) {
    changedFlags.set(3);
    onMutation();
    this.updateTips = updateTips;
    return this;
   }

 public boolean isUpdateTips() {
    return updateTips;
  }

  public NotificationFollowRequestViewModel setOnClickListener(OnClickListener onClickListener) {
    changedFlags.set(4);
    onMutation();
    this.onClickListener = onClickListener;
    return this;
   }

  public NotificationFollowRequestViewModel setIdValue(long id) {
    super.id(id);
    return this;
  }

  public NotificationFollowRequestViewModel setIdText(CharSequence key) {
    super.id(key);
    return this;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) return true;
    if (!(o instanceof NotificationFollowRequestViewModel)) return false;
    if (!super.equals(o)) return false;
    NotificationFollowRequestViewModel that = (NotificationFollowRequestViewModel) o;
    if ((onModelBoundListener==null) != (that.onModelBoundListener==null)) {
      return false;
    }
    if ((onModelUnboundListener==null) != (that.onModelUnboundListener==null)) {
      return false;
    }
    if (followText != null ? !followText.equals(that.followText) : that.followText != null) {
      return false;
    }
    if (subFollowText != null ? !subFollowText.equals(that.subFollowText)
        : that.subFollowText != null) {
      return false;
    }
    if (imageRes != that.imageRes) {
      return false;
    }
    if (updateTips != that.updateTips) {
      return false;
    }
    return (onClickListener==null) == (that.onClickListener==null);
  }

  @Override
  public int hashCode() {
    // Folds the fields in the same order as equals with factor 31, and listeners add only 1 or 0
    // so the hash agrees with equals; with base hash h and every field null, 0 or false, the
    // result is h·31^7 in wrapping int arithmetic.
    int result = super.hashCode();
    result = 31 * result + (onModelBoundListener != null ? 1 : 0);
    result = 31 * result + (onModelUnboundListener != null ? 1 : 0);
    result = 31 * result + (followText != null ? followText.hashCode() : 0);
    result = 31 * result + (subFollowText != null ? subFollowText.hashCode() : 0);
    result = 31 * result + imageRes;
    result = 31 * result + (updateTips ? 1 : 0);
    result = 31 * result + (onClickListener != null ? 1 : 0);
    return result;
  }

  @Override
  public String toString() {
    return "NotificationFollowRequestViewModel_{" +
        "followText_String=" + followText +
        ", subFollowText_String=" + subFollowText +
        ", imageRes_Int=" + imageRes +
        ", updateTips_Boolean=" + updateTips +
        ", onClickListener_OnClickListener=" + onClickListener +
        "}" + super.toString();
  }
}
