/*
 * Robolectric tests of CompressedViewActivity, which lists the images in the folder stored under
 * "path". Each test writes real JPEGs with TestUtil, stores the folder and creates the activity
 * through open. It then checks rows, the long-press menu or the next started intent. Together the
 * tests pin down the listing order, the attributes line and the size text, the empty-state view,
 * deletion of a file and sharing through a chooser.
 */
package com.dalravik.photoresizer;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import utility.TLStorage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CompressedViewActivityTest {
    /**
     * This is the same folder as the app's default output path.
     */
    File folder = new File(Environment.getExternalStorageDirectory(), "photoresizer/compressed");

    /**
     * Stores the path before creating the activity, so the list that setupActivity builds reflects
     * that folder.
     */
    CompressedViewActivity open(File path) {
        new TLStorage(RuntimeEnvironment.getApplication()).setValueString("path", path.getPath());
        return Robolectric.setupActivity(CompressedViewActivity.class);
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void listsImagesSortedByNameWithTheirAttributesOrTheEmptyText() throws Exception {
        TestUtil.jpeg(new File(folder, "b.jpg"), 40, 30);
        File c = TestUtil.jpeg(new File(folder, "C.jpg"), 20, 10);
        TestUtil.jpeg(new File(folder, "a.JPG"), 30, 20);
        // A non-image file that must not be listed, which is why three images give a count of 3.
        new File(folder, "notes.txt").createNewFile();
        CompressedViewActivity list = open(folder);

        assertEquals(3, ((RecyclerView) list.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
        // Names sort without regard to case, giving a.JPG, b.jpg and then C.jpg.
        assertEquals("a.JPG", text(TestUtil.row(list, 0), R.id.filename));
        assertEquals("b.jpg", text(TestUtil.row(list, 1), R.id.filename));
        // Row 2 is C.jpg, the 20 x 10 image, and its size text must match what size() gives for
        // its byte length.
        assertEquals("Dimension: 20 x 10 px  Size: " + list.size(c.length()), text(TestUtil.row(list, 2), R.id.txtAttributes));
        assertEquals(View.GONE, list.findViewById(R.id.report_noreport).getVisibility());

        // A folder that does not exist shows the empty-state text instead of rows.
        assertEquals(View.VISIBLE, open(new File(folder, "missing")).findViewById(R.id.report_noreport).getVisibility());
        // 1048576 bytes is exactly 1024 KB and still shows in KB, while 1572864 bytes, which is
        // 1.5 x 1048576, shows in MB. So the switch to MB happens somewhere between these two
        // sizes.
        assertEquals("1024.0 KB", list.size(1048576));
        assertEquals("1.5 MB", list.size(1572864));
    }

    @Test
    public void deleteFromTheLongPressMenuRemovesTheFileAndTheRow() throws Exception {
        File a = TestUtil.jpeg(new File(folder, "a.jpg"), 10, 10);
        TestUtil.jpeg(new File(folder, "b.jpg"), 10, 10);
        CompressedViewActivity list = open(folder);
        TestUtil.row(list, 0).performLongClick();
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        // Item 1 of the long-press menu is the delete action, as the assertions below confirm.
        menu.getListView().performItemClick(null, 1, 1);
        // Lets pending main-thread work from the menu click finish before the file and the row
        // count are checked.
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(a.exists());
        // Only b.jpg remains, so the adapter dropped the deleted row as well as the file.
        assertEquals(1, ((RecyclerView) list.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
        assertEquals("b.jpg", text(TestUtil.row(list, 0), R.id.filename));
    }

    @Test
    public void shareHandsTheFileToAChooserAsAJpegStream() throws Exception {
        File a = TestUtil.jpeg(new File(folder, "a.jpg"), 10, 10);
        CompressedViewActivity list = open(folder);
        TestUtil.row(list, 0).findViewById(R.id.btnShare).performClick();

        Intent chooser = shadowOf(list).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        // The stream is a file URI that points at the listed file itself.
        assertEquals(Uri.fromFile(a), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }
}
