/*
 * Robolectric tests of the path from the compressed list into GalleryView and on to ImageViewer.
 * The first test taps the second list row, builds GalleryView from the exact intent the list
 * started, and then taps the page the pager is showing. The second test opens ImageViewer
 * directly, once on a real 300 x 200 JPEG and once on a file that does not exist, and closes it
 * each time.
 */
package com.dalravik.photoresizer;

import android.content.Intent;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import utility.TLStorage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GalleryViewTest {
    File folder = new File(Environment.getExternalStorageDirectory(), "photoresizer/compressed");

    @Test
    public void tappedRowOpensTheGalleryThereAndAPageOpensTheZoomViewer() throws Exception {
        TestUtil.jpeg(new File(folder, "a.jpg"), 10, 10);
        File b = TestUtil.jpeg(new File(folder, "b.jpg"), 10, 10);
        new TLStorage(RuntimeEnvironment.getApplication()).setValueString("path", folder.getPath());
        CompressedViewActivity list = Robolectric.setupActivity(CompressedViewActivity.class);
        TestUtil.row(list, 1).performClick();
        Intent started = shadowOf(list).getNextStartedActivity();
        assertEquals(GalleryView.class.getName(), started.getComponent().getClassName());

        // Building from the list's own intent means the page count and start index below also
        // prove the "items" and "selection" extras it set.
        GalleryView gallery = Robolectric.buildActivity(GalleryView.class, started).setup().get();
        ViewPager pager = (ViewPager) gallery.findViewById(R.id.pager);
        assertEquals(2, pager.getAdapter().getCount());
        // Tapping row 1 opens the pager at index 1, which is b.jpg.
        assertEquals(1, pager.getCurrentItem());
        for (int c = 0; c < pager.getChildCount(); c++) {
            View page = pager.getChildAt(c);
            // The pager also keeps neighbouring pages as children, so only the page whose left
            // edge equals the scroll offset is the one on screen and gets the tap.
            if (page.getLeft() == pager.getScrollX()) {
                page.performClick();
            }
        }
        Intent viewer = shadowOf(gallery).getNextStartedActivity();
        assertEquals(ImageViewer.class.getName(), viewer.getComponent().getClassName());
        // The viewer receives the path of the image that was on the tapped page.
        assertEquals(b.getPath(), viewer.getStringExtra("path"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void zoomViewerShowsTheImageAndCloses() throws Exception {
        File photo = TestUtil.jpeg(new File(folder, "a.jpg"), 300, 200);
        ImageViewer viewer = Robolectric.buildActivity(ImageViewer.class, new Intent().putExtra("path", photo.getPath())).setup().get();
        // getSWidth is the width of the source image, so 300 confirms the file was read.
        assertEquals(300, ((SubsamplingScaleImageView) viewer.findViewById(R.id.imageView)).getSWidth());
        TestUtil.click(viewer, "Close");
        assertTrue(viewer.isFinishing());

        // Even with a missing file, the viewer must still set up and close on the Close button.
        ImageViewer missing = Robolectric.buildActivity(ImageViewer.class, new Intent().putExtra("path", new File(folder, "gone.jpg").getPath())).setup().get();
        TestUtil.click(missing, "Close");
        assertTrue(missing.isFinishing());
    }
}
