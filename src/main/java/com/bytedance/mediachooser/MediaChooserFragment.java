/*
 * Runs a media picker screen. Once read-storage permission is granted, it loads album buckets and
 * the media of the chosen bucket on background tasks, shows them in a four-column grid that may
 * start with a photo or video capture cell, and records picks in the shared attachment manager.
 * Selection is kept in step in three places: the select flag on each MediaInfo in mediaList, the
 * attachment manager's list, and the MediaSelectionManager singleton, whose selected-ids LiveData
 * enables the preview and done buttons. Item clicks open preview, video or capture screens, and
 * their results return through onActivityResult under request codes 1 to 4. The final pick goes to
 * the host through onChooseResult, or the activity simply finishes in comment mode.
 */
package com.bytedance.mediachooser;

import android.Manifest;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.PathInterpolator;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;

import com.bytedance.common.adapter.HeaderGridAdapter;
import com.bytedance.common.utility.StringUtils;
import com.bytedance.common.utility.UIUtils;
import com.ss.android.utils.app.CollectionUtils;
import com.bytedance.common.utility.concurrent.TaskExecutor;
import com.bytedance.mediachooser.attachment.AttachmentManager;
import com.bytedance.mediachooser.album.AlbumHelper;
import com.bytedance.mediachooser.album.AlbumListAdapter;
import com.bytedance.mediachooser.baseui.SimpleAnimationListener;
import com.bytedance.mediachooser.common.Attachment;
import com.bytedance.mediachooser.common.ImageChooserConfig;
import com.bytedance.mediachooser.model.ImageAttachment;
import com.bytedance.mediachooser.model.MediaAttachmentList;
import com.bytedance.mediachooser.model.VideoAttachment;
import com.bytedance.mediachooser.viewmodel.MediaDirectoryHelper;
import com.bytedance.service.locator.ServiceLocator;
import com.ss.android.application.app.permission.PermissionHelper;
import com.ss.android.article.ugc.UgcManager;
import com.ss.android.article.ugc.UgcType;
import com.ss.android.article.ugc.bean.UgcEventExtras;
import com.ss.android.article.ugc.bean.UgcVERecordParams;
import com.ss.android.article.ugc.location.LocationPermissionHelper;
import com.ss.android.article.ugc.location.RequestPosition;
import com.ss.android.article.ugc.service.UgcVEMakerService;
import com.ss.android.article.whatshot.R;
import com.ss.android.framework.permission.PermissionCallback;
import com.ss.android.framework.permission.PermissionManager;
import com.ss.android.framework.permission.PermissionUtils;
import com.ss.android.uilib.base.page.AbsFragment;
import com.ss.android.utils.CrashReporter;
import com.ss.android.utils.file.AppFilePath;
import com.ss.android.utils.file.AppFileProvider;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the grid's item-click listener, the action bar's listener and the media adapter's
 * callback, so the GridView, title bar and MediaGridAdapter all call back into this one instance.
 */
public class MediaChooserFragment extends AbsFragment implements AdapterView.OnItemClickListener, MediaChooserActionBar.ActionListener, MediaGridAdapter.Callback {

    /**
     * Builds only the TITLE column of MediaStore rows inserted before a capture. Its resolution is
     * one second, so two captures within the same second get the same title.
     */
    static final SimpleDateFormat fileNameFormat = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");

    private GridView gridView;
    /**
     * Wraps mediaAdapter and puts header views in front of it, so GridView positions are offset by
     * getHeaderCount when they are mapped back to mediaList.
     */
    private HeaderGridAdapter gridAdapter;
    /**
     * Holds the list of items actually drawn. After a load this can be MediaSelectionManager's
     * copy rather than mediaList itself.
     */
    MediaGridAdapter mediaAdapter;
    MediaChooserActionBar actionBar;
    /**
     * Starts as the action bar's button, but bindActivityCompleteButton may repoint it to the host
     * activity's button. From then on, observeSelection updates the activity's view.
     */
    TextView completeBtn;
    private TextView previewBtn;
    View bottomLayout;
    TextView albumNoneView;
    View albumContainer;
    /**
     * Holds the items of the bucket currently shown. loadMediaList replaces all of it and
     * onMediaScanned puts one item at the front. Positions passed to onGridItemClick index
     * straight into this list.
     */
    final ArrayList<AlbumHelper.MediaInfo> mediaList = new ArrayList<>();

    /**
     * Holds only buckets with a nonzero count. This same list instance is handed to albumAdapter,
     * so it is cleared and refilled in place rather than reassigned.
     */
    final ArrayList<AlbumHelper.BucketInfo> bucketList = new ArrayList<>();
    private final ArrayList<String> selectedImages = new ArrayList<>();
    /**
     * Becomes true after the first list is delivered to the grid on the main thread.
     */
    boolean loaded = false;
    /**
     * Holds the last album row tapped. showAlbum restores it as the highlighted row.
     */
    private int albumPosition;
    /**
     * Stays -1 until the first loadMediaList call, then holds the bucket id last requested, even
     * while that load is still running.
     */
    int bucketType = -1;
    /**
     * Set by onBucketSelected and cleared by the next hideAlbum call, so it lasts only for the
     * hide that follows a bucket tap.
     */
    private boolean albumSelectPending = false;
    AlbumListAdapter albumAdapter;
    private ListView albumListView;
    ImageChooserConfig config;
    String eventName;
    private String enterType;
    private String gdExtJson = "";
    AttachmentManager attachmentManager;
    private View topLayoutDivider;
    View bottomLayoutDivider;
    private View foregroundView;
    private ViewStub authorTipsStub;
    /**
     * Holds the destination handed to the camera under request code 1. onActivityResult reads it
     * back to scan the photo or to delete it on cancel.
     */
    Uri photoUri;
    /**
     * Holds the destination for the video recorder under request code 4. If the MediaStore insert
     * gave no row, videoObserver may fill it in later from the first change reported under the
     * video collection.
     */
    Uri videoUri;
    private int maxCount;
    /**
     * While null, getExtraJsonString returns an empty string and putComparisonExtras adds nothing.
     */
    private JSONObject mExtraJson;
    boolean showEastIc = false;
    /**
     * Once true, later onResume calls skip both the permission request and the reload that follows
     * a grant.
     */
    boolean storagePermissionGranted = false;
    /**
     * Lets at most one permission dialog be open at a time. Both dialog buttons reset it.
     */
    private boolean permissionDialogShowing = false;
    /**
     * Holds at most one observer at a time. It is replaced on each video capture and unregistered
     * in onDestroy.
     */
    private ContentObserver videoObserver;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The preview and done buttons start disabled; observeSelection enables them once the
        // selected-ids list is non-empty.
        View root = inflater.inflate(R.layout.new_media_chooser_fragment, container, false);

        previewBtn = root.findViewById(R.id.preview_btn);
        gridView = root.findViewById(R.id.image_gridview);
        actionBar = root.findViewById(R.id.title_bar);
        completeBtn = actionBar.findViewById(R.id.complete_btn);
        albumContainer = root.findViewById(R.id.album_container);
        bottomLayout = root.findViewById(R.id.bottom_layout);
        albumNoneView = root.findViewById(R.id.album_none);
        topLayoutDivider = root.findViewById(R.id.top_layout_divider);
        bottomLayoutDivider = root.findViewById(R.id.bottom_layout_divider);
        authorTipsStub = root.findViewById(R.id.author_tips_stub);

        actionBar.setActionListener(this);

        previewBtn.setEnabled(false);
        previewBtn.setPressed(false);
        completeBtn.setEnabled(false);
        completeBtn.setPressed(false);
        return root;
    }

    /**
     * Shows a dialog that sends the user to app settings or cancels. It returns at once if a
     * dialog is already open or the fragment is detached. With back set to true, cancel also
     * finishes the activity. The dismiss listener runs after either button, because both call
     * dismiss.
     */
    void openPermissionDialog(int messageResId, boolean back, DialogInterface.OnDismissListener listener) {
        FragmentActivity activity = this.getActivity();
        if (this.permissionDialogShowing || activity == null) {
            return;
        }
        this.permissionDialogShowing = true;
        (new AlertDialog.Builder(activity)).setMessage(messageResId).setPositiveButton(R.string.permission_go_to_settings, (dialog, which) -> this.openPermissionSettings(dialog, which)).setNegativeButton(R.string.permission_cancel, (dialog, which) -> this.onPermissionDialogCancel(back, dialog, which)).setOnDismissListener(listener).show();
    }

    /**
     * Closes the dialog before opening system settings, so the dismiss listener runs while the
     * settings screen opens.
     */
    private void openPermissionSettings(DialogInterface dialog, int which) {
        dialog.dismiss();
        PermissionUtils.openAppSettings(this.getActivity());
        this.permissionDialogShowing = false;
    }

    /**
     * Calls finish only when the caller passed back as true. The flag is cleared afterwards, so a
     * later request can show a new dialog.
     */
    private void onPermissionDialogCancel(boolean back, DialogInterface dialog, int which) {
        dialog.dismiss();
        if (back) {
            this.getActivity().finish();
        }

        this.permissionDialogShowing = false;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // readArguments must run first, because every step after it reads config. The grid adapter
        // must also exist before setupAlbumList and observeSelection can refresh it.
        super.onViewCreated(view, savedInstanceState);
        this.readArguments();
        this.attachmentManager = AttachmentManager.getInstance();
        // Media type 2 is handled as video-only throughout this class, and preview only ever
        // receives image paths, so the preview button is hidden.
        if (config.getMediaType() == 2) {
            UIUtils.setViewVisibility(this.previewBtn, View.GONE);
        }

        this.config.getMediaType();

        // Sets four columns with a 2dp gap, converted to pixels for this screen's density.
        GridSpec gridSpec = new GridSpec(
                4,
                (int) UIUtils.dip2Px(this.getContext(), 2.F)
        );

        this.mediaAdapter = new MediaGridAdapter((this.getContext()), this, this.config, gridSpec);
        this.gridAdapter = new HeaderGridAdapter(this.mediaAdapter);
        // Adds a capture cell only when the config asks for one. Type 1 gets the photo cell and
        // any other type the video cell. Either cell occupies grid position 0 and shifts media
        // items by one.
        if (this.config.showCameraItem()) {
            if (this.config.getMediaType() == 1) {
                this.gridAdapter.addHeaderView(this.createTakePhotoView(this.gridView));
            } else {
                this.gridAdapter.addHeaderView(this.createVideoShootView(this.gridView));
            }
        }

        this.gridView.setAdapter(this.gridAdapter);
        this.gridView.setOnItemClickListener(this);
        this.setupAlbumList();
        this.bindClickListeners();
        // The swap runs after bindClickListeners, so the click listener stays on the original
        // button while observeSelection updates the activity's one.
        if (this.showEastIc) {
            this.bindActivityCompleteButton();
        }

        this.observeSelection();
    }

    @Override
    public void onDestroy() {
        // Clears the process-wide selection so the next chooser instance does not inherit this
        // one's picks.
        super.onDestroy();
        MediaSelectionManager.INSTANCE.clearSelection();
        // Unregisters only while a context is still attached; the field is cleared so the observer
        // is not unregistered twice.
        if (this.videoObserver != null && this.getContext() != null) {
            this.getContext().getContentResolver().unregisterContentObserver(this.videoObserver);
            this.videoObserver = null;
        }
    }

    private void bindActivityCompleteButton() {
        // Hides the action bar's own button before dropping the reference, so that only the
        // activity's button remains visible.
        if (this.completeBtn != null) {
            this.completeBtn.setVisibility(View.GONE);
        }
        this.completeBtn = this.getChooserActivity().completeBtn;
    }

    /**
     * Without arguments, every field keeps its default and config stays null. With arguments, a
     * missing count defaults to 9 and a missing parcelable config is replaced by a builder config
     * using that count.
     */
    private void readArguments() {
        Bundle args = this.getArguments();
        if (args != null) {
            int totalMaxCount = args.getInt("max_image_count", 9);
            this.eventName = args.getString("event_name");
            this.enterType = args.getString("enter_type");
            this.gdExtJson = args.getString("gd_ext_json");
            ArrayList<String> selected = args.getStringArrayList("selected_images");
            if (selected != null) {
                this.selectedImages.addAll(selected);
            }

            this.config = args.getParcelable("media_chooser_config");
            if (this.config == null) {
                this.config = ImageChooserConfig.ImageChooserConfigBuilder.newBuilder().maxCount(totalMaxCount).build();
            }

            this.maxCount = getMaxCount(this.config);
            this.showEastIc = args.getBoolean("show_east_ic");
        }
    }

    /**
     * Takes the total, image or video limit according to media type. For example, type 2 with
     * video limit 1 and total 9 gives 1. Any type other than 1, 2 or 4 keeps the total limit.
     */
    private int getMaxCount(ImageChooserConfig config) {
        int mediaType = config.getMediaType();
        int maxCount = config.getTotalMaxCount();
        if (mediaType == 4) {
            maxCount = config.getTotalMaxCount();
        } else if (mediaType == 1) {
            maxCount = config.getImageMaxCount();
        } else if (mediaType == 2) {
            maxCount = config.getVideoMaxCount();
        }

        return maxCount;
    }

    @SuppressLint({"StaticFieldLeak"})
    void loadMediaList(int bucketType) {
        FragmentActivity activity = this.getActivity();
        if (activity != null) {
            // In the all-video bucket the grid gets 3dp spacing, the bottom bar and its divider
            // are hidden, and the bottom margin is zeroed so the grid fills the space the bar
            // used.
            if (bucketType == AlbumHelper.BUCKET_ALL_VIDEO && this.gridView != null) {
                gridView.setHorizontalSpacing((int) UIUtils.dip2Px(activity, 3.0f));
                gridView.setVerticalSpacing((int) UIUtils.dip2Px(activity, 3.0f));
                UIUtils.setViewVisibility(this.bottomLayout, View.GONE);
                UIUtils.setViewVisibility(this.bottomLayoutDivider, View.GONE);

                ViewGroup.LayoutParams layoutParams = gridView.getLayoutParams();
                if (layoutParams instanceof RelativeLayout.LayoutParams) {
                    RelativeLayout.LayoutParams rParams = (RelativeLayout.LayoutParams) layoutParams;
                    rParams.bottomMargin = 0;
                    gridView.setLayoutParams(rParams);
                }
            }

            this.bucketType = bucketType;
            TaskExecutor.execute(new AsyncTask<Integer, Integer, List<AlbumHelper.MediaInfo>>() {
                @Override
                protected List<AlbumHelper.MediaInfo> doInBackground(Integer... params) {
                    // Returns null when no bucket id was passed or the fragment is gone.
                    // onPostExecute then shows the empty state.
                    if (params.length < 1) {
                        return null;
                    } else if (!MediaChooserFragment.this.isAlive()) {
                        return null;
                    } else {
                        List<AlbumHelper.MediaInfo> selectedMediaList;
                        int bucketId = params[0];
                        // The three all-buckets have their own loaders. Any other id is a real
                        // album, loaded according to the config's media type, with the mixed-media
                        // loader used when the type is not 1, 2 or 4.
                        if (bucketId == AlbumHelper.BUCKET_ALL_MEDIA) {
                            selectedMediaList = AlbumHelper.BucketType.MEDIA_ALL.getBucketData(MediaChooserFragment.this.getActivity(), bucketId);
                        } else if (bucketId == AlbumHelper.BUCKET_ALL_VIDEO) {
                            selectedMediaList = AlbumHelper.BucketType.VIDEO_ALL.getBucketData(MediaChooserFragment.this.getActivity(), bucketId);
                        } else if (bucketId == AlbumHelper.BUCKET_ALL_IMAGE) {
                            selectedMediaList = AlbumHelper.BucketType.IMAGE_ALL.getBucketData(MediaChooserFragment.this.getActivity(), bucketId);
                        } else {
                            selectedMediaList = null;
                            int mediaType = MediaChooserFragment.this.config.getMediaType();
                            if (mediaType == 4) {
                                selectedMediaList = AlbumHelper.BucketType.MEDIA.getBucketData(MediaChooserFragment.this.getActivity(), bucketId);
                            } else if (mediaType == 1) {
                                selectedMediaList = AlbumHelper.BucketType.IMAGE.getBucketData(MediaChooserFragment.this.getActivity(), bucketId);
                            } else if (mediaType == 2) {
                                selectedMediaList = AlbumHelper.BucketType.VIDEO.getBucketData(MediaChooserFragment.this.getActivity(), bucketId);
                            }

                            if (selectedMediaList == null) {
                                selectedMediaList = AlbumHelper.BucketType.MEDIA.getBucketData(MediaChooserFragment.this.getActivity(), bucketId);
                            }
                        }

                        List<AlbumHelper.MediaInfo> onlyVideo = new ArrayList<>();
                        onlyVideo.clear();
                        // For video-only configs the list is filtered in place, keeping only
                        // VideoInfo entries in their original order.
                        if (MediaChooserFragment.this.config != null && MediaChooserFragment.this.config.getMediaType() == 2) {
                            for (int i = 0; i < selectedMediaList.size(); ++i) {
                                if (selectedMediaList.get(i) instanceof AlbumHelper.VideoInfo) {
                                    onlyVideo.add(selectedMediaList.get(i));
                                }
                            }
                            selectedMediaList.clear();
                            selectedMediaList.addAll(onlyVideo);
                        }

                        if (selectedMediaList != null) {
                            List<Attachment> attachmentList = MediaChooserFragment.this.attachmentManager.getAttachmentList().getMediaAttachments();

                            for (AlbumHelper.MediaInfo mediaInfo : selectedMediaList) {
                                if (mediaInfo instanceof AlbumHelper.VideoInfo) {
                                    try {
                                        AlbumHelper.VideoInfo videoInfo = (AlbumHelper.VideoInfo) mediaInfo;
                                        // Sets the valid flag on each video from
                                        // AlbumHelper.checkVideo. An exception leaves that item's
                                        // flag as it was, and the loop goes on.
                                        boolean checked = AlbumHelper.checkVideo(MediaChooserFragment.this.getContext(), MediaChooserFragment.this.config, videoInfo, false);
                                        mediaInfo.setValid(checked);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                                // Marks items whose display path equals an attachment already
                                // held. This restores checkmarks when the user switches buckets or
                                // returns to the picker. The check is repeated for each
                                // attachment, so it costs items times attachments comparisons.
                                String imagePath = mediaInfo.getShowImagePath();
                                for (Attachment attachment : attachmentList) {
                                    if (imagePath != null && imagePath.equals(attachment.getAttachmentPath())) {
                                        mediaInfo.setSelect(true);
                                    }
                                }
                            }
                        }

                        if (MediaChooserFragment.this.config != null && MediaChooserFragment.this.config.getMediaType() != 2) {
                            // Give the host activity up to 500 ms before the list is delivered
                            try {
                                // Any exception from the wait, including interruption, is
                                // swallowed, and the list is returned whether or not the latch
                                // reached zero.
                                MediaChooserFragment.this.getChooserActivity().loadLatch.await(500L, TimeUnit.MILLISECONDS);
                            } catch (Exception ignored) {
                            }
                        }

                        return selectedMediaList;
                    }
                }

                @Override
                protected void onPostExecute(List<AlbumHelper.MediaInfo> result) {
                    super.onPostExecute(result);
                    if (result != null && MediaChooserFragment.this.isAlive()) {
                        MediaChooserFragment.this.mediaList.clear();
                        MediaChooserFragment.this.mediaList.addAll(result);
                        // The empty-state flag is updated only for the all-video and all-image
                        // buckets; other buckets rely on albumNoneView alone.
                        if (MediaChooserFragment.this.bucketType == AlbumHelper.BUCKET_ALL_VIDEO || MediaChooserFragment.this.bucketType == AlbumHelper.BUCKET_ALL_IMAGE) {
                            MediaChooserFragment.this.actionBar.setEmptyState(MediaChooserFragment.this.mediaList.size() == 0);
                        }

                        if (MediaChooserFragment.this.mediaList.size() == 0 && MediaChooserFragment.this.config.getMediaType() == 1 && !MediaChooserFragment.this.loaded) {
                        }

                        // albumNoneView and the bottom bar are mutually exclusive. Video-only
                        // configs and the editor's hideEntry setting then hide the bar again,
                        // whatever the list size.
                        UIUtils.setViewVisibility(MediaChooserFragment.this.albumNoneView, MediaChooserFragment.this.mediaList.size() == 0 ? View.VISIBLE : View.GONE);
                        UIUtils.setViewVisibility(MediaChooserFragment.this.bottomLayout, MediaChooserFragment.this.mediaList.size() != 0 ? View.VISIBLE : View.GONE);
                        if (MediaChooserFragment.this.config.getMediaType() == 2 || UgcManager.getInstance().getUgcEditorConfig().hideEntry) {
                            UIUtils.setViewVisibility(MediaChooserFragment.this.bottomLayout, View.GONE);
                            UIUtils.setViewVisibility(MediaChooserFragment.this.bottomLayoutDivider, View.GONE);
                        }

                        MediaChooserFragment.this.loaded = true;
                        // Starts a second background pass that can only turn valid videos invalid,
                        // then refreshes the grid.
                        MediaChooserFragment.this.checkVideoValidity();

                        // The selection manager receives the fresh list, and the adapter draws the
                        // manager's list when it has one, falling back to mediaList.
                        MediaSelectionManager.INSTANCE.updateMediaInfoList(MediaChooserFragment.this.mediaList);

                        ArrayList<AlbumHelper.MediaInfo> infoList = MediaSelectionManager.INSTANCE.getMediaInfoList();

                        if (infoList != null) {
                            MediaChooserFragment.this.mediaAdapter.setMediaList(infoList);
                        } else {
                            MediaChooserFragment.this.mediaAdapter.setMediaList(MediaChooserFragment.this.mediaList);
                        }
                    } else {
                        MediaChooserFragment.this.actionBar.setEmptyState(true);
                    }
                }
            }, new Integer[]{bucketType});
        }
    }

    @SuppressLint({"StaticFieldLeak"})
    void checkVideoValidity() {
        // Checks each video still marked valid against AlbumHelper.isSupportedVideo and clears the
        // flag for unsupported files.
        TaskExecutor.execute(new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                if (CollectionUtils.isEmpty(MediaChooserFragment.this.mediaList)) {
                    return null;
                }
                // Iterates over a copy, so main-thread edits to mediaList, such as
                // onMediaScanned's insert, cannot disturb the loop. The copy holds the same
                // objects, so setValid changes are seen by the adapter.
                List<AlbumHelper.MediaInfo> items = new ArrayList<>(MediaChooserFragment.this.mediaList);
                for (AlbumHelper.MediaInfo item : items) {
                    if (item instanceof AlbumHelper.VideoInfo && item.isValid()) {
                        boolean supported = AlbumHelper.isSupportedVideo(((AlbumHelper.VideoInfo) item).getVideoPath());
                        item.setValid(item.isValid() && supported);
                    }
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                super.onPostExecute(result);
                // Runs even when the list was empty, which is a harmless refresh.
                MediaChooserFragment.this.mediaAdapter.notifyDataSetChanged();
            }
        }, new Void[0]);
    }

    void loadBuckets() {
        TaskExecutor.execute(new AsyncTask<Void, Void, List<AlbumHelper.BucketInfo>>() {
            @Override
            protected List<AlbumHelper.BucketInfo> doInBackground(Void... params) {
                // Chooses the bucket query by media type: image-only and video-only use their own
                // lists, and everything else uses mixed media.
                if (!MediaChooserFragment.this.isAlive()) {
                    return null;
                } else {
                    int mediaType = MediaChooserFragment.this.config.getMediaType();
                    if (mediaType == 4) {
                        return AlbumHelper.getMediaBucketList(MediaChooserFragment.this.getActivity());
                    } else if (mediaType == 1) {
                        return AlbumHelper.getImageBucketList(MediaChooserFragment.this.getActivity(), true);
                    } else {
                        return mediaType == 2 ? AlbumHelper.getVideoBucketList(MediaChooserFragment.this.getActivity(), true) : AlbumHelper.getMediaBucketList(MediaChooserFragment.this.getActivity());
                    }
                }
            }

            @Override
            protected void onPostExecute(List<AlbumHelper.BucketInfo> result) {
                super.onPostExecute(result);
                if (result != null && MediaChooserFragment.this.isAlive()) {
                    MediaChooserFragment.this.bucketList.clear();

                    // Drops empty buckets. For example, results with counts 12, 0 and 3 leave two
                    // rows, in the same order.
                    for (int i = 0; i < result.size(); ++i) {
                        if (result.get(i).getCount() != 0) {
                            MediaChooserFragment.this.bucketList.add(result.get(i));
                        }
                    }

                    MediaChooserFragment.this.albumAdapter.setBuckets(MediaChooserFragment.this.bucketList);
                }
            }
        }, new Void[0]);
    }

    private void bindClickListeners() {
        this.previewBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Preview opens with request code 2 and a null list, starting at index 0, with
                // only image paths selected, because false excludes videos. Comment mode forces
                // single-select in the preview.
                boolean multiSelect = MediaChooserFragment.this.config.isMultiSelect() && !MediaChooserFragment.this.isCommentMode();
                MediaChooserLauncher.getInstance().open(null, MediaChooserFragment.this.getSelectedPaths(false), 0, MediaChooserFragment.this.config.getImageMaxCount(), MediaChooserFragment.this, 2, MediaChooserFragment.this.eventName, 0, multiSelect, MediaChooserFragment.this.getExtraJsonString());
                // Closes the album panel without animation, so it is not left open behind the
                // preview.
                MediaChooserFragment.this.hideAlbum(false);
            }
        });
        this.completeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MediaChooserFragment.this.submitSelection();
            }
        });
    }

    public void refreshGrid() {
        // Refreshes through the header adapter, so header cells and media cells are redrawn
        // together.
        if (this.gridAdapter != null) {
            this.gridAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onResume() {
        // Requests permission on each resume until it is granted. This covers a user who grants
        // access in settings and then comes back.
        super.onResume();
        this.requestStoragePermission();
    }

    private void requestStoragePermission() {
        if (!this.storagePermissionGranted) {
            // When the system says a rationale is due, the app shows its own dialog with back set
            // to true. Both buttons end with the activity finishing, through cancel or through the
            // dismiss listener.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this.getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE)) {
                this.openPermissionDialog(R.string.storage_permission_missing, true, (dialog) -> {
                    this.finishActivity(dialog);
                });
            } else {
                PermissionManager.getInstance().requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, new PermissionCallback() {
                    @Override
                    public void onGranted() {
                        // Picks the all-bucket and title by media type, defaulting to all images.
                        // The ic title is set only when showEastIc is true.
                        MediaChooserFragment.this.storagePermissionGranted = true;
                        int bucketId = AlbumHelper.BUCKET_ALL_IMAGE;
                        int mediaType = MediaChooserFragment.this.config.getMediaType();
                        if (mediaType == 4) {
                            bucketId = AlbumHelper.BUCKET_ALL_MEDIA;
                            MediaChooserFragment.this.actionBar.setTitle(R.string.album_bucket_title_media);
                            if (MediaChooserFragment.this.showEastIc) {
                                MediaChooserFragment.this.actionBar.setIcTitle(MediaChooserFragment.this.getString(R.string.album_bucket_title_media));
                            }
                        } else if (mediaType == 1) {
                            bucketId = AlbumHelper.BUCKET_ALL_IMAGE;
                            MediaChooserFragment.this.actionBar.setTitle(R.string.album_bucket_title_image);
                            if (MediaChooserFragment.this.showEastIc) {
                                MediaChooserFragment.this.actionBar.setIcTitle(MediaChooserFragment.this.getString(R.string.album_bucket_title_image));
                            }
                        } else if (mediaType == 2) {
                            bucketId = AlbumHelper.BUCKET_ALL_VIDEO;
                            MediaChooserFragment.this.actionBar.setTitle(R.string.album_bucket_title_video);
                            if (MediaChooserFragment.this.showEastIc) {
                                MediaChooserFragment.this.actionBar.setIcTitle(MediaChooserFragment.this.getString(R.string.album_bucket_title_video));
                            }
                        }

                        // Loads the grid and the album list together as two independent tasks.
                        // Location permission is then requested, with the same activity, for the
                        // content-creation entry point.
                        MediaChooserFragment.this.loadMediaList(bucketId);
                        MediaChooserFragment.this.loadBuckets();
                        if (MediaChooserFragment.this.getActivity() != null) {
                            LocationPermissionHelper.INSTANCE.requestLocationPermission(MediaChooserFragment.this.getActivity(), RequestPosition.ENTER_UGC, null);
                        }

                    }

                    @Override
                    public void onDenied(List<String> deniedPermissions) {
                        // A refusal shows the same dialog, and dismissing it finishes the
                        // activity.
                        MediaChooserFragment.this.openPermissionDialog(R.string.storage_permission_missing, true, (dialog) -> {
                            this.finishActivity(dialog);
                        });
                    }

                    // Checks isFinishing so finish is not called twice when the cancel button has
                    // already finished the activity.
                    private void finishActivity(DialogInterface dialog) {
                        if (!MediaChooserFragment.this.getActivity().isFinishing()) {
                            MediaChooserFragment.this.getActivity().finish();
                        }

                    }
                }, null);
            }
        }
    }

    private void finishActivity(DialogInterface dialog) {
        if (!this.getActivity().isFinishing()) {
            this.getActivity().finish();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Maps a GridView position to a mediaList index by removing the header count. With one
        // header, position 3 becomes index 2. A negative result is clamped to 0, and an index past
        // the end is ignored.
        if (this.mediaList != null && position < this.gridAdapter.getCount()) {
            position = position - this.gridAdapter.getHeaderCount();
            if (position < 0) {
                position = 0;
            }

            if (position >= this.mediaList.size()) {
                return;
            }

            AlbumHelper.MediaInfo mediaInfo = this.mediaList.get(position);
            if (mediaInfo instanceof AlbumHelper.VideoInfo) {
                AlbumHelper.VideoInfo videoInfo = (AlbumHelper.VideoInfo) mediaInfo;
                // Videos that pass checkVideo open the video screen with request code 3, or show a
                // toast if the format is unsupported. A video that fails checkVideo does nothing
                // here.
                boolean checked = AlbumHelper.checkVideo(this.getContext(), this.config, videoInfo, true);
                if (checked) {
                    if (AlbumHelper.isSupportedVideo(videoInfo.getVideoPath())) {
                        MediaAttachmentList mediaAttachmentList = MediaAttachmentList.createFromVideoAttachment(VideoAttachment.createVideoAttachment(videoInfo));
                        MediaChooserLauncher.getInstance().open(this, 3, mediaAttachmentList, null);
                    } else {
                        UIUtils.showToast(this.getContext(), R.string.album_upload_video_type_unsupported);
                    }

                    return;
                }
            } else {
                // Computes the preview index among images only, so videos placed earlier in the
                // grid do not shift it. A path missing from that list gives -1.
                ArrayList<String> images = this.collectImagePaths();
                int imagePos = images.indexOf(mediaInfo.getShowImagePath());
                // Blocks opening an unselected image once the image limit is reached. For example,
                // with a limit of 9 and 9 images picked, only already-picked images can be
                // previewed.
                if (!mediaInfo.isSelect() && this.getSelectedPaths(false).size() == this.config.getImageMaxCount()) {
                    return;
                }

                boolean multiSelect = this.config.isMultiSelect() && !this.isCommentMode();
                MediaChooserLauncher.getInstance().open(images, this.getSelectedPaths(false), imagePos, this.config.getImageMaxCount(), this, 2, this.eventName, 0, multiSelect, this.getExtraJsonString());
            }
        }

    }

    @Override
    public void onGridItemClick(int position) {
        // Receives a mediaList index straight from the adapter, with no header offset.
        // Out-of-range positions and videos that fail checkVideo are ignored.
        if (position >= this.mediaList.size()) {
            return;
        }
        AlbumHelper.MediaInfo mediaInfo = this.mediaList.get(position);
        if (mediaInfo instanceof AlbumHelper.VideoInfo) {
            AlbumHelper.VideoInfo videoInfo = (AlbumHelper.VideoInfo) mediaInfo;
            boolean valid = AlbumHelper.checkVideo(this.getContext(), this.config, videoInfo, true);
            if (!valid) {
                return;
            }
        }

        if (this.gridAdapter != null) {
            // Calls markSelected on the adapter before the selection is toggled. The null check is
            // on gridAdapter, not mediaAdapter.
            this.mediaAdapter.markSelected(position);
        }

        // The toggle helpers repeat this multi-select check, so each one only acts in its own
        // mode.
        if (this.config.isMultiSelect()) {
            this.toggleMultiSelection(position);
        } else {
            this.toggleSingleSelection(position);
        }
    }

    private void toggleSingleSelection(int position) {
        if (this.config.isMultiSelect()) {
            return;
        }
        AlbumHelper.MediaInfo mediaInfo = this.mediaList.get(position);
        int mediaType = this.config.getMediaType();
        // In video-only mode a tap always selects; any other type flips the flag, so a second tap
        // on the same image clears it.
        if (mediaType == 2) {
            mediaInfo.setSelect(true);
        } else {
            mediaInfo.setSelect(!mediaInfo.isSelect());
        }

        String path = mediaInfo.getShowImagePath();
        ArrayList<String> imagePaths;
        if (!mediaInfo.isSelect()) {
            this.attachmentManager.removeAttachment(path);
        } else {
            // Single select: the manager is emptied before the new item is added. syncSelection
            // with just this path then clears the flags on every other item in the bucket.
            this.attachmentManager.clear();
            if (mediaInfo instanceof AlbumHelper.ImageInfo) {
                this.attachmentManager.addImage((AlbumHelper.ImageInfo) mediaInfo);
            } else if (mediaInfo instanceof AlbumHelper.VideoInfo) {
                this.attachmentManager.addVideo(VideoAttachment.createVideoAttachment((AlbumHelper.VideoInfo) mediaInfo));
            }

            imagePaths = new ArrayList<>();
            imagePaths.add(path);
            this.syncSelection(imagePaths);
        }

        this.gridAdapter.notifyDataSetChanged();
        // Choosing a video opens the video screen at once with request code 3, passing the
        // attachment list and gdExtJson.
        if (mediaInfo.isSelect() && mediaInfo instanceof AlbumHelper.VideoInfo) {
            MediaChooserLauncher.getInstance().open(this, 3, this.attachmentManager.getAttachmentList(), this.gdExtJson);
        }
    }

    private void toggleMultiSelection(int position) {
        if (!this.config.isMultiSelect()) {
            return;
        }
        AlbumHelper.MediaInfo mediaInfo = this.mediaList.get(position);
        // The flag flips before the limit check. checkMaxCount counts the manager's attachments,
        // not the flags, so the item being added is not counted yet.
        mediaInfo.setSelect(!mediaInfo.isSelect());
        String path = mediaInfo.getShowImagePath();
        if (!mediaInfo.isSelect()) {
            this.attachmentManager.removeAttachment(path);
            MediaSelectionManager.INSTANCE.deselectMedia(mediaInfo);
        } else {
            boolean isVideo = mediaInfo instanceof AlbumHelper.VideoInfo;
            // Over the limit, the flip is undone and the item's selected position is reset to -1,
            // and the method returns before the grid refresh.
            if (!this.checkMaxCount(isVideo)) {
                mediaInfo.setSelect(false);
                mediaInfo.setSelectedPos(-1);
                return;
            }

            if (mediaInfo instanceof AlbumHelper.ImageInfo) {
                this.attachmentManager.addImage((AlbumHelper.ImageInfo) mediaInfo);
            } else if (isVideo) {
                this.attachmentManager.addVideo(VideoAttachment.createVideoAttachment((AlbumHelper.VideoInfo) mediaInfo));
            }
            // Each tap updates the attachment manager and the selection manager together, so the
            // grid badges and the button state stay in step.
            MediaSelectionManager.INSTANCE.selectMedia(mediaInfo);
        }
        gridAdapter.notifyDataSetChanged();
    }

    private void observeSelection() {
        // Observed with the fragment as lifecycle owner, so updates stop with the view. Each
        // change redraws the grid and shows the count on the done button, for example the done
        // text followed by (3).
        MediaSelectionManager.INSTANCE.getSelectedIds().observe(this, new Observer<ArrayList<Integer>>() {
            @Override
            public void onChanged(ArrayList<Integer> items) {
                refreshGrid();
                if (items.size() > 0) {
                    previewBtn.setEnabled(true);
                    completeBtn.setEnabled(true);
                    completeBtn.setText(getString(R.string.process_success) + "(" + items.size() + ")");
                } else {
                    previewBtn.setEnabled(false);
                    completeBtn.setEnabled(false);
                    completeBtn.setText(getString(R.string.process_success));
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Code 1 is a photo capture into photoUri. Success scans it in, and anything else deletes
        // the inserted row, with errors ignored.
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                this.onMediaScanned(this.photoUri, true);
            } else {
                try {
                    this.getActivity().getContentResolver().delete(this.photoUri, null, null);
                } catch (Exception e) {
                    // 原始异常忽略
                }
            }
        } else if (requestCode == 4) {
            // Code 4 is a video capture. A result other than OK leaves the inserted row in place.
            if (resultCode == Activity.RESULT_OK) {
                this.onMediaScanned(this.videoUri, false);
            }
        } else if (requestCode == 2 && resultCode == Activity.RESULT_OK) {
            // Code 2 OK returns from preview. The returned paths become the selection, then
            // comment mode finishes the activity and other modes forward the intent's extras with
            // the attachment list added.
            ArrayList<String> outputPaths = data.getStringArrayListExtra("extra_images");
            this.syncSelection(outputPaths);
            if (this.isCommentMode()) {
                this.sendCommentDone();
                this.getActivity().finish();
            } else {
                data.putExtra("media_attachment_list", this.attachmentManager.getAttachmentList());
                this.putComparisonExtras(data);
                ((MediaChooserHost) this.getActivity()).onChooseResult(Activity.RESULT_OK, data != null ? data.getExtras() : null);
            }
        } else if (requestCode == 2 && resultCode == Activity.RESULT_CANCELED && data != null) {
            // Code 2 CANCELED still carries the paths chosen inside the preview, so the grid is
            // brought in line without submitting.
            ArrayList<String> outputPaths = data.getStringArrayListExtra("extra_images");
            if (outputPaths != null) {
                this.syncSelection(outputPaths);
                this.mediaAdapter.notifyDataSetChanged();
            }
        } else if (requestCode == 3 && resultCode == Activity.RESULT_OK) {
            // Code 3 OK comes from the video screen and submits the current selection.
            this.submitSelection();
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    boolean isCommentMode() {
        return "comment".equals(this.enterType);
    }

    private View createTakePhotoView(ViewGroup parent) {
        // Builds the photo capture cell. Its foreground view becomes the one setForegroundVisible
        // toggles.
        View cameraItemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.new_item_take_photo, parent, false);
        this.foregroundView = cameraItemView.findViewById(R.id.forground_view);

        cameraItemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The image limit is checked only in multi-select. In single-select the capture
                // replaces the selection instead.
                if (MediaChooserFragment.this.config.isMultiSelect() && !MediaChooserFragment.this.checkMaxCount(false)) {
                    return;
                }

                ServiceLocator.serviceIterator(UgcVEMakerService.class);
                // When content creation is enabled and a recorder service takes the request, the
                // system camera path is skipped.
                if (MediaChooserFragment.this.config.isUgcEnabled()) {
                    if (MediaChooserFragment.this.launchUgcRecord(UgcType.VE_PICTURE_SHOOT)) {
                        return;
                    }
                }

                // Storage rationale is checked before camera rationale. back is false, but the
                // dismiss listener still finishes the activity once the dialog closes.
                if (ActivityCompat.shouldShowRequestPermissionRationale(MediaChooserFragment.this.getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    MediaChooserFragment.this.openPermissionDialog(R.string.storage_permission_missing, false, (dialog) -> {
                        this.finishOnStorageDenied(dialog);
                    });
                } else if (ActivityCompat.shouldShowRequestPermissionRationale(MediaChooserFragment.this.getActivity(), Manifest.permission.CAMERA)) {
                    MediaChooserFragment.this.openPermissionDialog(R.string.permission_camera_tip, false, (dialog) -> {
                        this.finishOnCameraDenied(dialog);
                    });
                } else {
                    // Read before the request, so onGranted can tell whether storage access is new
                    // and the grid still needs its first load.
                    final boolean hasStoragePermission = PermissionManager.getInstance().hasPermission(MediaChooserFragment.this.getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    Context appCon = MediaChooserFragment.this.getActivity().getApplicationContext();
                    PermissionHelper.requestPermissions(MediaChooserFragment.this.getActivity(), new PermissionCallback() {
                        @Override
                        public void onGranted() {
                            // Repeats the permission check inside the callback and stops if the
                            // requested permissions are still not all held.
                            if (!PermissionHelper.hasPermissions(new int[]{3, 5})) return;
                            // Single-select clears every pick before capturing, so the new photo
                            // becomes the only selection when it comes back.
                            if (!MediaChooserFragment.this.config.isMultiSelect()) {
                                MediaChooserFragment.this.attachmentManager.clear();
                                List<String> imagePaths = new ArrayList<>();
                                MediaChooserFragment.this.syncSelection(imagePaths);
                                MediaChooserFragment.this.albumAdapter.notifyDataSetChanged();
                            }

                            // If storage was only just granted, the grid and albums load here,
                            // because the onResume path did not load them.
                            if (!hasStoragePermission) {
                                int bucketId = AlbumHelper.BUCKET_ALL_IMAGE;
                                int mediaType = MediaChooserFragment.this.config.getMediaType();
                                if (mediaType == 4) {
                                    bucketId = AlbumHelper.BUCKET_ALL_MEDIA;
                                    MediaChooserFragment.this.actionBar.setTitle(R.string.album_bucket_title_media);
                                } else if (mediaType == 1) {
                                    bucketId = AlbumHelper.BUCKET_ALL_IMAGE;
                                    MediaChooserFragment.this.actionBar.setTitle(R.string.album_bucket_title_image);
                                } else if (mediaType == 2) {
                                    bucketId = AlbumHelper.BUCKET_ALL_VIDEO;
                                    MediaChooserFragment.this.actionBar.setTitle(R.string.album_bucket_title_video);
                                }

                                MediaChooserFragment.this.loadMediaList(bucketId);
                                MediaChooserFragment.this.loadBuckets();
                            }

                            String fileName = MediaChooserFragment.fileNameFormat.format(new Date(System.currentTimeMillis())) + ".jpg";
                            ContentValues contentValues = new ContentValues();
                            contentValues.put(MediaStore.MediaColumns.TITLE, fileName);
                            contentValues.put(MediaStore.MediaColumns.DATE_TAKEN, System.currentTimeMillis());
                            if (MediaChooserFragment.this.getActivity() != null && !MediaChooserFragment.this.getActivity().isFinishing() && MediaChooserFragment.this.getActivity().getContentResolver() != null) {
                                try {
                                    // Inserts an empty MediaStore row for the camera to write
                                    // into. If the insert throws, a file in the app's image
                                    // directory, named with a random UUID, is used through the
                                    // app's FileProvider, and the exception is reported.
                                    MediaChooserFragment.this.photoUri = MediaChooserFragment.this.getActivity().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
                                } catch (Exception e) {
                                    File dir = AppFilePath.INSTANCE.getImages().resolveDir(appCon);
                                    MediaChooserFragment.this.photoUri = AppFileProvider.Companion.getUriForFile(appCon, new File(dir, UUID.randomUUID() + ".jpg"));
                                    CrashReporter.logException(e);
                                }
                            }

                            if (MediaChooserFragment.this.getActivity() != null) {
                                // Runs with a null photoUri as well when the activity was
                                // finishing and no uri was set above.
                                MediaDirectoryHelper.INSTANCE.ensureParentDirectory(MediaChooserFragment.this.getActivity(), MediaChooserFragment.this.photoUri, true);
                            }

                            // Launches the camera with request code 1. If it fails to open, the
                            // inserted row is deleted so no empty image stays in the gallery.
                            boolean openSuccess = MediaChooserLauncher.getInstance().open(MediaChooserFragment.this, 1, MediaChooserFragment.this.photoUri);
                            if (!openSuccess) {
                                try {
                                    MediaChooserFragment.this.getActivity().getContentResolver().delete(MediaChooserFragment.this.photoUri, null, null);
                                } catch (Exception e) {
                                    // 原始异常忽略
                                }
                            }

                        }

                        @Override
                        public void onDenied(List<String> deniedPermissions) {
                        }
                    }, new int[]{3, 5});
                }

            }

            private void finishOnStorageDenied(DialogInterface dialog) {
                // Finishes only if the activity is not already finishing, which the settings
                // button can cause.
                if (!MediaChooserFragment.this.getActivity().isFinishing()) {
                    MediaChooserFragment.this.getActivity().finish();
                }

            }

            private void finishOnCameraDenied(DialogInterface dialog) {
                if (!MediaChooserFragment.this.getActivity().isFinishing()) {
                    MediaChooserFragment.this.getActivity().finish();
                }

            }
        });
        return cameraItemView;
    }

    boolean launchUgcRecord(UgcType type) {
        // Returns false when the fragment is detached or no recorder service is registered,
        // letting the caller fall back to the system camera. Only the first service from the
        // iterator is used, and init's return value decides.
        FragmentActivity activity = this.getActivity();
        if (activity == null) {
            return false;
        } else {
            Iterator<UgcVEMakerService> iterator = ServiceLocator.serviceIterator(UgcVEMakerService.class);
            if (!iterator.hasNext()) {
                return false;
            } else {
                UgcEventExtras ugcExtra = new UgcEventExtras();

                try {
                    JSONObject exJson = ugcExtra.getJson();
                    // Records which entry opened the recorder, defaulting to unknown. A JSON error
                    // is printed, and the launch goes ahead without it.
                    exJson.put("click_by", this.getArguments().getString("click_by", "unknown"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                UgcVEMakerService openService = iterator.next();
                return openService.init(activity, new UgcVERecordParams(type, null, false, ugcExtra));
            }
        }
    }

    private View createVideoShootView(ViewGroup parent) {
        // Reuses the photo cell layout, swapping in a video icon and shoot-video text.
        View shootItemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.new_item_take_photo, parent, false);
        this.foregroundView = shootItemView.findViewById(R.id.forground_view);
        ImageView icon = shootItemView.findViewById(R.id.camera_img);
        icon.setImageResource(R.drawable.video_icon);
        // Opaque white tints the video icon.
        icon.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
        TextView tvTitle = shootItemView.findViewById(R.id.take_photo_tv);
        tvTitle.setText(this.getString(R.string.permission_shoot_a_video));
        shootItemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks the video limit in multi-select before anything else runs, including the
                // comment event.
                if (MediaChooserFragment.this.config.isMultiSelect() && !MediaChooserFragment.this.checkMaxCount(true)) {
                    return;
                }

                MediaChooserFragment.this.sendCommentShoot();
                if (MediaChooserFragment.this.config.isUgcEnabled()) {
                    if (MediaChooserFragment.this.launchUgcRecord(UgcType.VE_VIDEO_SHOOT)) {
                        return;
                    }
                }

                // Captured before asking for camera and storage, so onGranted knows whether the
                // first load still has to happen.
                final boolean hasStoragePermission = PermissionManager.getInstance().hasPermission(MediaChooserFragment.this.getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
                String[] permissions = new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};

                PermissionManager.getInstance().requestPermissions(MediaChooserFragment.this, permissions, new PermissionCallback() {
                    @Override
                    public void onGranted() {
                        // As with photos, single-select drops earlier picks before recording.
                        if (!MediaChooserFragment.this.config.isMultiSelect()) {
                            MediaChooserFragment.this.attachmentManager.clear();
                            List<String> imagePaths = new ArrayList<>();
                            MediaChooserFragment.this.syncSelection(imagePaths);
                            MediaChooserFragment.this.albumAdapter.notifyDataSetChanged();
                        }

                        if (!hasStoragePermission) {
                            int bucketId = AlbumHelper.BUCKET_ALL_IMAGE;
                            int mediaType = MediaChooserFragment.this.config.getMediaType();
                            if (mediaType == 4) {
                                bucketId = AlbumHelper.BUCKET_ALL_MEDIA;
                                MediaChooserFragment.this.actionBar.setTitle(R.string.album_bucket_title_media);
                            } else if (mediaType == 1) {
                                bucketId = AlbumHelper.BUCKET_ALL_IMAGE;
                                MediaChooserFragment.this.actionBar.setTitle(R.string.album_bucket_title_image);
                            } else if (mediaType == 2) {
                                bucketId = AlbumHelper.BUCKET_ALL_VIDEO;
                                MediaChooserFragment.this.actionBar.setTitle(R.string.album_bucket_title_video);
                            }

                            MediaChooserFragment.this.loadMediaList(bucketId);
                            MediaChooserFragment.this.loadBuckets();
                        }

                        String fileName = MediaChooserFragment.fileNameFormat.format(new Date(System.currentTimeMillis())) + ".mp4";
                        ContentValues contentValues = new ContentValues();
                        contentValues.put(MediaStore.MediaColumns.TITLE, fileName);
                        // The MIME type is set only for video rows. Photo rows rely on their title
                        // and the images collection.
                        contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "video/mp4");
                        contentValues.put(MediaStore.MediaColumns.DATE_TAKEN, System.currentTimeMillis());
                        if (MediaChooserFragment.this.getActivity() != null && !MediaChooserFragment.this.getActivity().isFinishing() && MediaChooserFragment.this.getActivity().getContentResolver() != null) {
                            try {
                                MediaChooserFragment.this.videoUri = MediaChooserFragment.this.getActivity().getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, contentValues);
                                // When no placeholder row was created, the first changed uri
                                // under the video collection is taken as videoUri.
                                if (MediaChooserFragment.this.videoObserver != null) {
                                    // Drops the previous capture's observer so only one listens at
                                    // a time.
                                    MediaChooserFragment.this.getActivity().getContentResolver().unregisterContentObserver(MediaChooserFragment.this.videoObserver);
                                }
                                MediaChooserFragment.this.videoObserver = new ContentObserver(new Handler()) {
                                    @Override
                                    public void onChange(boolean selfChange, Uri uri) {
                                        super.onChange(selfChange, uri);
                                        if (MediaChooserFragment.this.videoUri == null) {
                                            MediaChooserFragment.this.videoUri = uri;
                                        }
                                    }
                                };
                                // Watches the video collection and its descendants. The observer
                                // stays registered until the next video capture or onDestroy.
                                MediaChooserFragment.this.getActivity().getContentResolver().registerContentObserver(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, true, MediaChooserFragment.this.videoObserver);

                            } catch (Exception e) {
                                CrashReporter.logException(e);
                            }
                        }

                        if (MediaChooserFragment.this.getActivity() != null) {
                            // Runs even when videoUri is still null.
                            MediaDirectoryHelper.INSTANCE.ensureParentDirectory(MediaChooserFragment.this.getActivity(), MediaChooserFragment.this.videoUri, false);
                        }
                        // Opens the recorder under request code 4 even when videoUri is null. In
                        // that case the observer may supply the uri before the result arrives.
                        MediaChooserLauncher.getInstance().open(MediaChooserFragment.this, 4, MediaChooserFragment.this.videoUri, MediaChooserFragment.this.config.getExtraParams());

                    }

                    @Override
                    public void onDenied(List<String> deniedPermissions) {
                    }
                }, null);
            }
        });
        return shootItemView;
    }

    @Override
    public void setForegroundVisible(boolean show) {
        // Toggles the overlay of whichever capture cell was built last. onViewCreated builds only
        // one.
        UIUtils.setViewVisibility(this.foregroundView, show ? View.VISIBLE : View.GONE);
    }

    boolean checkMaxCount(boolean isVideo) {
        // Counts current picks from the attachment manager, with images at index 0 and videos at
        // index 1. For example, with type 4, limits 9 and 1, and one video held, adding a video
        // gives 1 >= 1, so a toast shows and false is returned. Types other than 1, 2 and 4 always
        // pass.
        int choiceType = this.config.getMediaType();
        int imgCount = this.config.getImageMaxCount();
        int videoCount = this.config.getVideoMaxCount();
        int[] selectCount = new int[]{
                this.attachmentManager.getAttachmentList().getImageAttachmentList().size(),
                this.attachmentManager.getAttachmentList().getVideoAttachmentList().size()
        };

        if (choiceType == 4 && (!isVideo && selectCount[0] >= imgCount || isVideo && selectCount[1] >= videoCount)) {
            UIUtils.showToast(this.getActivity(), this.getString(R.string.album_video_message_max_image, Integer.valueOf(imgCount), Integer.valueOf(videoCount)), 0);
            return false;
        } else if (choiceType == 1 && selectCount[0] >= imgCount) {
            UIUtils.showToast(this.getActivity(), this.getString(R.string.album_image_max_message, Integer.valueOf(imgCount)), 0);
            return false;
        } else if (choiceType == 2 && selectCount[1] >= videoCount) {
            UIUtils.showToast(this.getActivity(), this.getString(R.string.album_video_max_message, Integer.valueOf(videoCount)), 0);
            return false;
        } else {
            return true;
        }
    }


    /**
     * Registers a captured file, adds it to the grid and submits at once. Any exception, for
     * example a null or empty cursor, is printed, and nothing is delivered. The cursor is always
     * closed.
     */
    private void onMediaScanned(Uri uri, boolean isImage) {
        Cursor cursor = null;
        try {
            if (this.getActivity() == null) {
                return;
            }

            // Asks the media scanner to index the new file, then reads its file path from the DATA
            // column of the first row.
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            intent.setData(uri);
            this.getActivity().sendBroadcast(intent);
            cursor = this.getActivity().getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
            int index = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA);
            cursor.moveToFirst();
            String media = cursor.getString(index);
            if (!StringUtils.isEmpty(media)) {
                AlbumHelper.MediaInfo mediaInfo;
                if (isImage) {
                    mediaInfo = new AlbumHelper.ImageInfo();
                    ((AlbumHelper.ImageInfo) mediaInfo).setImagePath(media);
                    ((AlbumHelper.ImageInfo) mediaInfo).setDateTaken(System.currentTimeMillis());
                    // The new item goes to the front of mediaList, matching a newest-first grid,
                    // and the adapter is pointed back at mediaList.
                    this.mediaList.add(0, mediaInfo);
                } else {
                    mediaInfo = new AlbumHelper.VideoInfo();
                    ((AlbumHelper.VideoInfo) mediaInfo).setVideoPath(media);
                    ((AlbumHelper.VideoInfo) mediaInfo).setDateTaken(System.currentTimeMillis());
                    this.mediaList.add(0, mediaInfo);
                }

                this.mediaAdapter.setMediaList(this.mediaList);
                this.gridAdapter.notifyDataSetChanged();
            }

            ArrayList<String> imagePaths = new ArrayList<>();
            imagePaths.add(media);
            Intent data = new Intent();
            data.putStringArrayListExtra("extra_images", imagePaths);
            data.putExtra("from_camera", true);
            List<Attachment> attachments = this.attachmentManager.getAttachmentList().getMediaAttachments();

            // Appends the current attachment paths after the new one. For example, picks a and b
            // plus capture c give c, a, b, so syncSelection keeps the earlier picks instead of
            // deselecting them.
            for (int i = 0; i < attachments.size(); ++i) {
                imagePaths.add(attachments.get(i).getAttachmentPath());
            }

            this.syncSelection(data.getStringArrayListExtra("extra_images"));
            // As in onActivityResult, comment mode finishes the activity, and other modes pass the
            // intent extras to the host.
            if (this.isCommentMode()) {
                this.sendCommentDone();
                this.getActivity().finish();
            } else {
                data.putExtra("media_attachment_list", this.attachmentManager.getAttachmentList());
                this.putComparisonExtras(data);
                ((MediaChooserHost) this.getActivity()).onChooseResult(Activity.RESULT_OK, data.getExtras());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

    }

    private void showAlbum(boolean anim) {
        // The list is shown at once; with animation, the mask behind it fades in while the list
        // slides in.
        this.albumListView.setVisibility(View.VISIBLE);
        this.albumContainer.setVisibility(View.VISIBLE);
        this.albumAdapter.setSelectedPosition(this.albumPosition);
        // Passes false when opening and true when closing, with showEastIc deciding the title
        // style.
        this.actionBar.setAlbumExpanded(false, this.showEastIc);
        this.config.getMediaType();
        if (anim) {
            Animation animation = AnimationUtils.loadAnimation(this.getActivity(), R.anim.mediachooser_album_show);
            // Uses a PathInterpolator above API 21 and a decelerate curve on older versions.
            Interpolator interpolator = Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP ? new PathInterpolator(0.14F, 1.0F, 0.34F, 1.0F) : new DecelerateInterpolator();
            animation.setInterpolator(interpolator);
            this.albumListView.startAnimation(animation);
            this.animateAlbumMask(true);
        }

    }

    void hideAlbum(boolean anim) {
        this.albumListView.setVisibility(View.GONE);
        this.actionBar.setAlbumExpanded(true, this.showEastIc);
        // The media-type read is skipped on the hide that follows a bucket tap.
        if (!this.albumSelectPending) {
            this.config.getMediaType();
        }

        this.albumSelectPending = false;
        // With animation, the container is hidden only when the slide ends, so the fading mask
        // stays visible meanwhile. Without animation only the list is hidden.
        if (anim) {
            Animation animation = AnimationUtils.loadAnimation(this.getActivity(), R.anim.mediachooser_album_hide);
            Interpolator interpolator = Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP ? new PathInterpolator(0.26F, 0.0F, 0.6F, 0.2F) : new DecelerateInterpolator();
            animation.setInterpolator(interpolator);
            animation.setAnimationListener(new SimpleAnimationListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    MediaChooserFragment.this.albumContainer.setVisibility(View.GONE);
                }
            });
            this.albumListView.startAnimation(animation);
            this.animateAlbumMask(false);
        }
    }

    public void animateAlbumMask(final boolean show) {
        // Animates from 0 to 1 over 300 ms. The alpha is reversed when hiding.
        ValueAnimator anim = ValueAnimator.ofFloat(new float[]{0.0F, 1.0F});
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float alpha = ((Float) animation.getAnimatedValue()).floatValue();
                if (!show) {
                    alpha = 1.0F - alpha;
                }

                // The mask peaks at 40% black: 1.0 × 255 × 0.4 gives 102. Halfway through showing,
                // 0.5 gives 51.
                int transparency = (int) (alpha * 255.0F * 0.4F);
                MediaChooserFragment.this.albumContainer.setBackgroundColor(Color.argb(transparency, 0, 0, 0));
            }
        });
        anim.setDuration(300L);
        anim.start();
    }

    void onBucketSelected(int position) {
        // Stores the position even when it is out of range, so the album list highlights it next
        // time. Only a valid position changes the title and reloads.
        this.albumPosition = position;
        if (position >= 0 && position < this.bucketList.size()) {
            this.albumSelectPending = true;
            AlbumHelper.BucketInfo bucket = this.bucketList.get(position);
            String bucketName = bucket.getName();
            this.actionBar.setTitle(bucketName);
            if (this.showEastIc) {
                this.actionBar.setIcTitle(bucketName);
            }

            if (this.bucketType != bucket.getId()) {
                this.config.getMediaType();
            }

            // Reloads even when the same bucket is tapped again.
            this.loadMediaList(bucket.getId());
        }
    }

    private void setupAlbumList() {
        // Finds the album list by the platform list id inside the album container.
        this.albumListView = (ListView) this.albumContainer.findViewById(android.R.id.list);
        ViewGroup.LayoutParams layoutParams = this.albumListView.getLayoutParams();
        if (layoutParams != null) {
            // Limits the album list to 66% of the screen height, for example 1320px on a 2000px
            // screen.
            layoutParams.height = (int) ((double) UIUtils.getScreenHeight(this.getActivity()) * 0.66);
            this.albumListView.setLayoutParams(layoutParams);
        }

        this.albumAdapter = new AlbumListAdapter(this.getContext());
        this.albumAdapter.setBuckets(this.bucketList);
        // A tap on the container outside the list closes the album panel, with animation.
        this.albumContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MediaChooserFragment.this.hideAlbum(true);
            }
        });
        this.albumListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The bucket is recorded and loading starts before the panel closes, so
                // albumSelectPending is already set when hideAlbum reads it.
                MediaChooserFragment.this.onBucketSelected(position);
                MediaChooserFragment.this.hideAlbum(true);
            }
        });
        this.albumListView.setAdapter(this.albumAdapter);
        this.albumListView.setDivider(null);
        if (this.showEastIc) {
            // Builds the action bar's ic view only in the showEastIc layout.
            this.actionBar.initIcView();
        }

    }

    private ArrayList<String> collectImagePaths() {
        // Keeps grid order and skips videos, so its indexes line up with what the preview pages
        // through.
        ArrayList<String> res = new ArrayList<>();
        for (AlbumHelper.MediaInfo mediaInfo : this.mediaList) {
            if (mediaInfo instanceof AlbumHelper.ImageInfo) {
                res.add(mediaInfo.getShowImagePath());
            }
        }

        return res;
    }

    /**
     * Makes the flags and the attachment manager match paths, but only for items in the current
     * bucket. For example, with a and b selected and paths [b, c], a is deselected and removed, b
     * is unchanged and c is selected and added. Attachments from other buckets are left as they
     * are.
     */
    void syncSelection(List<String> paths) {
        for (AlbumHelper.MediaInfo mediaInfo : this.mediaList) {
            String path = mediaInfo.getShowImagePath();
            if (paths.contains(path) && !mediaInfo.isSelect()) {
                mediaInfo.setSelect(true);
                if (mediaInfo instanceof AlbumHelper.ImageInfo) {
                    this.attachmentManager.addImage((AlbumHelper.ImageInfo) mediaInfo);
                } else if (mediaInfo instanceof AlbumHelper.VideoInfo) {
                    this.attachmentManager.addVideo(VideoAttachment.createVideoAttachment((AlbumHelper.VideoInfo) mediaInfo));
                }
            } else if (!paths.contains(path) && mediaInfo.isSelect()) {
                mediaInfo.setSelect(false);
                this.attachmentManager.removeAttachment(path);
            }
        }

    }

    /**
     * With false, it returns only image paths; with true, it also returns video file paths. The
     * order follows the attachment manager.
     */
    ArrayList<String> getSelectedPaths(boolean isVideo) {
        ArrayList<String> out = new ArrayList<>();
        for (Attachment attachment : this.attachmentManager.getAttachmentList().getMediaAttachments()) {
            if (attachment instanceof VideoAttachment && isVideo) {
                out.add(((VideoAttachment) attachment).getVideoPath());
                continue;
            }
            if (attachment instanceof ImageAttachment) {
                out.add(attachment.getAttachmentPath());
            }
        }
        return out;
    }

    MediaChooserActivity getChooserActivity() {
        // Casts without checking, so it assumes the fragment is hosted by MediaChooserActivity.
        return (MediaChooserActivity) this.getActivity();
    }

    public void submitSelection() {
        // Comment mode finishes the activity without returning a result. Otherwise a non-empty
        // selection goes to the host with the paths, the attachment list and the activity's term,
        // and an empty one is reported as cancelled with null extras.
        if (this.isCommentMode()) {
            this.sendCommentDone();
            this.getActivity().finish();
        } else if (this.attachmentManager.getAttachmentList().size() > 0) {
            Intent data = new Intent();
            data.putStringArrayListExtra("extra_images", this.getSelectedPaths(true));
            data.putExtra("media_attachment_list", this.attachmentManager.getAttachmentList());
            data.putExtra("term", this.getChooserActivity().term);
            this.putComparisonExtras(data);
            Bundle extras = new Bundle();
            extras.putStringArrayList("extra_images", this.getSelectedPaths(true));
            extras.putSerializable("media_attachment_list", this.attachmentManager.getAttachmentList());
            extras.putString("term", this.getChooserActivity().term);
            ((MediaChooserHost) this.getActivity()).onChooseResult(Activity.RESULT_OK, extras);
        } else {
            ((MediaChooserHost) this.getActivity()).onChooseResult(Activity.RESULT_CANCELED, null);
        }

    }

    @Override
    public void onBackClick() {
        // Closes the album panel first if it is showing, then runs the normal back handling.
        if (this.albumContainer.getVisibility() != View.GONE) {
            this.hideAlbum(true);
        }

        this.onBackPressed();
    }

    public void onBackPressed() {
        this.exitChooser();
        // Only a visible album panel is closed. Otherwise a MediaChooserActivity host is asked to
        // leave the chooser.
        if (this.albumContainer != null && this.albumContainer.getVisibility() == View.VISIBLE) {
            this.hideAlbum(true);
        } else if (this.getActivity() instanceof MediaChooserActivity) {
            ((MediaChooserActivity) this.getActivity()).exitChooser();
        }

    }

    @Override
    public void onTitleClick() {
        // The album panel is hidden only when an animated hide ends, so a panel closed without
        // animation counts as still open here.
        if (this.albumContainer.getVisibility() == View.GONE) {
            this.showAlbum(true);
        } else {
            this.hideAlbum(true);
        }

    }

    public void reloadConfig() {
        this.config.getMediaType();
    }

    private void putComparisonExtras(Intent data) {
        // Copies enter_type only when it is non-empty, and refer only when it is positive, so
        // missing JSON keys add nothing to the intent.
        if (this.mExtraJson != null && data != null) {
            String enterType = this.mExtraJson.optString("enter_type");
            if (!TextUtils.isEmpty(enterType)) {
                data.putExtra("enter_type", enterType);
            }

            int refer = this.mExtraJson.optInt("refer");
            if (refer > 0) {
                data.putExtra("refer", refer);
            }
        }

    }

    String getExtraJsonString() {
        return this.mExtraJson != null ? this.mExtraJson.toString() : "";
    }

    public void exitChooser() {
        // Acts only when enterType is comment.
        if ("comment".equals(this.enterType)) {
            Bundle extras = new Bundle();
            extras.putString("enter_type", this.enterType);
        }
    }

    public void sendCommentShoot() {
        if ("comment".equals(this.enterType)) {
            Bundle extras = new Bundle();
            extras.putString("enter_type", this.enterType);
        }
    }

    public void sendCommentDone() {
        if ("comment".equals(this.enterType)) {
            Bundle extras = new Bundle();
            extras.putString("enter_type", this.enterType);
        }
    }
}
