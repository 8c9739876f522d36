/*
 * Holds one notification row that carries media content along with text, time, a highlight string,
 * status, icon type, an icon and two click listeners, and applies it to a
 * NotificationMediaContentView inflated from notification_view. Setters mark bits in changedFlags
 * and call onMutation. The icon is either a string (bit 4) or a predefined int (bit 9), and each
 * icon setter clears the other's bit and value. bind(view) pushes all fields, while bind(view,
 * previousModel) compares them one by one against the model that last held the view and pushes
 * only the changes.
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

public class NotificationMediaContentViewModel extends EpoxyModel<NotificationMediaContentView>
    implements GeneratedModel<NotificationMediaContentView> {
  /**
   * One bit per setter: 0 mediaContent, 1 text, 2 time, 3 shiningView, 4 icon, 5 iconType, 6
   * contentListener, 7 avatarListener, 8 status, 9 predefinedIcon.
   */
  private final BitSet changedFlags = new BitSet(10);
  private OnModelBoundListener<NotificationMediaContentViewModel, NotificationMediaContentView> onModelBoundListener;
  private OnModelUnboundListener<NotificationMediaContentViewModel, NotificationMediaContentView>
      onModelUnboundListener;
  private String text;
  private String time;
  private String shiningView;
  private String icon;
  private String mediaContent;
  private int iconType;
  private OnClickListener contentListener;
  private OnClickListener avatarListener;
  private int status;
  private int predefinedIcon;

  /**
   * text, time, shiningView and icon are left null, and the two listeners start null with the int
   * fields at 0.
   */
  public NotificationMediaContentViewModel() {
    super();
    this.mediaContent = (String) null;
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
    return R.layout.notification_view;
  }

  @Override
  public void handlePostBind(NotificationMediaContentView dataBindingHolder, int position) {
    if (onModelBoundListener != null) {
      onModelBoundListener.onModelBound(this, dataBindingHolder, position);
    }
  }

  @Override
  public void bind(NotificationMediaContentView view) {
    // Every field is pushed; when neither icon setter was called, the last branch still sends
    // predefinedIcon, which is 0 then.
    super.bind(view);
    view.setContentListener(contentListener);
    view.setShiningView(shiningView);
    view.setIconType(iconType);
    // Bit 4 is checked first, but the icon setters keep bits 4 and 9 from being set together, so
    // the order never has to break a tie.
    if (changedFlags.get(4)) {
      view.setIcon(icon);
    } else if (changedFlags.get(9)) {
      view.setPredefinedIcon(predefinedIcon);
    } else {
      view.setPredefinedIcon(predefinedIcon);
    }
    view.setMediaContent(mediaContent);
    view.setAvatarListener(avatarListener);
    view.setStatus(status);
    view.setText(text);
    view.setTime(time);
  }

  /**
   * Returns its first argument unchanged, so the row takes the whole span total it is given.
   */
  @Override
  public int getSpanSize(int width, int height, int position) {
    return width;
  }

  @Override
  public void handlePreBind(EpoxyViewHolder objectViewDataBindingHolderC, NotificationMediaContentView object,
      int position) {

  }

  /**
   * No changedFlags bit is marked; because equals checks this listener's null-ness, adding or
   * removing one changes equality.
   */
  public NotificationMediaContentViewModel setOnModelBoundListener(
      OnModelBoundListener<NotificationMediaContentViewModel, NotificationMediaContentView> onModelBoundListener) {
    onMutation();
    this.onModelBoundListener = onModelBoundListener;
    return this;
  }

  @Override
  public void bind(NotificationMediaContentView view, EpoxyModel previousModel) {
    // A previous model of another class cannot be diffed, so the view gets a full bind.
    if (!(previousModel instanceof NotificationMediaContentViewModel)) {
      bind(view);
      return;
    }
    NotificationMediaContentViewModel that = (NotificationMediaContentViewModel) previousModel;
    // always call up to the super bind call
    super.bind(view);
    // Both listeners are compared only by null-ness, so a swap between two non-null listeners is
    // not pushed.
    if ((contentListener==null) != (that.contentListener==null)) {
      view.setContentListener(contentListener);
    }
    // Strings use null-aware comparison: two nulls count as equal, while null against a value or
    // two unequal strings triggers the setter.
    if (shiningView != null ? !shiningView.equals(that.shiningView) : that.shiningView != null) {
      view.setShiningView(shiningView);
    }
    if (iconType != that.iconType) {
      view.setIconType(iconType);
    }

    // If this model uses icon, it rebinds when the previous one did not or held a different
    // string. If it uses predefinedIcon, it rebinds when the previous one did not or held a
    // different value. If it uses neither, predefinedIcon (0) is pushed only when the previous
    // model had called either icon setter.
    if (changedFlags.get(4)) {
      // Example: the previous model set predefinedIcon 3 and this one sets icon "u"; the previous
      // model lacks bit 4, so setIcon("u") runs.
      if (!that.changedFlags.get(4)
              || (icon != null ? !icon.equals(that.icon) : that.icon != null)) {
        view.setIcon(icon);
      }
    } else if (changedFlags.get(9)) {
      // Example: both models set predefinedIcon 3, so no call is made; 3 on the previous model and
      // 4 on this one calls setPredefinedIcon(4).
      if (!that.changedFlags.get(9) || predefinedIcon != that.predefinedIcon) {
        view.setPredefinedIcon(predefinedIcon);
      }
    } else {
      // Example: the previous model used setIcon("u") and this one set neither icon, so
      // setPredefinedIcon(0) runs.
      if (that.changedFlags.get(4) || that.changedFlags.get(9)) {
        view.setPredefinedIcon(predefinedIcon);
      }
    }

    // mediaContent is compared with null-aware equals, just like the other strings.
    if (mediaContent != null ? !mediaContent.equals(that.mediaContent)
            : that.mediaContent != null) {
      view.setMediaContent(mediaContent);
    }
    if ((avatarListener==null) != (that.avatarListener==null)) {
      view.setAvatarListener(avatarListener);
    }
    if (status != that.status) {
      view.setStatus(status);
    }
    if (text != null ? !text.equals(that.text) : that.text != null) {
      view.setText(text);
    }
    if (time != null ? !time.equals(that.time) : that.time != null) {
      view.setTime(time);
    }
   }

  @Override
  public void unbind(NotificationMediaContentView view) {
    // Only the two listeners are cleared; strings, icon and status stay on the view until the next
    // bind overwrites them.
    super.unbind(view);
    if (onModelUnboundListener != null) {
      onModelUnboundListener.onModelUnbound(this, view);
    }
    view.setContentListener((OnClickListener) null);
    view.setAvatarListener((OnClickListener) null);
  }

  /**
   * Each setter marks its bit and calls onMutation before storing, so the base class can check
   * that the model may still be changed.
   */
  public NotificationMediaContentViewModel setMediaContent(String mediaContent) {
    changedFlags.set(0);
    onMutation();
    this.mediaContent = mediaContent;
    return this;
   }

 public NotificationMediaContentViewModel setText(String text) {
    changedFlags.set(1);
    onMutation();
    this.text = text;
    return this;
   }

 public NotificationMediaContentViewModel setTime(String time) {
    changedFlags.set(2);
    onMutation();
    this.time = time;
    return this;
   }

 public NotificationMediaContentViewModel setShiningView(String shiningView) {
    changedFlags.set(3);
    onMutation();
    this.shiningView = shiningView;
    return this;
   }

 /**
  * Marks bit 4, clears bit 9 and resets predefinedIcon to 0; for example, setPredefinedIcon(2)
  * then setIcon("a") leaves icon "a", predefinedIcon 0 and only bit 4 set.
  */
 public NotificationMediaContentViewModel setIcon(String icon) {
    changedFlags.set(4);
    changedFlags.clear(9);
    predefinedIcon = 0;

    onMutation();
    this.icon = icon;
    return this;
   }

 public NotificationMediaContentViewModel setIconType(int iconType) {
    changedFlags.set(5);
    onMutation();
    this.iconType = iconType;
    return this;
   }

 public NotificationMediaContentViewModel setContentListener(
      OnClickListener contentListener) {
    changedFlags.set(6);
    onMutation();
    this.contentListener = contentListener;
    return this;
   }

 public NotificationMediaContentViewModel setAvatarListener(
      OnClickListener avatarListener) {
    changedFlags.set(7);
    onMutation();
    this.avatarListener = avatarListener;
    return this;
   }

 public NotificationMediaContentViewModel setStatus(int status) {
    changedFlags.set(8);
    onMutation();
    this.status = status;
    return this;
   }

 /**
  * The mirror of setIcon: it marks bit 9, clears bit 4 and nulls icon, so bind takes the
  * predefinedIcon branch.
  */
 public NotificationMediaContentViewModel setPredefinedIcon(int predefinedIcon) {
    changedFlags.set(9);
    changedFlags.clear(4);
    icon = null;
    onMutation();
    this.predefinedIcon = predefinedIcon;
    return this;
   }

  public NotificationMediaContentViewModel setIdValue(long id) {
    super.id(id);
    return this;
  }

  public NotificationMediaContentViewModel setIdText(CharSequence key) {
    super.id(key);
    return this;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) return true;
    if (!(o instanceof NotificationMediaContentViewModel)) return false;
    if (!super.equals(o)) return false;
    NotificationMediaContentViewModel that = (NotificationMediaContentViewModel) o;
    if ((onModelBoundListener==null) != (that.onModelBoundListener==null)) {
      return false;
    }
    if ((onModelUnboundListener==null) != (that.onModelUnboundListener==null)) {
      return false;
    }
    if (mediaContent != null ? !mediaContent.equals(that.mediaContent)
        : that.mediaContent != null) {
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
    // With base hash h and only predefinedIcon 7 set, the result is h·31^12 + 7, since
    // predefinedIcon is folded last and never multiplied.
    int result = super.hashCode();
    result = 31 * result + (onModelBoundListener != null ? 1 : 0);
    result = 31 * result + (onModelUnboundListener != null ? 1 : 0);
    result = 31 * result + (mediaContent != null ? mediaContent.hashCode() : 0);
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
    return "NotificationMediaContentViewModel_{" +
        "mediaContent_String=" + mediaContent +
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
