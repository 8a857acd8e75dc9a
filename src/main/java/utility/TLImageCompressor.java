package utility;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Resizes and compresses one photo to JPEG in the background. execute takes the source path, the
 * output path, the size limit in KB, the longest side in px and the JPEG quality (1-100), all as
 * strings. The callback gets the output path, or a message when nothing was written.
 */
public class TLImageCompressor extends AsyncTask<String, Void, String> {
    TLCallback delegate;

    public TLImageCompressor(Context context, TLCallback callback) {
        delegate = callback;
    }

    @Override
    protected String doInBackground(String... params) {
        String source = params[0];
        String output = params[1];
        long limit = Long.parseLong(params[2]) * 1024;
        int longest = Integer.parseInt(params[3]);
        int quality = Integer.parseInt(params[4]);

        // Read the size first, then decode at the largest power-of-two step that keeps the longest
        // side at or above the limit
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(source, options);
        options.inSampleSize = 1;
        while (Math.max(options.outWidth, options.outHeight) / (options.inSampleSize * 2) >= longest) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(source, options);
        if (bitmap == null) {
            return "Unable to decode " + source;
        }

        float scale = (float) longest / Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (scale < 1) {
            bitmap = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale), Math.round(bitmap.getHeight() * scale), true);
        }

        // Lower the quality in steps of 10, down to 10, while the result is over the size limit
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        while (out.size() > limit && quality > 10) {
            quality = Math.max(10, quality - 10);
            out.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }

        File file = new File(output);
        file.getParentFile().mkdirs();
        try (FileOutputStream fos = new FileOutputStream(file)) {
            out.writeTo(fos);
        } catch (IOException e) {
            return "Unable to write " + output;
        }
        return output;
    }

    @Override
    protected void onPostExecute(String output) {
        delegate.processFinish(output);
    }
}
