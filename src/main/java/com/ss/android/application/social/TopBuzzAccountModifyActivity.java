package com.ss.android.application.social;

/**
 * The account editor opened for a result (AccountRouter.openAccountModify, request code 0x7b):
 * the name and avatar editor, answering 112 once the profile is saved so the profile page that
 * opened it loads the profile again.
 */
public class TopBuzzAccountModifyActivity extends TopBuzzAccountModifyLiteActivity {

    /** The result code the profile page reloads on. */
    public static final int RESULT_PROFILE_CHANGED = 112;

    @Override
    public void onSaveResult(boolean isSuccess) {
        // Set before the editor closes, so the result goes back with the finish.
        if (isSuccess) {
            setResult(RESULT_PROFILE_CHANGED);
        }
        super.onSaveResult(isSuccess);
    }
}
