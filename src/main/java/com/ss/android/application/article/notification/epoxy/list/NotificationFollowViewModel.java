/*
 * Holds one follow notification row and applies it to a NotificationFollowView: text, time, a
 * highlight string, follow state, status, icon type, an icon and four callbacks. Callers build it
 * with chained setters that mark changedFlags and call onMutation. bind(view) pushes everything,
 * and bind(view, previousModel) pushes only what differs from the model that last used the view.
 * The icon comes from one of two sources, a string or a predefined int, and setting one resets the
 * other, so at most one of bits 6 and 11 is set when bind reads them. unbind strips the presenter
 * and all three listeners from the view.
 */
package com.ss.android.application.article.notification.epoxy.list;

import android.view.View.OnClickListener;

import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.GeneratedModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.ss.android.application.community.blockuser.BlockUserCallback;
import com.ss.android.application.social.SocialAccountState;
import com.ss.android.article.whatshot.R;

import java.util.BitSet;

/**
 * Model for one follow notification row, inflated from notification_follow_view. Setter bits in
 * changedFlags: 0 followStatus, 1 blockUserPresenter, 2 followListener, 3 text, 4 time, 5
 * shiningView, 6 icon, 7 iconType, 8 contentListener, 9 avatarListener, 10 status, 11
 * predefinedIcon.
 */
public class NotificationFollowViewModel extends EpoxyModel<NotificationFollowView>
    implements GeneratedModel<NotificationFollowView> {
  private final BitSet changedFlags = new BitSet(12);
  private OnModelBoundListener<NotificationFollowViewModel, NotificationFollowView> onModelBoundListener;
  private OnModelUnboundListener<NotificationFollowViewModel, NotificationFollowView> onModelUnboundListener;
  private SocialAccountState followStatus;
  private BlockUserCallback blockUserPresenter;
  private OnClickListener followListener;
  private String text;
  private String time;
  private String shiningView;
  private String icon;
  private int iconType;
  private OnClickListener contentListener;
  private OnClickListener avatarListener;
  private int status;
  private int predefinedIcon;

  /**
   * followStatus, text, time, shiningView and icon are left null; the presenter and the listeners
   * start null, and the int fields start at 0.
   */
  public NotificationFollowViewModel() {
    super();
    this.blockUserPresenter = (BlockUserCallback) null;
    this.followListener = (OnClickListener) null;
    this.iconType = 0;
    this.contentListener = (OnClickListener) null;
    this.avatarListener = (OnClickListener) null;
    this.status = 0;
    this.predefinedIcon = 0;
  }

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
    return R.layout.notification_follow_view;
  }

  @Override
  public void handlePostBind(NotificationFollowView dataBindingHolder, int position) {
    if (onModelBoundListener != null) {
      onModelBoundListener.onModelBound(this, dataBindingHolder, position);
    }
  }

  @Override
  public void bind(NotificationFollowView view) {
    super.bind(view);
    view.setBlockUserPresenter(blockUserPresenter);
    view.setContentListener(contentListener);
    view.setShiningView(shiningView);
    view.setIconType(iconType);
    view.setFollowing(followStatus);
    // The icon string takes precedence; for example, a model built only with setIcon("a") calls
    // view.setIcon("a") and never setPredefinedIcon.
    if (changedFlags.get(6)) {
      view.setIcon(icon);
    } else if (changedFlags.get(11)) {
      view.setPredefinedIcon(predefinedIcon);
    } else {
      view.setPredefinedIcon(predefinedIcon);
    }
    view.setAvatarListener(avatarListener);
    view.setStatus(status);
    view.setFollowListener(followListener);
    view.setText(text);
    view.setTime(time);
  }

  @Override
  public int getSpanSize(int width, int height, int position) {
    // Returns its first argument unchanged, so the row spans the whole total it is given; a total
    // of 2 yields 2.
    return width;
  }

  @Override
  public void handlePreBind(EpoxyViewHolder objectViewDataBindingHolderC, NotificationFollowView object,
      int position) {

  }

  /**
   * Does not mark a changedFlags bit; since equals compares this listener by null-ness, adding or
   * removing one changes equality.
   */
  public NotificationFollowViewModel setOnModelBoundListener(
      OnModelBoundListener<NotificationFollowViewModel, NotificationFollowView> onModelBoundListener) {
    onMutation();
    this.onModelBoundListener = onModelBoundListener;
    return this;
  }

  @Override
  public void bind(NotificationFollowView view, EpoxyModel previousModel) {
    // A previous model of a different class has nothing to diff against, so the view gets a full
    // bind.
    if (!(previousModel instanceof NotificationFollowViewModel)) {
      bind(view);
      return;
    }
    NotificationFollowViewModel that = (NotificationFollowViewModel) previousModel;
    // always call up to the super bind call
    super.bind(view);
    // The presenter and all three listeners are compared only by null-ness, so a swap between two
    // non-null instances is not pushed.
    if ((blockUserPresenter==null) != (that.blockUserPresenter==null)) {
      view.setBlockUserPresenter(blockUserPresenter);
    }
    if ((contentListener==null) != (that.contentListener==null)) {
      view.setContentListener(contentListener);
    }
    if (shiningView != null ? !shiningView.equals(that.shiningView) : that.shiningView != null) {
      view.setShiningView(shiningView);
    }
    if (iconType != that.iconType) {
      view.setIconType(iconType);
    }
    // followStatus is compared with its own equals; two nulls count as equal, and null against a
    // value triggers setFollowing.
    if (followStatus != null ? !followStatus.equals(that.followStatus)
        : that.followStatus != null) {
      view.setFollowing(followStatus);
    }
    // Three cases. If this model uses icon, it rebinds when the previous one did not or held a
    // different string. If it uses predefinedIcon, it rebinds when the previous one did not or
    // held a different value. If it uses neither, predefinedIcon (0) is pushed only when the
    // previous model had called either icon setter.
    if (changedFlags.get(6)) {
      // Example: the previous model used setIcon("a") and this one also used setIcon("a"), so
      // nothing is pushed; if the previous model had used setPredefinedIcon(5), it lacks bit 6, so
      // setIcon runs even when both strings are null.
      if (!that.changedFlags.get(6)
              || (icon != null ? !icon.equals(that.icon) : that.icon != null)) {
      view.setIcon(icon);
    }
  } else if (changedFlags.get(11)) {
      if (!that.changedFlags.get(11) || predefinedIcon != that.predefinedIcon) {
      view.setPredefinedIcon(predefinedIcon);
    }
  } else {if (that.changedFlags.get(6) || that.changedFlags.get(11))
    {view.setPredefinedIcon(predefinedIcon);
  }
   }
    if ((avatarListener==null) != (that.avatarListener==null)) {
      view.setAvatarListener(avatarListener);
    }
    // The remaining fields follow the same rule: int fields by value, strings by null-aware
    // equals, the listener by null-ness.
    if (status != that.status) {
    view.setStatus(status);
  }
    if ((followListener==null) != (that.followListener==null)) {
    view.setFollowListener(followListener);
  }
    if (text != null ? !text.equals(that.text) : that.text != null) {
    view.setText(text);
  }
    if (time != null ? !time.equals(that.time) : that.time != null) {
    view.setTime(time);
  }
   }

  @Override
  public void unbind(NotificationFollowView view) {
    // Only the presenter and the listeners are cleared; text, time, icon and status stay on the
    // view until the next bind overwrites them.
    super.unbind(view);
    if (onModelUnboundListener != null) {
      onModelUnboundListener.onModelUnbound(this, view);
    }
    view.setBlockUserPresenter((BlockUserCallback) null);
    view.setFollowListener((OnClickListener) null);
    view.setContentListener((OnClickListener) null);
    view.setAvatarListener((OnClickListener) null);
  }

  /**
   * Each setter marks its bit from the class comment and calls onMutation before storing, so the
   * base class can check that the model may still be changed.
   */
  public NotificationFollowViewModel setFollowStatus(SocialAccountState followStatus) {
    changedFlags.set(0);
    onMutation();
    this.followStatus = followStatus;
    return this;
  }

  public NotificationFollowViewModel setBlockUserPresenter(
      BlockUserCallback blockUserPresenter) {
    changedFlags.set(1);
    onMutation();
    this.blockUserPresenter = blockUserPresenter;
    return this;
  }

  public NotificationFollowViewModel setFollowListener(OnClickListener followListener) {
    changedFlags.set(2);
    onMutation();
    this.followListener = followListener;
    return this;
  }

  public NotificationFollowViewModel setText(String text) {
    changedFlags.set(3);
    onMutation();
    this.text = text;
    return this;
  }

  public NotificationFollowViewModel setTime(String time) {
    changedFlags.set(4);
    onMutation();
    this.time = time;
    return this;
  }

  public NotificationFollowViewModel setShiningView(String shiningView) {
    changedFlags.set(5);
    onMutation();
    this.shiningView = shiningView;
    return this;
  }

  /**
   * Marks bit 6, clears bit 11 and resets predefinedIcon to 0, so only the string source is
   * active; for example, setPredefinedIcon(5) then setIcon("x") leaves icon "x", predefinedIcon 0
   * and only bit 6 set.
   */
  public NotificationFollowViewModel setIcon(String icon) {
    changedFlags.set(6);
    changedFlags.clear(11);
    predefinedIcon = 0;
    onMutation();
    this.icon = icon;
    return this;
  }

  public NotificationFollowViewModel setIconType(int iconType) {
    changedFlags.set(7);
    onMutation();
    this.iconType = iconType;
    return this;
  }

  public NotificationFollowViewModel setContentListener(
      OnClickListener contentListener) {
    changedFlags.set(8);
    onMutation();
    this.contentListener = contentListener;
    return this;
  }

  public NotificationFollowViewModel setAvatarListener(
      OnClickListener avatarListener) {
    changedFlags.set(9);
    onMutation();
    this.avatarListener = avatarListener;
    return this;
  }

  public NotificationFollowViewModel setStatus(int status) {
    changedFlags.set(10);
    onMutation();
    this.status = status;
    return this;
  }

  /**
   * The mirror of setIcon: it marks bit 11, clears bit 6 and nulls icon, so a later bind takes the
   * predefinedIcon branch.
   */
  public NotificationFollowViewModel setPredefinedIcon(int predefinedIcon) {
    changedFlags.set(11);
    changedFlags.clear(6);
    icon = null;
    onMutation();
    this.predefinedIcon = predefinedIcon;
    return this;
  }

  public NotificationFollowViewModel setIdValue(long id) {
    super.id(id);
    return this;
  }

  public NotificationFollowViewModel setIdText(CharSequence key) {
    super.id(key);
    return this;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) return true;
    if (!(o instanceof NotificationFollowViewModel)) return false;
    if (!super.equals(o)) return false;
    NotificationFollowViewModel that = (NotificationFollowViewModel) o;
    if ((onModelBoundListener==null) != (that.onModelBoundListener==null)) {
      return false;
    }
    if ((onModelUnboundListener==null) != (that.onModelUnboundListener==null)) {
      return false;
    }
    if (followStatus != null ? !followStatus.equals(that.followStatus)
        : that.followStatus != null) {
      return false;
    }
    if ((blockUserPresenter==null) != (that.blockUserPresenter==null)) {
      return false;
    }
    if ((followListener==null) != (that.followListener==null)) {
      return false;
    }
    if (text != null ? !text.equals(that.text) : that.text != null) {
      return false;
    }
    if (time != null ? !time.equals(that.time) : that.time != null) {
      return false;
    }
    if (shiningView != null ? !shiningView.equals(that.shiningView) : that.shiningView != null) {
      return false;
    }
    if (icon != null ? !icon.equals(that.icon) : that.icon != null) {
      return false;
    }
    if (iconType != that.iconType) {
      return false;
    }
    if ((contentListener==null) != (that.contentListener==null)) {
      return false;
    }
    if ((avatarListener==null) != (that.avatarListener==null)) {
      return false;
    }
    if (status != that.status) {
      return false;
    }
    if (predefinedIcon != that.predefinedIcon) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    // The same fields are folded in the same order as in equals, with listeners and the presenter
    // adding 1 or 0; with base hash h and only status 2 set, the result is h·31^14 + 62 in
    // wrapping int arithmetic.
    int result = super.hashCode();
    result = 31 * result + (onModelBoundListener != null ? 1 : 0);
    result = 31 * result + (onModelUnboundListener != null ? 1 : 0);
    result = 31 * result + (followStatus != null ? followStatus.hashCode() : 0);
    result = 31 * result + (blockUserPresenter != null ? 1 : 0);
    result = 31 * result + (followListener != null ? 1 : 0);
    result = 31 * result + (text != null ? text.hashCode() : 0);
    result = 31 * result + (time != null ? time.hashCode() : 0);
    result = 31 * result + (shiningView != null ? shiningView.hashCode() : 0);
    result = 31 * result + (icon != null ? icon.hashCode() : 0);
    result = 31 * result + iconType;
    result = 31 * result + (contentListener != null ? 1 : 0);
    result = 31 * result + (avatarListener != null ? 1 : 0);
    result = 31 * result + status;
    result = 31 * result + predefinedIcon;
    return result;
  }

  @Override
  public String toString() {
    return "NotificationFollowViewModel_{" +
        "following_FollowStatus=" + followStatus +
        ", blockUserPresenter_IBlockUserPresenter=" + blockUserPresenter +
        ", followListener_OnClickListener=" + followListener +
        ", text_String=" + text +
        ", time_String=" + time +
        ", shiningView_String=" + shiningView +
        ", icon_String=" + icon +
        ", iconType_Int=" + iconType +
        ", contentListener_OnClickListener=" + contentListener +
        ", avatarListener_OnClickListener=" + avatarListener +
        ", status_Int=" + status +
        ", predefinedIcon_Int=" + predefinedIcon +
        "}" + super.toString();
  }
}
