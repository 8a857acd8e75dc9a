package com.dalravik.photoresizer;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;

import utility.TLStorage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {
    Application app = RuntimeEnvironment.getApplication();

    static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    @Test
    public void launcherOpensTheMainScreenWithDefaults() {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, launch).setup().get();

        String folder = new File(Environment.getExternalStorageDirectory(), "photoresizer/compressed").getPath();
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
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

        shadowOf(main).receiveResult(started.intent, 1, new Intent().putExtra("path", ""));
        assertTrue(new TLStorage(app).getValueString("path").endsWith("photoresizer/compressed"));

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
        shadowOf(main).clearNextStartedActivities();
        ((EditText) main.findViewById(R.id.txtSize)).setText("");
        TestUtil.click(main, "Select Photos");
        assertEquals("Enter the size and the quality", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());

        ((EditText) main.findViewById(R.id.txtSize)).setText("50");
        TestUtil.click(main, "Select Photos");
        IntentForResult picker = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(FMSelectorActivityOld.SELECT_FILE_MULTIPLE, picker.intent.getIntExtra("SELECTOR_TYPE", 0));
        assertEquals(FMSelectorActivityOld.FILE_IMAGE, picker.intent.getStringExtra("FILE_TYPES"));
        assertEquals("50", new TLStorage(app).getValueString("size"));

        ArrayList<FMDirList> chosen = new ArrayList<>();
        shadowOf(main).receiveResult(picker.intent, 1, new Intent().putExtra("path", chosen));
        assertNull(shadowOf(main).getNextStartedActivityForResult());
        chosen.add(new FMDirList("a.jpg", "/x/a.jpg", "jpg", false, true, ""));
        chosen.add(new FMDirList("b.jpg", "/x/b.jpg", "jpg", false, true, ""));
        shadowOf(main).receiveResult(picker.intent, 1, new Intent().putExtra("path", chosen));
        Intent compressor = shadowOf(main).getNextStartedActivity();
        assertEquals(CompressorActivity.class.getName(), compressor.getComponent().getClassName());
        ArrayList<FMDirList> paths = compressor.getParcelableArrayListExtra("paths");
        assertEquals("/x/b.jpg", paths.get(1).folderpath);
        assertEquals(2, paths.size());
    }

    @Test
    public void compressWritesEachPhotoIntoTheOutputFolderAndReportsTheCount() throws Exception {
        File dcim = new File(Environment.getExternalStorageDirectory(), "DCIM");
        ArrayList<FMDirList> chosen = new ArrayList<>();
        for (String name : new String[]{"one.jpg", "two.jpg"}) {
            File photo = TestUtil.jpeg(new File(dcim, name), 1200, 900);
            chosen.add(new FMDirList(name, photo.getPath(), "jpg", false, true, ""));
        }
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        TestUtil.click(main, "Select Photos");
        IntentForResult picker = shadowOf(main).getNextStartedActivityForResult();
        shadowOf(main).receiveResult(picker.intent, 1, new Intent().putExtra("path", chosen));
        IntentForResult started = shadowOf(main).getNextStartedActivityForResult();

        CompressorActivity compressor = Robolectric.buildActivity(CompressorActivity.class, started.intent).setup().get();
        for (long end = System.currentTimeMillis() + 30000; !compressor.isFinishing() && System.currentTimeMillis() < end; ) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, shadowOf(compressor).getResultCode());
        assertEquals(2, shadowOf(compressor).getResultIntent().getIntExtra("compressed", 0));
        assertEquals("Completed", ((TextView) TestUtil.row(compressor, 1).findViewById(R.id.txtPending)).getText().toString());
        for (String name : new String[]{"one.jpg", "two.jpg"}) {
            File out = new File(Environment.getExternalStorageDirectory(), "photoresizer/compressed/" + name);
            assertEquals("image/jpeg", TestUtil.bounds(out).outMimeType);
            assertTrue(out.length() <= 100 * 1024);
        }

        shadowOf(main).receiveResult(started.intent, 1, shadowOf(compressor).getResultIntent());
        assertEquals("2 photos compressed", ShadowToast.getTextOfLatestToast());
    }
}
