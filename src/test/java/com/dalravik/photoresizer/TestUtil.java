package com.dalravik.photoresizer;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Random;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Helpers for the tests: real JPEG files and their bounds, taps on buttons by their word, and list rows.
 */
public class TestUtil {

    /**
     * Writes a JPEG of random pixels, so that its size depends on the quality.
     */
    public static File jpeg(File file, int width, int height) throws IOException {
        int[] pixels = new int[width * height];
        Random random = new Random(1);
        for (int p = 0; p < pixels.length; p++) {
            pixels[p] = 0xff000000 | random.nextInt(0xffffff);
        }
        Bitmap bitmap = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        return file;
    }

    /**
     * Reads a file's size and type without decoding its pixels.
     */
    public static BitmapFactory.Options bounds(File file) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), options);
        return options;
    }

    public static void click(Activity activity, String word) {
        Button button = find(activity.getWindow().getDecorView(), word);
        assertNotNull(word, button);
        button.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Button find(View view, String word) {
        if (view instanceof Button && view.isShown() && ((Button) view).getText().toString().equals(word)) {
            return (Button) view;
        }
        if (view instanceof ViewGroup) {
            for (int c = 0; c < ((ViewGroup) view).getChildCount(); c++) {
                Button found = find(((ViewGroup) view).getChildAt(c), word);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Lays the list out as it is now and returns the row at position.
     */
    public static View row(Activity activity, int position) {
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recycler_view);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(10000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 10000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}
