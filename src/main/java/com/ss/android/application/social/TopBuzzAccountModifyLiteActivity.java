/*
 * Bottom-sheet style screen for editing the signed-in user's display name and avatar. launch
 * registers a one-shot result handler on the calling ActivityLauncher, records account info in
 * GuideSettings and starts this activity with request code 0xff. Inside the screen, edits are
 * checked against the session's name and the inherited cropDone flag, and saving sends a
 * ProfileUpdateRequest through ProfilePresenterImpl. The close button, back key, drag dismiss and
 * save paths all go through closeWithReason, which logs a ProfileModifyClick event with the change
 * flags before finishing.
 */
package com.ss.android.application.social;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ss.android.application.app.core.AccountSession;
import com.ss.android.application.app.guide.GuideSettings;
import com.ss.android.application.article.detail.newdetail.commentdetail.CommentRootView;
import com.ss.android.application.social.account.network.helper.NetworkHelper;
import com.ss.android.application.social.account.profile.model.ProfileUpdateRequest;
import com.ss.android.application.social.account.profile.presenter.ProfileContract;
import com.ss.android.application.social.account.profile.presenter.ProfilePresenterImpl;
import com.ss.android.application.social.account.profile.view.AbsAccountModifyActivity;
import com.ss.android.application.social.account.profile.view.HeadPicPickDialog;
import com.ss.android.article.whatshot.R;
import com.ss.android.framework.statistic.event.PageEvents;
import com.ss.android.framework.statistic.event.StatisticManager;
import com.ss.android.uilib.base.SSImageView;
import com.ss.android.uilib.base.SSTextView;
import com.ss.android.uilib.base.page.ActivityLauncher;
import com.ss.android.uilib.utils.StatusBarUtils;
import com.ss.android.utils.CrashReporter;

public class TopBuzzAccountModifyLiteActivity extends AbsAccountModifyActivity implements ProfileContract.ProfileView {

    private SSImageView avatarView;

    EditText nameInput;

    TextView saveButton;

    private HeadPicPickDialog avatarPicker;

    /**
     * Created in onCreate with this activity as its ProfileContract.ProfileView.
     */
    private ProfileContract.ProfilePresenter presenter;

    AccountSession appSession;

    /**
     * Created in initViews; isDragEnabled treats a null dialog as not loading.
     */
    private ProgressDialog progressDialog;

    /**
     * Position reported in ProfileModifyClick events; initData sets it and defaults it to
     * "unknown".
     */
    private String enterFrom;

    /**
     * One listener is shared by all five clickable views and dispatches on view id; the avatar
     * image and the change-avatar label both open the picker.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.modify_proxy_activity_close:
                    closeWithReason("dismiss");
                    break;
                case R.id.modify_proxy_activity_save:
                    saveProfile();
                    break;
                case R.id.modify_proxy_activity_avatar:
                case R.id.modify_proxy_activity_change_avatar:
                    pickAvatar();
                    break;
                case R.id.modify_proxy_activity_clear:
                    clearName();
                    break;
            }
        }
    };

    /**
     * launch TopBuzzAccountModifyLiteActivity.
     */
    public static void launch(Activity activity, final String enterFrom, final SocialCallback callback) {
        // The result handler below needs an ActivityLauncher; any other activity is reported to
        // CrashReporter and nothing is launched, so the callback is not called.
        if (!(activity instanceof ActivityLauncher)) {
            CrashReporter.logException(new Exception("activity is not instanceof TopBuzzAccountModifyLiteActivity"));
            return;
        }

        ((ActivityLauncher) activity).registerHandler(0xff, new ActivityLauncher.ResultHandler() {
            @Override
            public boolean handleResult(ActivityLauncher activityLauncher,
                                        Context context,
                                        int requestCode,
                                        int resultCode,
                                        Intent data) {
                // Fires on any result for request code 0xff, whatever the result code, so the
                // callback runs after both saves and dismissals; the handler then unregisters
                // itself so it runs once.
                if (requestCode == 0xff) {
                    if (callback != null) {
                        callback.onComplete();
                    }
                    ((ActivityLauncher) activity).unregisterHandler(this);
                    return true;
                }
                return false;
            }
        });

        AccountSession accountSession = AccountSession.getInstance();
        AccountInfo info = new AccountInfo();
        // Falls back to "unknown" when the session has no platform.
        info.platform = accountSession.getCurrentPlatform() != null
                ? accountSession.getCurrentPlatform().name : "unknown";
        info.userid = accountSession.getUserId();
        GuideSettings.getInstance().guideModifyProfileDialog.set(info);
        Intent intent = new Intent(activity, TopBuzzAccountModifyLiteActivity.class);
        intent.putExtra("enter_from", enterFrom);
        // 0xff (255) must match the request code that the handler registered above checks.
        activity.startActivityForResult(intent, 0xff);
    }

    @Override
    public int getLayoutId() {
        return R.layout.modify_proxy_activity_venus;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CommentRootView commentRootView = findViewById(R.id.root_view);
        StatusBarUtils.setTranslucentStatusBar(this);
        // The slide-in from the bottom pairs with the slide-out to the bottom set in finish.
        overridePendingTransition(R.anim.card_slide_in_from_bottom, 0);
        presenter = new ProfilePresenterImpl(this);
        // Top padding equal to the status bar height keeps the content below the translucent
        // status bar set just above.
        commentRootView.setPadding(0, StatusBarUtils.getStatusBarHeight(getBaseContext()), 0, 0);
        commentRootView.setOnDragListener(new CommentRootView.CommentRootListener() {
            @Override
            public boolean canDismissOnDrag(View childView) {
                return isDragEnabled();
            }

            @Override
            public void onDragDismiss(View childView) {
                closeWithReason("dismiss");
                // Overrides the slide-out that finish sets, so a drag dismiss ends without that
                // animation.
                overridePendingTransition(0, 0);
            }
        });

        avatarPicker = HeadPicPickDialog.newInstance();

        // initData writes to nameInput and avatarView, so initViews must already have bound them.
        initData();
    }

    @Override
    public void initViews() {
        nameInput = findViewById(R.id.modify_proxy_activity_edit_name);
        avatarView = findViewById(R.id.modify_proxy_activity_avatar);
        saveButton = findViewById(R.id.modify_proxy_activity_save);
        SSTextView changeAvatarView = findViewById(R.id.modify_proxy_activity_change_avatar);
        SSImageView close = findViewById(R.id.modify_proxy_activity_close);
        SSImageView clear = findViewById(R.id.modify_proxy_activity_clear);
        // launchCamera returns this activity, so the progress dialog is attached to it.
        progressDialog = new ProgressDialog(launchCamera());

        avatarView.setOnClickListener(clickListener);
        saveButton.setOnClickListener(clickListener);
        changeAvatarView.setOnClickListener(clickListener);
        close.setOnClickListener(clickListener);
        clear.setOnClickListener(clickListener);

        nameInput.addTextChangedListener(new TextWatcher() {
            private Toast toast;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // do nothing
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // do nothing
            }

            @SuppressLint("ShowToast")
            @Override
            public void afterTextChanged(Editable s) {
                if (s == null) {
                    return;
                }
                // Names are capped at 25 characters. Pasting 30 characters shows the tip, deletes
                // characters 25 to 29 and puts the cursor at 25; the delete re-enters
                // afterTextChanged with length 25, which passes without further trimming.
                if (s.length() > 25) {
                    // The toast is created once and reused, so repeated overflows re-show one
                    // toast instead of stacking new ones.
                    if (toast == null) {
                        toast = Toast.makeText(launchCamera(), R.string.account_length_name_input_too_more_tip, Toast.LENGTH_SHORT);
                    }
                    toast.show();
                    s.delete(25, s.length());
                    nameInput.setSelection(25);
                }
                // The save button background reflects only whether the field is empty, not whether
                // anything changed.
                if (s.length() == 0) {
                    saveButton.setBackgroundResource(R.drawable.modify_save_unselect_bg);
                } else {
                    saveButton.setBackgroundResource(R.drawable.modify_save_select_bg);
                }
            }
        });
    }

    private void initData() {
        appSession = AccountSession.getInstance();
        enterFrom = getIntent().getStringExtra("enter_from");
        if (TextUtils.isEmpty(enterFrom)) {
            enterFrom = "unknown";
        }
        String name = getUserName();
        nameInput.setText(name);
        // The current name is both the initial text and the hint, so clearing the field shows the
        // old name in the C3_test hint color.
        nameInput.setHint(name);
        nameInput.setHintTextColor(getResources().getColor(R.color.C3_test));

        // The session avatar URL is shown until a crop replaces it.
        avatarView.placeholder(R.drawable.vector_pic_face).circleCrop().loadUrl(getAvatarUrl());
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, R.anim.card_slide_out_to_bottom);
    }

    @Override
    public void onCropped() {
        // Resets the name field to the session name, so a name typed before cropping is discarded.
        nameInput.setText(getUserName());
        // cropFile and cropDone come from AbsAccountModifyActivity; the cropped file replaces the
        // session avatar in the preview.
        if (cropFile != null) {
            avatarView.placeholder(R.drawable.vector_pic_face).circleCrop().loadFile(cropFile.getAbsoluteFile());
        }
        // A new avatar counts as a change, so the save button shows as selected even when the name
        // is unchanged.
        saveButton.setBackgroundResource(R.drawable.modify_save_select_bg);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed here so it logs a "dismiss" click and finishes instead of using the
        // default back handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            closeWithReason("dismiss");
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    void closeWithReason(String reason) {
        // Logs first, so the event's change flags reflect the name field and cropDone at the
        // moment of closing.
        reportClick(reason);
        finish();
    }

    void clearName() {
        if (nameInput != null) {
            nameInput.setText("");
        }
    }

    void saveProfile() {
        // With nothing changed, Save behaves like a dismiss: it logs "dismiss" and closes without
        // sending a request.
        if (!isNameChanged() && !isAvatarChanged()) {
            closeWithReason("dismiss");
            return;
        }
        // A blank or whitespace-only name stops the save silently, and the screen stays open with
        // no message.
        if (TextUtils.isEmpty(nameInput.getText().toString().trim())) {
            return;
        }
        // The path defaults to the session avatar URL and becomes the local crop file path only
        // when cropDone is set and a crop file exists.
        String path = getAvatarUrl();
        if (isAvatarChanged() && cropFile != null) {
            path = cropFile.getAbsolutePath();
        }
        // The name is sent untrimmed; the trim above is used only for the emptiness check.
        presenter.updateProfile(new ProfileUpdateRequest(
                nameInput.getText().toString(),
                path,
                AccountSession.getInstance().getUserDescription(),
                NetworkHelper.getInstance().getRequestExtra(),
                ""));
    }

    void pickAvatar() {
        // The listener is set again on every call, replacing the previous one on the same picker
        // instance.
        avatarPicker.setListener(new HeadPicPickDialog.PickListener() {
            @Override
            public void onCameraPick() {
                // 1008 asks the inherited pickImage for a camera pick, and 1009 asks it for a
                // gallery pick.
                pickImage(1008);
            }

            @Override
            public void onGalleryPick() {
                pickImage(1009);
            }
        });
        avatarPicker.show(getFragmentManager(), "choose photo");
    }

    private void reportClick(final String clickBy) {
        PageEvents.ProfileModifyClick event = new PageEvents.ProfileModifyClick();
        event.isChangeAvatar = isAvatarChanged() ? 1 : 0;
        event.isChangeName = isNameChanged() ? 1 : 0;
        event.clickby = clickBy;
        event.position = enterFrom;
        StatisticManager.onEvent(getBaseContext(), event);
    }

    private boolean isNameChanged() {
        // Compared exactly against the session name, so adding trailing spaces counts as a change.
        return !TextUtils.equals(nameInput.getText().toString(), getUserName());
    }

    @Override
    public String getDescription() {
        return AccountSession.getInstance().getUserDescription();
    }

    @Override
    public String getAvatarUrl() {
        return AccountSession.getInstance().getAvatarUrl();
    }

    @Override
    public String getUserName() {
        return AccountSession.getInstance().getUserName();
    }

    @Override
    public Activity launchCamera() {
        return this;
    }

    @Override
    public void onSaveResult(boolean isSuccess) {
        // Only success is handled here: it hides the progress dialog, clears cropDone, refreshes
        // the session and closes with "done". Because cropDone is cleared first, the event logged
        // by that close reports isChangeAvatar as 0.
        if (isSuccess) {
            progressDialog.dismiss();
            cropDone = false;
            AccountSession.getInstance().refreshAccount(this);
            closeWithReason("done");
        }
    }

    @Override
    public void showLoading() {
        progressDialog.show();
    }

    @Override
    public void hideLoading() {
        progressDialog.dismiss();
    }

    @Override
    public boolean isAvatarChanged() {
        // An avatar change is tracked only through the inherited cropDone flag, which onSaveResult
        // clears after a successful save.
        return cropDone;
    }

    /** The panel isn't dragged away while a save is in progress. */
    boolean isDragEnabled() {
        return progressDialog == null || !progressDialog.isShowing();
    }
}
