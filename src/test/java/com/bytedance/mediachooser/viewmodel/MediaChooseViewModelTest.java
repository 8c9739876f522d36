/*
 * Checks that the view model numbers picks 1, 2, 3 in the order they arrive through the select
 * event, and renumbers the rest when one is removed.
 */
package com.bytedance.mediachooser.viewmodel;

import static org.junit.Assert.*;

import com.bytedance.mediachooser.album.AlbumHelper;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MediaChooseViewModelTest {

    private static AlbumHelper.ImageInfo image(String path) {
        AlbumHelper.ImageInfo info = new AlbumHelper.ImageInfo();
        info.setImagePath(path);
        return info;
    }

    @Test
    public void picksAreNumberedInOrderAndRenumberedOnRemoval() {
        MediaChooseViewModel vm = new MediaChooseViewModel();
        vm.setMaxCount(3);
        // An observer keeps the selected-media LiveData active so its value is kept up to date;
        // the values it sees are ignored.
        vm.getSelectedMedia().observeForever(list -> { });
        AlbumHelper.ImageInfo a = image("/a.jpg"), b = image("/b.jpg"), c = image("/c.jpg");
        for (AlbumHelper.ImageInfo info : new AlbumHelper.ImageInfo[]{a, b, c}) {
            info.setSelect(true);
            vm.getSelectEvent().setValue(info);
        }
        assertEquals(3, c.getSelectedPos());
        // Unticking b and sending it again removes it: a keeps 1 and c drops from 3 to 2, leaving
        // no gap.
        b.setSelect(false);
        vm.getSelectEvent().setValue(b);
        List<AlbumHelper.MediaInfo> picked = vm.getSelectedMedia().getValue();
        assertEquals(2, picked.size());
        assertEquals(1, a.getSelectedPos());
        assertEquals(2, c.getSelectedPos());
    }
}
