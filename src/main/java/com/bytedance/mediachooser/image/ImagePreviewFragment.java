/*
 * Shows a swipeable full-screen preview of image paths where the user can select, unselect or
 * delete images, then hands the chosen paths back to the hosting ImagePreviewActivity as
 * "extra_images". onCreateView binds the views and wires the listeners; onViewCreated then reads
 * the arguments into images, selectedImages and currentIndex, builds the adapter and sets which
 * views each mode shows. currentIndex is kept current by the page listener, and every click
 * handler reads it. selectedImages is a local list that the checkbox handler keeps in step with
 * MediaSelectionManager, which in turn drives the badge number and the finish label. Behaviour
 * branches on previewFrom: mode 3 shows a counter and a delete button, mode 1 hides the checkbox.
 */
package com.bytedance.mediachooser.image;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;
import androidx.viewpager.widget.ViewPager;

import com.bytedance.common.event.EventCallback;
import com.bytedance.common.event.EventCenter;
import com.bytedance.common.utility.UIUtils;
import com.ss.android.utils.app.CollectionUtils;
import com.bytedance.mediachooser.MediaSelectionManager;
import com.ss.android.article.whatshot.R;

import java.util.ArrayList;

import org.json.JSONObject;

public class ImagePreviewFragment extends Fragment {

    ViewPager imageViewPager;
    TextView imageCheckbox;
    private TextView checkboxAnimImg;
    private TextView checkboxAnimBg;
    TextView finishBtn;
    ImageView cancelImg;
    ViewGroup topToolsLayout;
    ViewGroup bottomToolsLayout;
    TextView selectImageCount;
    ImageView deleteImage;
    private TextView backBtn;

    ImagePreviewAdapter adapter;

    /**
     * Set when the preview opens on a page other than the first, so that the onPageSelected fired
     * by the initial setCurrentItem does not redraw the counter and checkbox; it is cleared after
     * the next page-selected callback.
     */
    boolean skipPageSelect = false;
    /**
     * Index of the page on screen; readArguments sets it to -1 when there are no images and clamps
     * it to 0 when it is out of range.
     */
    int currentIndex = 0;
    int maxImageCount = 9;
    /**
     * Mode switch read from "preview_from": 1 and 3 get special handling, and any other value
     * takes the default paths.
     */
    int previewFrom = 0;
    /**
     * Both lists are final and are refilled in place by readArguments.
     */
    final ArrayList<String> images = new ArrayList<>();
    final ArrayList<String> selectedImages = new ArrayList<>();
    boolean multiSelect = true;

    private String eventName;
    private JSONObject eventParams = new JSONObject();

    public static final EventCenter.EventType changeBackgroundKey =
            new EventCenter.EventType("change_image_preview_background");

    private EventCallback eventListener = new EventCallback() {
        @Override
        public Object onEvent(Object... event) {
            return null;
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.new_media_image_preview_fragment, container, false);
        imageViewPager = v.findViewById(R.id.image_vp);
        backBtn = v.findViewById(R.id.back_btn);
        finishBtn = v.findViewById(R.id.finish_btn);
        imageCheckbox = v.findViewById(R.id.image_checkbox);
        checkboxAnimImg = v.findViewById(R.id.checkbox_anim_img);
        checkboxAnimBg = v.findViewById(R.id.checkbox_anim_bg);
        cancelImg = v.findViewById(R.id.cancel_img);
        // mutate() runs before setTint so that the white tint does not spread to other drawables
        // that share the same constant state.
        VectorDrawableCompat drawable = VectorDrawableCompat.create(getResources(), R.drawable.vector_close, null);
        if (drawable != null) {
            drawable.mutate();
            drawable.setTint(getResources().getColor(R.color.white));
        }
        cancelImg.setImageDrawable(drawable);

        topToolsLayout = v.findViewById(R.id.top_tools_layout);
        bottomToolsLayout = v.findViewById(R.id.bottom_tools_layout);
        selectImageCount = v.findViewById(R.id.select_image_count);
        deleteImage = v.findViewById(R.id.delete_image);
        deleteImage.setImageDrawable(getResources().getDrawable(R.drawable.mediachooser_ic_delete_release_ic_ma));

        // Registered on each view creation and unregistered in onDestroyView, so the two calls
        // always come in pairs.
        EventCenter.register(changeBackgroundKey, eventListener);
        bindListeners();
        observeSelection();
        return v;
    }

    @Override
    public void onDestroyView() {
        EventCenter.unregister(changeBackgroundKey, eventListener);
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Arguments must be read before anything uses images or currentIndex.
        readArguments();
        // With nothing to show, the host activity is closed, and the return keeps the images.get
        // calls below from running on an empty list.
        if (images == null || images.isEmpty()) {
            getActivity().finish();
            return;
        }
        adapter = new ImagePreviewAdapter(images);
        adapter.setSelectable(true);
        if (previewFrom == 3) {
            adapter.setSelectable(false);
        }
        // A tap toggles the toolbars; in mode 3 only the top bar toggles, because the bottom bar
        // is kept hidden there.
        adapter.setOnItemClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isVisible = isToolsVisible();
                UIUtils.setViewVisibility(topToolsLayout, isVisible ? View.GONE : View.VISIBLE);
                if (previewFrom == 3) {
                    return;
                }
                UIUtils.setViewVisibility(bottomToolsLayout, isVisible ? View.GONE : View.VISIBLE);
            }
        });

        imageViewPager.setAdapter(adapter);
        if (currentIndex > 0) {
            skipPageSelect = true;
        }
        imageViewPager.setCurrentItem(currentIndex);

        if (currentIndex >= 0 && currentIndex < images.size()) {
            String path = images.get(currentIndex);
            if (!TextUtils.isEmpty(path)) {
                boolean isSelected = selectedImages.contains(path);
            }
        }
        // Draws the checkbox badge for the starting page, without animation.
        updateCheckbox(false, images.get(currentIndex));

        if (previewFrom == 1) {
            UIUtils.setViewVisibility(imageCheckbox, View.GONE);
            // After the checkbox is hidden, this redraws the badge for an empty path.
            updateCheckbox(false, "");
        }
        enableFinishButton();
        if (previewFrom == 3) {
            UIUtils.setViewVisibility(bottomToolsLayout, View.GONE);
            UIUtils.setViewVisibility(imageCheckbox, View.GONE);
            UIUtils.setViewVisibility(checkboxAnimImg, View.GONE);
            UIUtils.setViewVisibility(checkboxAnimBg, View.GONE);
            UIUtils.setViewVisibility(finishBtn, View.GONE);
            // The counter is the one-based page over the number selected, so index 0 with 4
            // selected shows "1/4".
            selectImageCount.setText((currentIndex + 1) + "/" + selectedImages.size());
        } else {
            UIUtils.setViewVisibility(selectImageCount, View.GONE);
            UIUtils.setViewVisibility(deleteImage, View.GONE);
        }
    }


    /**
     * A missing bundle keeps the field defaults. The image list comes from "images_list", or from
     * a copy of ImageSelectionManager's images when "images_in_delegate" is true, and falls back
     * to "selected_images" when that list is empty. For example, extra_index 5 with 3 images
     * resets currentIndex to 0, and a negative index also becomes 0.
     */
    private void readArguments() {
        Bundle args = getArguments();
        if (args == null) {
            return;
        }
        previewFrom = args.getInt("preview_from");
        currentIndex = args.getInt("extra_index", 0);
        if (currentIndex < 0) {
            currentIndex = 0;
        }
        maxImageCount = args.getInt("max_image_count", 9);
        eventName = args.getString("event_name");
        multiSelect = args.getBoolean("media_multi_select", true);
        ArrayList<String> sImages = args.getStringArrayList("selected_images");
        // A selection is replaced only when the argument list is non-empty; otherwise any earlier
        // contents stay.
        if (!CollectionUtils.isEmpty(sImages)) {
            selectedImages.clear();
            selectedImages.addAll(sImages);
        }
        ArrayList<String> iImages = args.getStringArrayList("images_list");
        boolean imageInDelegate = args.getBoolean("images_in_delegate", false);
        if (imageInDelegate) {
            iImages = new ArrayList<>();
            iImages.addAll(ImageSelectionManager.getInstance().getImages());
        }
        images.clear();
        if (CollectionUtils.isEmpty(iImages)) {
            if (sImages != null) {
                images.addAll(sImages);
            }
        } else {
            images.addAll(iImages);
        }
        if (images.isEmpty()) {
            currentIndex = -1;
        } else {
            if (images.size() <= currentIndex) {
                currentIndex = 0;
            }
        }
    }

    private void bindListeners() {
        cancelImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (previewFrom == 3) {
                    finishFromView(cancelImg.getId());
                } else {
                    finishPreview();
                }
            }
        });

        deleteImage.setOnClickListener(new View.OnClickListener() {//删除当前图片
            @Override
            public void onClick(View v) {
                // In mode 3 selectedImages and images are removed from at the same index, so they
                // stay aligned. Deleting the only image clears the selection and finishes.
                // Deleting the last page steps back one page. Deleting a middle page keeps the
                // index, which now shows the next image. For example, with 3 images at index 2,
                // item 2 is removed and the pager moves to page 1.
                int deletedIndex = currentIndex;
                if (currentIndex == 0 && selectedImages.size() == 1) {
                    selectedImages.clear();
                    // After the clear, finishFromView finds nothing selected and the button is not
                    // the finish button, so in mode 3 it returns an empty list with RESULT_OK.
                    finishFromView(deleteImage.getId());
                    return;
                }
                if (currentIndex == selectedImages.size() - 1) {
                    selectedImages.remove(currentIndex);
                    images.remove(currentIndex);
                    adapter.notifyDataSetChanged();
                    imageViewPager.setCurrentItem(deletedIndex - 1);
                } else if (currentIndex >= 0 && currentIndex < selectedImages.size() - 1) {
                    selectedImages.remove(currentIndex);
                    images.remove(currentIndex);
                    adapter.notifyDataSetChanged();
                    imageViewPager.setCurrentItem(deletedIndex);
                }
                selectImageCount.setText((currentIndex + 1) + "/" + selectedImages.size());
            }
        });
        imageCheckbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Has three outcomes: unselect a selected image, refuse with a toast when
                // multi-select has already reached maxImageCount (9 of 9 by default), or select.
                // In single-select mode the limit check is skipped and the old choice is cleared
                // first.
                final String path = images.get(currentIndex);
                if (selectedImages.contains(path)) { //取消选择
                    selectedImages.remove(path);
                    MediaSelectionManager.INSTANCE.deselectByPath(path);
                    updateCheckbox(false, "");
                } else if (multiSelect && selectedImages.size() == maxImageCount) {
                    Toast.makeText(getActivity(),
                            String.format(getString(R.string.most_select), maxImageCount), Toast.LENGTH_SHORT).show();
                    imageCheckbox.setSelected(false);
                    updateCheckbox(false, "");
                } else { //选择
                    if (!multiSelect) {
                        selectedImages.clear();
                    }
                    // The manager is updated before updateCheckbox, so indexOfPath can find the
                    // path and the badge animates with its number.
                    MediaSelectionManager.INSTANCE.selectByPath(path);
                    updateCheckbox(true, path);
                    selectedImages.add(path);
                }
                enableFinishButton();
            }
        });
        finishBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishFromView(finishBtn.getId());
            }
        });
        // Keeps currentIndex, the counter and the checkbox in line with the visible page.
        imageViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                if (!skipPageSelect) {
                    currentIndex = position;
                    // The denominator is the selection size, as in the counter set in
                    // onViewCreated.
                    UIUtils.setText(selectImageCount, (currentIndex + 1) + "/" + selectedImages.size());
                    if (previewFrom != 3) {
                        String path = images.get(currentIndex);
                        selectedImages.contains(path);
                        updateCheckbox(false, images.get(currentIndex));
                    }
                }
                // The adapter is notified on every selection, including the skipped one, and then
                // the flag is reset so that only the first callback is ignored.
                adapter.onPageSelected();
                skipPageSelect = false;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * Runs when the preview is cancelled. It returns the selected paths, or an empty list in mode
     * 1; the result code is RESULT_OK only in mode 3 and RESULT_CANCELED otherwise. Nothing
     * happens unless the host is an ImagePreviewActivity.
     */
    public void finishPreview() {
        ArrayList<String> images = new ArrayList<>();
        if (previewFrom != 1) {
            images.addAll(selectedImages);
        }
        Intent data = new Intent();
        data.putStringArrayListExtra("extra_images", images);
        if (getActivity() instanceof ImagePreviewActivity) {
            if (previewFrom == 3) {
                ((ImagePreviewActivity) getActivity()).finishWithResult(Activity.RESULT_OK, data);
            } else {
                ((ImagePreviewActivity) getActivity()).finishWithResult(Activity.RESULT_CANCELED, data);
            }
        }
    }

    /**
     * Runs when the preview is confirmed. Pressing Finish with nothing selected adds the current
     * image first. Mode 1 returns the selected paths followed by every previewed path, mode 0
     * falls back to the current image if the list is still empty, and other modes return only the
     * selection. Hosts other than ImagePreviewActivity are finished without a result.
     */
    public void finishFromView(int viewId) {
        final String path = images.get(currentIndex);
        if (selectedImages.size() == 0 && viewId == finishBtn.getId()) {
            selectedImages.add(path);
        }
        if (selectedImages != null) {
            ArrayList<String> images = new ArrayList<>();
            if (previewFrom == 1) {
                images.addAll(selectedImages);
                images.addAll(this.images);
            } else {
                images.addAll(selectedImages);
                if (previewFrom == 0
                        && images.size() <= 0) {
                    images.add(this.images.get(currentIndex));
                }
            }
            Intent data = new Intent();
            data.putStringArrayListExtra("extra_images", images);
            if (getActivity() instanceof ImagePreviewActivity) {
                ((ImagePreviewActivity) getActivity()).finishWithResult(Activity.RESULT_OK, data);
                return;
            }
        }
        getActivity().finish();
    }

    /**
     * In mode 3 only the top bar counts, since the bottom bar stays hidden; a view that is still
     * null makes the result false, so a tap will show the bars.
     */
    public boolean isToolsVisible() {
        if (previewFrom == 3) {
            return topToolsLayout != null
                    && topToolsLayout.getVisibility() ==  View.VISIBLE;
        } else {
            return topToolsLayout != null
                    && bottomToolsLayout != null
                    && topToolsLayout.getVisibility() == View.VISIBLE
                    && bottomToolsLayout.getVisibility() == View.VISIBLE;
        }
    }

    /**
     * The badge number comes from the manager's index for the path: the badge shows only for an
     * index above 0, and the number text is set for any nonzero index. For example, index 2 shows
     * the badge with "2". The imageCheckbox view itself is left unselected in both branches.
     */
    void updateCheckbox(boolean animation, String path) {
        int index = MediaSelectionManager.INSTANCE.indexOfPath(path);
        boolean selected = index > 0;
        if (animation && selected) {
            UIUtils.clearAnimation(checkboxAnimBg);
            UIUtils.clearAnimation(checkboxAnimImg);
            UIUtils.setViewVisibility(checkboxAnimBg, View.VISIBLE);
            UIUtils.setViewVisibility(checkboxAnimImg, View.VISIBLE);
            // The background grows from nothing to full size around its centre over 160 ms, and
            // fillAfter keeps it at full size once the animation ends.
            ScaleAnimation checkboxBg = new ScaleAnimation(0, 1, 0, 1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            checkboxBg.setDuration(160);
            checkboxBg.setFillAfter(true);
            checkboxBg.setInterpolator(new DecelerateInterpolator());
            checkboxAnimBg.startAnimation(checkboxBg);

            AnimationSet checkAnimation = new AnimationSet(true);
            ScaleAnimation scaleAnimation = new ScaleAnimation(0, 1, 0, 1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            // The number scales up while turning from 260 to 360 degrees; it starts 66 ms in and
            // runs 94 ms, so it ends together with the 160 ms background.
            RotateAnimation rotateAnimation = new RotateAnimation(260, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            checkAnimation.addAnimation(scaleAnimation);
            checkAnimation.addAnimation(rotateAnimation);
            checkAnimation.setFillAfter(true);
            checkAnimation.setDuration(94);
            checkAnimation.setInterpolator(new DecelerateInterpolator());
            checkAnimation.setStartOffset(66);
            checkboxAnimImg.startAnimation(checkAnimation);
            imageCheckbox.setSelected(false);
            checkboxAnimImg.setText(String.valueOf(index));
        } else {
            UIUtils.clearAnimation(checkboxAnimImg);
            UIUtils.clearAnimation(checkboxAnimBg);
            imageCheckbox.setSelected(false);
            UIUtils.setViewVisibility(checkboxAnimImg, selected ? View.VISIBLE : View.GONE);
            UIUtils.setViewVisibility(checkboxAnimBg, selected ? View.VISIBLE : View.GONE);
            if (index != 0) {
                checkboxAnimImg.setText(String.valueOf(index));
            }
        }
    }

    /**
     * Finish stays enabled whatever is selected; finishFromView covers an empty selection by
     * adding the current image.
     */
    void enableFinishButton() {
        finishBtn.setEnabled(true);
    }

    private void observeSelection() {
        // The fragment is the lifecycle owner, so updates stop with it. The finish label becomes
        // the success text plus the count, for example "(3)", and an empty list leaves the label
        // as it was.
        MediaSelectionManager.INSTANCE.getSelectedIds().observe(this, new Observer<ArrayList<Integer>>() {
            @Override
            public void onChanged(ArrayList<Integer> selectedIds) {
                if (selectedIds.size() > 0) {
                    finishBtn.setText(getString(R.string.process_success) + "(" + selectedIds.size() + ")");
                }
            }
        });
    }
}
