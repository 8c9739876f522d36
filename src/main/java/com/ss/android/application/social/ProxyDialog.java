/*
 * Shows a name field and an avatar, taken from the arguments or, when those are null, from
 * AccountSession. It saves them through ProfilePresenterImpl, which reads them back through the
 * ProfileContract.ProfileView methods. A picked image is resolved to a file path and sent in place
 * of the avatar URL. A successful save refreshes the account and tells the listener the new name.
 * Every dismissal calls the listener's onComplete.
 */
package com.ss.android.application.social;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import com.ss.android.application.app.core.AccountSession;
import com.ss.android.application.social.account.network.helper.NetworkHelper;
import com.ss.android.application.social.account.profile.model.ProfileUpdateRequest;
import com.ss.android.application.social.account.profile.presenter.ProfileContract;
import com.ss.android.application.social.account.profile.presenter.ProfilePresenterImpl;
import com.ss.android.application.social.account.profile.view.ModifyProfileView;
import com.ss.android.article.whatshot.R;

/**
 * The quick profile prompt shown after a sign-in: the user's name and avatar, saved through the
 * profile presenter. An image picked from the camera (request 0) or gallery (1) replaces the avatar.
 */
public class ProxyDialog extends Dialog implements ProfileContract.ProfileView {
    private final Activity activity;
    private final ProfileContract.ProfilePresenter presenter = new ProfilePresenterImpl(this);
    private ModifyProfileView listener;
    private String avatarUrl;
    private String pickedImage;
    private boolean cropped;
    private String enterFrom;
    private EditText nameInput;
    private ImageView avatarView;

    private ProxyDialog(Activity activity, String avatarUrl, String userName) {
        super(activity);
        this.activity = activity;
        this.avatarUrl = avatarUrl != null ? avatarUrl : AccountSession.getInstance().getAvatarUrl();
        setContentView(R.layout.proxy_dialog);
        nameInput = findViewById(R.id.proxy_dialog_name);
        avatarView = findViewById(R.id.proxy_dialog_avatar);
        nameInput.setText(userName != null ? userName : AccountSession.getInstance().getUserName());
        findViewById(R.id.proxy_dialog_save).setOnClickListener(v -> save());
        // This runs on every dismissal, saved or not, so onComplete can follow onProfileDone or
        // come on its own.
        setOnDismissListener(d -> {
            if (listener != null) {
                listener.onComplete();
            }
        });
    }

    public static ProxyDialog create(Activity activity, String avatarUrl, String userName) {
        return new ProxyDialog(activity, avatarUrl, userName);
    }

    public void setListener(ModifyProfileView listener) {
        this.listener = listener;
    }

    /**
     * enterFrom is set only here, so logClick reports null for a dialog shown with a plain show().
     */
    public void showFrom(String enterFrom) {
        this.enterFrom = enterFrom;
        show();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The request and result codes are not checked. Any result that carries a data URI
        // replaces the picked image, and a result without one leaves it as it was.
        Uri picked = data == null ? null : data.getData();
        if (picked != null) {
            pickedImage = resolvePath(picked);
            refreshAvatar();
        }
    }

    private String resolvePath(Uri uri) {
        // A URI of any other scheme, such as a file URI, is used by its path as it stands.
        if (!"content".equals(uri.getScheme())) {
            return uri.getPath();
        }
        // Content is copied into one fixed cache file, so each pick overwrites the last one. A
        // null stream or an I/O error returns null, which clears any earlier pick.
        File out = new File(activity.getCacheDir(), "proxy_avatar_pick");
        try (InputStream in = activity.getContentResolver().openInputStream(uri);
             OutputStream os = new FileOutputStream(out)) {
            // try-with-resources accepts a null resource and skips closing it, so this return is
            // reached normally.
            if (in == null) {
                return null;
            }
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                os.write(buf, 0, n);
            }
            return out.getAbsolutePath();
        } catch (IOException e) {
            return null;
        }
    }

    public void setCropped(boolean cropped) {
        this.cropped = cropped;
    }

    public void refreshAvatar() {
        // This always shows the same drawable resource, whatever was picked.
        avatarView.setImageResource(R.drawable.vector_pic_face);
    }

    public void logClick(String clickBy) {
        com.ss.android.utils.kit.Logger.d("ProxyDialog", clickBy + " from " + enterFrom);
    }

    private void save() {
        // A picked file path takes the avatar URL's place. The description is sent again unchanged
        // from the session.
        presenter.updateProfile(new ProfileUpdateRequest(nameInput.getText().toString(),
                pickedImage != null ? pickedImage : avatarUrl, AccountSession.getInstance().getUserDescription(),
                NetworkHelper.getInstance().getRequestExtra(), ""));
    }

    @Override
    public String getUserName() {
        return nameInput.getText().toString();
    }

    @Override
    public String getAvatarUrl() {
        // Returns the URL given at creation, not a picked file.
        return avatarUrl;
    }

    @Override
    public String getDescription() {
        return AccountSession.getInstance().getUserDescription();
    }

    @Override
    public Activity launchCamera() {
        return activity;
    }

    @Override
    public boolean isAvatarChanged() {
        // True after a pick, or once setCropped(true) has been called.
        return pickedImage != null || cropped;
    }

    @Override
    public void showLoading() {
    }

    @Override
    public void hideLoading() {
    }

    @Override
    public void onSaveResult(boolean isSuccess) {
        // A failed save does nothing and the dialog stays open. Without a listener, a successful
        // save is ignored as well.
        if (isSuccess && listener != null) {
            AccountSession.getInstance().refreshAccount(activity);
            listener.onProfileDone(nameInput.getText().toString());
        }
    }
}
