/*
 * Shows a two-choice dialog for picking a head picture from the camera or the gallery, and passes
 * the tap on to a listener that is held weakly. onCreateView makes this fragment the click handler
 * of both choice views. onClick routes the tap by view id and then always dismisses. onResume
 * sizes the window from two dimension resources. setListener has to be called before a tap, or the
 * tap only closes the dialog.
 */
package com.ss.android.application.social.account.profile.view;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.ss.android.article.whatshot.R;

import java.lang.ref.WeakReference;

public class HeadPicPickDialog extends DialogFragment implements View.OnClickListener {
  public interface PickListener {
    public void onCameraPick();
    public void onGalleryPick();
  }

  /**
   * Held weakly so the dialog does not keep the listener alive; when the reference is unset or
   * cleared, a tap is ignored apart from the dismiss.
   */
  WeakReference<PickListener> listenerRef;

  @Override
  public void onClick(View view) {
    onPickClick(view);
    dismiss();
  }

  private void onPickClick(View view) {
    if (view == null || listenerRef == null) {
      return;
    }
    PickListener pickListener = listenerRef.get();
    if (pickListener == null) {
      return;
    }
    int vId = view.getId();
    if (vId == R.id.pick_pic_camera) {
      pickListener.onCameraPick();
    } else if (vId == R.id.pick_pic_gallery) {
      pickListener.onGalleryPick();
    }
  }

  public void setListener(PickListener listener) {
    listenerRef = new WeakReference<>(listener);
  }

  public static HeadPicPickDialog newInstance() {
    return new HeadPicPickDialog();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
    final View rootView = inflater.inflate(R.layout.headpic_pick_dialog, container, false);
    final View cameraPick = rootView.findViewById(R.id.pick_pic_camera);
    final View galleryPick = rootView.findViewById(R.id.pick_pic_gallery);
    if (cameraPick != null) {
      cameraPick.setOnClickListener(this);
    }
    if (galleryPick != null) {
      galleryPick.setOnClickListener(this);
    }
    return rootView;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Drops the title bar and keeps whatever theme getTheme returns.
    setStyle(STYLE_NO_TITLE, getTheme());
  }

  @Override
  public void onResume() {
    super.onResume();
    // The size is applied here rather than in onCreateView because the dialog window exists by
    // now; the null checks cover a fragment that has no dialog or window.
    final int width = getResources().getDimensionPixelSize(R.dimen.account_modify_dialog_commen_width);
    final int height = getResources().getDimensionPixelSize(R.dimen.account_modify_dialog_pick_commen_height);
    Dialog dialog = getDialog();
    if (dialog != null) {
      Window window = dialog.getWindow();
      if (window != null) {
        window.setLayout(width, height);
      }
    }
  }
}
