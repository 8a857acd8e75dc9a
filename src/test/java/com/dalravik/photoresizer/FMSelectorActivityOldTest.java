/*
 * Robolectric tests of FMSelectorActivityOld in its three modes: folder, single file and multiple
 * files. start builds the picker from an intent that carries the selector type and the image
 * filter. names reads the shown entries from folderlist. result checks that the picker is
 * finishing with result code 1 and returns its result intent. Together the tests fix the listing
 * rules: "..." comes first, then folders, then images, with names sorted regardless of case and
 * non-images hidden. They also check that Back from the starting folder returns an empty "path".
 */
package com.dalravik.photoresizer;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FMSelectorActivityOldTest {
    /**
     * The picker opens at this folder, as the expected listings show.
     */
    File root = Environment.getExternalStorageDirectory();

    static FMSelectorActivityOld start(int selectorType) {
        Intent i = new Intent().putExtra("SELECTOR_TYPE", selectorType).putExtra("FILE_TYPES", FMSelectorActivityOld.FILE_IMAGE);
        return Robolectric.buildActivity(FMSelectorActivityOld.class, i).setup().get();
    }

    static List<String> names(FMSelectorActivityOld picker) {
        List<String> names = new ArrayList<>();
        for (FMDirList entry : picker.folderlist) {
            names.add(entry.foldername);
        }
        return names;
    }

    static Intent result(FMSelectorActivityOld picker) {
        assertTrue(picker.isFinishing());
        assertEquals(1, shadowOf(picker).getResultCode());
        return shadowOf(picker).getResultIntent();
    }

    @Test
    public void folderPickerBrowsesMakesFoldersAndReturnsTheFolder() throws Exception {
        new File(root, "b").mkdirs();
        new File(root, "C/inner").mkdirs();
        new File(root, "A").mkdirs();
        TestUtil.jpeg(new File(root, "photo.jpg"), 10, 10);
        FMSelectorActivityOld picker = start(FMSelectorActivityOld.SELECT_DIR);
        // Folders come after "..." and are sorted regardless of case, and photo.jpg is left out in
        // folder mode.
        assertEquals(Arrays.asList("...", "A", "b", "C"), names(picker));

        // Row 3 is C, so tapping it enters that folder, which holds only inner.
        TestUtil.row(picker, 3).performClick();
        assertEquals(Arrays.asList("...", "inner"), names(picker));
        // Back goes up one level instead of closing the picker, so the path shown returns to the
        // root.
        picker.onBackPressed();
        assertEquals(root.getPath(), picker.pathtext.getText().toString());

        TestUtil.click(picker, "New Folder");
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.textbox)).setText("New");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper lets the dialog's button work finish before the folder and the
        // list are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(new File(root, "New").isDirectory());
        // The refreshed list shows the new folder, which sorts after C.
        assertEquals(Arrays.asList("...", "A", "b", "C", "New"), names(picker));

        TestUtil.click(picker, "Select");
        // Select returns the folder currently shown, which is the root after the Back above.
        assertEquals(root.getPath(), result(picker).getStringExtra("path"));

        FMSelectorActivityOld climbing = start(FMSelectorActivityOld.SELECT_DIR);
        // Back at the starting folder finishes the picker, so this loop stops there and the result
        // is an empty path.
        while (!climbing.isFinishing()) {
            climbing.onBackPressed();
        }
        assertEquals("", result(climbing).getStringExtra("path"));
    }

    @Test
    public void multiplePickerListsImagesAndReturnsTheTickedOnes() throws Exception {
        new File(root, "Pics").mkdirs();
        TestUtil.jpeg(new File(root, "b.JPG"), 10, 10);
        TestUtil.jpeg(new File(root, "a.jpg"), 10, 10);
        TestUtil.jpeg(new File(root, "c.jpg"), 10, 10);
        new File(root, "notes.txt").createNewFile();
        FMSelectorActivityOld picker = start(FMSelectorActivityOld.SELECT_FILE_MULTIPLE);
        // The Pics folder comes before the images, notes.txt is hidden, and b.JPG sorts between
        // a.jpg and c.jpg.
        assertEquals(Arrays.asList("...", "Pics", "a.jpg", "b.JPG", "c.jpg"), names(picker));
        ImageView icon = (ImageView) TestUtil.row(picker, 3).findViewById(R.id.image);
        // Image rows show something other than the generic file icon.
        assertNotEquals(R.drawable.file, shadowOf(icon.getDrawable()).getCreatedFromResId());

        // Tapping rows 3 and 4 ticks b.JPG and c.jpg.
        TestUtil.row(picker, 3).performClick();
        TestUtil.row(picker, 4).performClick();
        assertTrue(((CheckBox) TestUtil.row(picker, 4).findViewById(R.id.checkBox)).isChecked());
        TestUtil.click(picker, "Select");
        ArrayList<FMDirList> chosen = (ArrayList<FMDirList>) result(picker).getSerializableExtra("path");
        assertEquals(2, chosen.size());
        // The chosen entries keep their list order, and the extension is given in lower case.
        assertEquals(new File(root, "b.JPG").getPath(), chosen.get(0).folderpath);
        assertEquals("jpg", chosen.get(0).extension);
        assertEquals(new File(root, "c.jpg").getPath(), chosen.get(1).folderpath);

        FMSelectorActivityOld all = start(FMSelectorActivityOld.SELECT_FILE_MULTIPLE);
        TestUtil.click(all, "Select All");
        // Select All ticks files only, so row 1, the Pics folder, stays unticked while image rows
        // 2 and 4 are ticked.
        assertFalse(all.folderlist.get(1).isSelected);
        assertTrue(all.folderlist.get(2).isSelected && all.folderlist.get(4).isSelected);
        TestUtil.click(all, "Cancel");
        // Cancel still finishes with code 1, but it returns an empty list, which MainActivity
        // ignores.
        assertEquals(0, ((ArrayList<?>) result(all).getSerializableExtra("path")).size());
    }

    @Test
    public void singlePickerReturnsTheTappedFileAtOnceAndAnEmptyPathAtTheRoot() throws Exception {
        File photo = TestUtil.jpeg(new File(root, "a.jpg"), 10, 10);
        FMSelectorActivityOld picker = start(FMSelectorActivityOld.SELECT_FILE);
        // Row 1 is a.jpg, and a single tap finishes with its path without needing Select.
        TestUtil.row(picker, 1).performClick();
        assertEquals(photo.getPath(), result(picker).getStringExtra("path"));

        FMSelectorActivityOld climbing = start(FMSelectorActivityOld.SELECT_FILE);
        while (!climbing.isFinishing()) {
            climbing.onBackPressed();
        }
        assertEquals("", result(climbing).getStringExtra("path"));
    }
}
