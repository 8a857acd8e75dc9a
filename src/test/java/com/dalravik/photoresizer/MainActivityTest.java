/*
 * Robolectric tests of MainActivity and of the CompressorActivity runs it starts. Compressions run
 * as AsyncTasks, and holdCompressionsUntilRun sends them to a paused executor so each test decides
 * when background work happens. photos writes real JPEGs under DCIM and wraps them as selected
 * FMDirList entries. compressor starts CompressorActivity with them in a "paths" extra, and output
 * names the file expected in the default output folder. Results reach MainActivity through
 * receiveResult with result code 1, the same code the real picker and compressor finish with.
 */
package com.dalravik.photoresizer;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;

import utility.TLStorage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {
    Application app = RuntimeEnvironment.getApplication();
    /**
     * Holds each submitted task until runAll is called.
     */
    PausedExecutorService background = new PausedExecutorService();

    @Before
    public void holdCompressionsUntilRun() {
        // This runs before each test, so every AsyncTask the test starts waits in the paused
        // executor.
        ShadowPausedAsyncTask.overrideExecutor(background);
    }

    static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    static ArrayList<FMDirList> photos(int width, int height, String... names) throws Exception {
        ArrayList<FMDirList> chosen = new ArrayList<>();
        for (String name : names) {
            File photo = TestUtil.jpeg(new File(Environment.getExternalStorageDirectory(), "DCIM/" + name), width, height);
            // Each entry is marked selected, with extension "jpg" and an empty lastmod, in the
            // shape of a picker result.
            chosen.add(new FMDirList(name, photo.getPath(), "jpg", false, true, ""));
        }
        return chosen;
    }

    static ActivityController<CompressorActivity> compressor(ArrayList<FMDirList> chosen) {
        return Robolectric.buildActivity(CompressorActivity.class, new Intent().putParcelableArrayListExtra("paths", chosen)).setup();
    }

    /**
     * Runs the queued compressions, and each that the finished ones start, to the end.
     */
    void runUntilFinishing(CompressorActivity compressor) {
        // runAll returns how many tasks it ran, and idling the main looper then delivers their
        // results. The loop ends after a round that runs no task.
        while (background.runAll() > 0) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(compressor.isFinishing());
        // The compressor finishes with code 1, the same code the picker uses.
        assertEquals(1, shadowOf(compressor).getResultCode());
    }

    static File output(String name) {
        return new File(Environment.getExternalStorageDirectory(), "photoresizer/compressed/" + name);
    }

    @Test
    public void launcherOpensTheMainScreenWithDefaults() {
        // Starting from the launcher intent also proves that MainActivity is the app's launch
        // entry.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, launch).setup().get();

        String folder = new File(Environment.getExternalStorageDirectory(), "photoresizer/compressed").getPath();
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        // Storage is fresh here, so the "100" fallbacks and the default folder are what show.
        assertEquals("100", text(main, R.id.txtSize));
        assertEquals("100", text(main, R.id.txtQuality));
        assertEquals(folder, text(main, R.id.txtPath));
        assertEquals(folder, new TLStorage(app).getValueString("path"));
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
    }

    @Test
    public void outputFolderChosenInThePickerIsStoredAndShown() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        TestUtil.click(main, "Output Folder");
        IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(FMSelectorActivityOld.SELECT_DIR, started.intent.getIntExtra("SELECTOR_TYPE", 0));

        // An empty path from the picker leaves the stored default folder in place.
        shadowOf(main).receiveResult(started.intent, 1, new Intent().putExtra("path", ""));
        assertTrue(new TLStorage(app).getValueString("path").endsWith("photoresizer/compressed"));

        // The real picker, built from the same intent, opens at the storage root, so Select
        // returns the root.
        FMSelectorActivityOld picker = Robolectric.buildActivity(FMSelectorActivityOld.class, started.intent).setup().get();
        TestUtil.click(picker, "Select");
        shadowOf(main).receiveResult(started.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());

        String root = Environment.getExternalStorageDirectory().getPath();
        assertEquals(root, text(main, R.id.txtPath));
        assertEquals(root, new TLStorage(app).getValueString("path"));
    }

    @Test
    public void selectPhotosOpensTheImagePickerAndHandsItsListToTheCompressor() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        // Clears anything started during setup, so the null check below sees only what Select
        // Photos started.
        shadowOf(main).clearNextStartedActivities();
        ((EditText) main.findViewById(R.id.txtSize)).setText("");
        TestUtil.click(main, "Select Photos");
        // With size empty, the check stops before anything is stored or started.
        assertEquals("Enter the size and the quality", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());

        ((EditText) main.findViewById(R.id.txtSize)).setText("50");
        TestUtil.click(main, "Select Photos");
        IntentForResult picker = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(FMSelectorActivityOld.SELECT_FILE_MULTIPLE, picker.intent.getIntExtra("SELECTOR_TYPE", 0));
        assertEquals(FMSelectorActivityOld.FILE_IMAGE, picker.intent.getStringExtra("FILE_TYPES"));
        // Size is stored only after both fields pass the check.
        assertEquals("50", new TLStorage(app).getValueString("size"));

        ArrayList<FMDirList> chosen = new ArrayList<>();
        // An empty list, like the one Cancel returns, must not start a compressor.
        shadowOf(main).receiveResult(picker.intent, 1, new Intent().putExtra("path", chosen));
        assertNull(shadowOf(main).getNextStartedActivityForResult());
        chosen.add(new FMDirList("a.jpg", "/x/a.jpg", "jpg", false, true, ""));
        chosen.add(new FMDirList("b.jpg", "/x/b.jpg", "jpg", false, true, ""));
        shadowOf(main).receiveResult(picker.intent, 1, new Intent().putExtra("path", chosen));
        Intent compressor = shadowOf(main).getNextStartedActivity();
        assertEquals(CompressorActivity.class.getName(), compressor.getComponent().getClassName());
        ArrayList<FMDirList> paths = compressor.getParcelableArrayListExtra("paths");
        // The compressor receives the entries in the order the picker returned them.
        assertEquals("/x/b.jpg", paths.get(1).folderpath);
        assertEquals(2, paths.size());
    }

    @Test
    public void compressWritesEachPhotoIntoTheOutputFolderAndReportsTheCount() throws Exception {
        // Each photo is 1200 x 900, large enough that the output depends on the compressor's
        // limits.
        ArrayList<FMDirList> chosen = photos(1200, 900, "one.jpg", "two.jpg");
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        TestUtil.click(main, "Select Photos");
        IntentForResult picker = shadowOf(main).getNextStartedActivityForResult();
        shadowOf(main).receiveResult(picker.intent, 1, new Intent().putExtra("path", chosen));
        IntentForResult started = shadowOf(main).getNextStartedActivityForResult();

        CompressorActivity compressor = Robolectric.buildActivity(CompressorActivity.class, started.intent).setup().get();
        runUntilFinishing(compressor);
        assertEquals(2, shadowOf(compressor).getResultIntent().getIntExtra("compressed", 0));
        // The status of row 1, the last photo, reads "Completed" once the run ends.
        assertEquals("Completed", ((TextView) TestUtil.row(compressor, 1).findViewById(R.id.txtPending)).getText().toString());
        for (String name : new String[]{"one.jpg", "two.jpg"}) {
            // Reading only the bounds of the file shows that each output is a real JPEG.
            assertEquals("image/jpeg", TestUtil.bounds(output(name)).outMimeType);
            // 100 KB is the stored default size, so each output must be at most 100 * 1024 bytes.
            assertTrue(output(name).length() <= 100 * 1024);
        }

        shadowOf(main).receiveResult(started.intent, 1, shadowOf(compressor).getResultIntent());
        assertEquals("2 photos compressed", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backedOutRunStopsAndARotatedRunGoesOn() throws Exception {
        // These values are stored up front because these runs start CompressorActivity directly,
        // without MainActivity setting its defaults.
        new TLStorage(app).setValueString("path", output("").getPath());
        new TLStorage(app).setValueString("size", "100");
        new TLStorage(app).setValueString("quality", "100");
        ActivityController<CompressorActivity> backedOut = compressor(photos(300, 200, "one.jpg", "two.jpg"));
        // Back is pressed and the activity is torn down before any queued task has run.
        backedOut.get().onBackPressed();
        backedOut.pause().stop().destroy();
        background.runAll();
        shadowOf(Looper.getMainLooper()).idle();
        // The -1 default tells a missing count apart from a reported 0.
        assertEquals(0, shadowOf(backedOut.get()).getResultIntent().getIntExtra("compressed", -1));

        CompressorActivity next = compressor(photos(300, 200, "three.jpg", "four.jpg")).get();
        runUntilFinishing(next);
        assertEquals(2, shadowOf(next).getResultIntent().getIntExtra("compressed", 0));
        assertTrue(output("four.jpg").exists());
        // two.jpg from the backed-out run must never have been written.
        assertFalse(output("two.jpg").exists());

        // recreate stands in for a configuration change such as rotation after the run has
        // started. The new instance must still finish both photos and show their status.
        CompressorActivity rotated = compressor(photos(300, 200, "five.jpg", "six.jpg")).recreate().get();
        runUntilFinishing(rotated);
        assertEquals(2, shadowOf(rotated).getResultIntent().getIntExtra("compressed", 0));
        assertEquals("Completed", ((TextView) TestUtil.row(rotated, 1).findViewById(R.id.txtPending)).getText().toString());
        assertTrue(output("six.jpg").exists());
    }
}
