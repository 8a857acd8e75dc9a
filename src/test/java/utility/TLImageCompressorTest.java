/*
 * Runs TLImageCompressor under Robolectric, with native graphics, on JPEGs of random pixels
 * written to a temporary folder, and checks the files it writes. Each test goes through compress,
 * which starts the task, waits on its result, then drains the main looper so the callback has
 * stored its output in the shared result field. The tests expect the longest side capped with the
 * aspect ratio kept, a smaller file for a lower size target, and no output file for a source that
 * cannot be decoded.
 */
package utility;

import android.os.Looper;

import com.dalravik.photoresizer.TestUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileWriter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TLImageCompressorTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    String result;

    /**
     * Resetting result keeps a value left by an earlier call from passing as this call's answer.
     */
    String compress(File source, File output, String sizeKB, String quality) throws Exception {
        result = null;
        // The fourth argument, 2000, is the longest-side cap that the first test checks.
        new TLImageCompressor(RuntimeEnvironment.getApplication(), new TLCallback() {
            @Override
            public void processFinish(String output) {
                result = output;
            }
        }).execute(source.getPath(), output.getPath(), sizeKB, "2000", quality).get();
        // Runs work posted to the main thread so the callback has run before result is read.
        shadowOf(Looper.getMainLooper()).idle();
        return result;
    }

    @Test
    public void longestSideIsCappedWithRatioKeptAndSmallerPhotosKeepTheirSize() throws Exception {
        File big = TestUtil.jpeg(new File(tmp.getRoot(), "big.jpg"), 3000, 1500);
        File out = new File(tmp.getRoot(), "out/sub/big.jpg");
        assertEquals(out.getPath(), compress(big, out, "100000", "90"));
        // 3000 by 1500 scaled by 2000/3000 gives 2000 by 1000.
        assertEquals(2000, TestUtil.bounds(out).outWidth);
        assertEquals(1000, TestUtil.bounds(out).outHeight);

        File small = TestUtil.jpeg(new File(tmp.getRoot(), "small.jpg"), 600, 800);
        File smallOut = new File(tmp.getRoot(), "out/small.jpg");
        // The longest side, 800, is under the 2000 cap, so the size is kept.
        compress(small, smallOut, "100000", "90");
        assertEquals(600, TestUtil.bounds(smallOut).outWidth);
        assertEquals(800, TestUtil.bounds(smallOut).outHeight);
    }

    @Test
    public void qualityIsLoweredUntilTheSizeTargetIsMet() throws Exception {
        File photo = TestUtil.jpeg(new File(tmp.getRoot(), "photo.jpg"), 800, 600);
        File atQuality = new File(tmp.getRoot(), "q.jpg");
        File atTarget = new File(tmp.getRoot(), "t.jpg");
        compress(photo, atQuality, "100000", "90");
        // The target in KB is half the first output's size, with integer division: a 160 KB file
        // gives a target of 80.
        compress(photo, atTarget, String.valueOf(atQuality.length() / 1024 / 2), "90");
        assertTrue(atTarget.length() < atQuality.length());
    }

    @Test
    public void undecodableSourceWritesNothingAndStillCallsBack() throws Exception {
        File text = new File(tmp.getRoot(), "notes.jpg");
        try (FileWriter w = new FileWriter(text)) {
            w.write("not a photo");
        }
        File out = new File(tmp.getRoot(), "out/notes.jpg");
        // The callback still gets a non-null value when decoding fails.
        assertNotNull(compress(text, out, "100", "90"));
        assertFalse(out.exists());
    }
}
