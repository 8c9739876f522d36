/*
 * Describes the list footer, a NotificationListFooter created in code rather than inflated,
 * carrying a status int and a load-more listener. buildView hands back a footer sized to full
 * width and wrapped height, while getDefaultLayout throws because no layout resource exists for
 * it, and getViewType returns a fixed 0. bind pushes both fields, and the diff bind pushes only
 * those that changed since the previous model. unbind removes the listener.
 */
package com.ss.android.application.article.notification.epoxy.list;

import android.view.View;
import android.view.ViewGroup;

import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.GeneratedModel;
import com.airbnb.epoxy.OnModelBoundListener;

import java.util.BitSet;

public class NotificationListFooterModel extends EpoxyModel<NotificationListFooter>
    implements GeneratedModel<NotificationListFooter> {
  /**
   * Bit 0 marks status and bit 1 marks loadMoreListener.
   */
  private final BitSet changedFlags = new BitSet(2);
  private OnModelBoundListener<NotificationListFooterModel, NotificationListFooter> onModelBoundListener;
  private OnModelUnboundListener<NotificationListFooterModel, NotificationListFooter> onModelUnboundListener;
  private int status;
  private FooterLoadMoreListener loadMoreListener;

  /**
   * The footer model starts with status 0 and no load-more listener.
   */
  public NotificationListFooterModel() {
    super();
    this.status = 0;
    this.loadMoreListener = (FooterLoadMoreListener) null;
  }

  @Override
  public View buildView(ViewGroup parent) {
    return createFooterView(parent);
  }

  @Override
  public EpoxyModel id(long id) {
    return setIdValue(id);
  }

  @Override
  public EpoxyModel id(CharSequence idText) {
    return setIdText(idText);
  }

  // The footer is built in code instead of being inflated from a layout.
  protected NotificationListFooter createFooterView(ViewGroup parent) {
    // MarginLayoutParams with MATCH_PARENT width and WRAP_CONTENT height make the footer as wide
    // as its parent and only as tall as its content.
    NotificationListFooter footer = new NotificationListFooter(parent.getContext());
    footer.setLayoutParams(new ViewGroup.MarginLayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    return footer;
  }

  @Override
  protected int getDefaultLayout() {
    // Throws for any caller that asks for a layout id, since the footer is only ever built by
    // buildView.
    throw new UnsupportedOperationException("Layout resources are unsupported for views created programmatically.");
  }

  @Override
  protected int getViewType() {
    // Every footer model reports view type 0, so any footer view can be recycled for any footer
    // model.
    return 0;
  }

  @Override
  public void handlePostBind(NotificationListFooter dataBindingHolder, int position) {
    if (onModelBoundListener != null) {
      onModelBoundListener.onModelBound(this, dataBindingHolder, position);
    }
  }

  @Override
  public void bind(NotificationListFooter view) {
    super.bind(view);
    view.setLoadMoreListener(loadMoreListener);
    view.setStatus(status);
  }

  @Override
  public int getSpanSize(int width, int height, int position) {
    // Returns its first argument unchanged, so the footer takes the full span total it is given.
    return width;
  }

  @Override
  public void handlePreBind(EpoxyViewHolder objectViewDataBindingHolderC, NotificationListFooter object,
      int position) {

  }

  /**
   * No changedFlags bit is marked; because equals checks this listener's null-ness, setting or
   * clearing it changes equality.
   */
  public NotificationListFooterModel setOnModelBoundListener(
      OnModelBoundListener<NotificationListFooterModel, NotificationListFooter> onModelBoundListener) {
    onMutation();
    this.onModelBoundListener = onModelBoundListener;
    return this;
  }

  @Override
  public void bind(NotificationListFooter view, EpoxyModel previousModel) {
    // A previous model of another class cannot be diffed, so the footer gets a full bind.
    if (!(previousModel instanceof NotificationListFooterModel)) {
      bind(view);
      return;
    }
    NotificationListFooterModel that = (NotificationListFooterModel) previousModel;
    // always call up to the super bind call
    super.bind(view);
    // The listener is compared only by null-ness, so replacing one non-null listener with another
    // is not pushed here.
    if ((loadMoreListener==null) != (that.loadMoreListener==null)) {
      view.setLoadMoreListener(loadMoreListener);
    }
    // Example: a previous status of 0 and a current status of 1 calls setStatus(1), while equal
    // statuses make no call.
    if (status != that.status) {
      view.setStatus(status);
    }
   }

  @Override
  public void unbind(NotificationListFooter view) {
    // The unbound listener runs before the load-more listener is cleared, so it still sees the
    // view as bound.
    super.unbind(view);
    if (onModelUnboundListener != null) {
      onModelUnboundListener.onModelUnbound(this, view);
    }
    view.setLoadMoreListener((FooterLoadMoreListener) null);
  }

  /**
   * Both setters mark their bit and call onMutation before the write, so the base class can check
   * that the model may still be changed.
   */
  public NotificationListFooterModel setStatus(int status) {
    changedFlags.set(0);
    onMutation();
    this.status = status;
    return this;
  }

   public NotificationListFooterModel setLoadMoreListener(
      FooterLoadMoreListener loadMoreListener) {
    changedFlags.set(1);
    onMutation();
    this.loadMoreListener = loadMoreListener;
    return this;
   }

  public NotificationListFooterModel setIdValue(long id) {
    super.id(id);
    return this;
  }

  public NotificationListFooterModel setIdText(CharSequence key) {
    super.id(key);
    return this;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) return true;
    if (!(o instanceof NotificationListFooterModel)) return false;
    if (!super.equals(o)) return false;
    NotificationListFooterModel that = (NotificationListFooterModel) o;
    if ((onModelBoundListener==null) != (that.onModelBoundListener==null)) {
      return false;
    }
    if ((onModelUnboundListener==null) != (that.onModelUnboundListener==null)) {
      return false;
    }
    if (status != that.status) {
      return false;
    }
    return (loadMoreListener==null) == (that.loadMoreListener==null);
  }

  @Override
  public int hashCode() {
    // With base hash h, no listeners and status 3, the result is h·31^4 + 93, since status is
    // folded third and multiplied by 31 once more.
    int result = super.hashCode();
    result = 31 * result + (onModelBoundListener != null ? 1 : 0);
    result = 31 * result + (onModelUnboundListener != null ? 1 : 0);
    result = 31 * result + status;
    result = 31 * result + (loadMoreListener != null ? 1 : 0);
    return result;
  }

  @Override
  public String toString() {
    return "NotificationListFooterModel_{" +
        "status_Int=" + status +
        ", loadMoreListener_FooterLoadMoreListener=" + loadMoreListener +
        "}" + super.toString();
  }
}
