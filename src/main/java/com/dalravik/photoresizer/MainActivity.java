/*
 * Collects the target size and quality, keeps them and the output folder in TLStorage, and moves
 * the user through the picker and compressor activities. selectFolder and selectPhotos both open
 * FMSelectorActivityOld, in folder mode or in multiple-image mode. onActivityResult then branches
 * on the request code: it stores a picked folder, forwards a picked image list as the parcelable
 * "paths" extra to CompressorActivity, and turns the compressor's "compressed" count into a toast.
 * Size and quality are stored only when Select Photos passes its empty-field check.
 */
package com.dalravik.photoresizer;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;

import utility.TLHelper;
import utility.TLStorage;

/**
 * Main screen: the target size in KB, the JPEG quality and the output folder, stored under "size",
 * "quality" and "path". From here the pickers, the compressor and the compressed list start.
 */
public class MainActivity extends AppCompatActivity {
    /**
     * These are the request codes passed to startActivityForResult, and onActivityResult uses them
     * to tell the results apart.
     */
    public static int REQUEST_FOLDER = 1;
    public static int REQUEST_PHOTOS = 2;
    public static int REQUEST_COMPRESS = 3;

    EditText txtSize;
    EditText txtQuality;
    TextView txtPath;
    public TLStorage sto;
    public TLHelper hlp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        sto = new TLStorage(getApplicationContext());
        hlp = new TLHelper(getApplicationContext());

        txtSize = (EditText) findViewById(R.id.txtSize);
        txtQuality = (EditText) findViewById(R.id.txtQuality);
        txtPath = (TextView) findViewById(R.id.txtPath);

        // 100 and 100 are CompressorActivity's own defaults
        String size = sto.getValueString("size");
        String quality = sto.getValueString("quality");
        // A value that was never stored comes back as "", so the field falls back to "100".
        txtSize.setText(size.isEmpty() ? "100" : size);
        txtQuality.setText(quality.isEmpty() ? "100" : quality);

        // On first start the default output folder is written to storage, so later reads of "path"
        // find it. MainActivityTest expects this path to end in photoresizer/compressed.
        if (sto.getValueString("path").isEmpty()) {
            sto.setValueString("path", Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + APP.FOLDER_NAME + File.separator + APP.APP_FOLDER);
        }
        txtPath.setText(sto.getValueString("path"));

        // Write access to external storage is requested each time the screen is created, because
        // output files are written there.
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
    }

    public void selectFolder(View v) {
        Intent i = new Intent(this, FMSelectorActivityOld.class);
        i.putExtra("SELECTOR_TYPE", FMSelectorActivityOld.SELECT_DIR);
        startActivityForResult(i, REQUEST_FOLDER);
    }

    public void selectPhotos(View v) {
        String size = txtSize.getText().toString();
        String quality = txtQuality.getText().toString();
        // If either field is empty, the method stops with a toast and nothing is stored or
        // started.
        if (size.isEmpty() || quality.isEmpty()) {
            hlp.showToast("Enter the size and the quality");
            return;
        }
        sto.setValueString("size", size);
        sto.setValueString("quality", quality);

        Intent i = new Intent(this, FMSelectorActivityOld.class);
        i.putExtra("SELECTOR_TYPE", FMSelectorActivityOld.SELECT_FILE_MULTIPLE);
        i.putExtra("FILE_TYPES", FMSelectorActivityOld.FILE_IMAGE);
        startActivityForResult(i, REQUEST_PHOTOS);
    }

    public void viewCompressed(View v) {
        startActivity(new Intent(this, CompressedViewActivity.class));
    }

    /**
     * The picker and the compressor both finish with result code 1, so the request code tells
     * their results apart. An empty "path" means nothing was chosen.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_FOLDER) {
            String path = data.getStringExtra("path");
            if (!path.isEmpty()) {
                sto.setValueString("path", path);
                txtPath.setText(path);
            }
        } else if (requestCode == REQUEST_PHOTOS) {
            ArrayList<FMDirList> paths = (ArrayList<FMDirList>) data.getSerializableExtra("path");
            // An empty list, which is what the picker's Cancel returns, starts no compression.
            if (!paths.isEmpty()) {
                Intent i = new Intent(this, CompressorActivity.class);
                // The list is sent as parcelables, so FMDirList's field order in the Parcel
                // applies when CompressorActivity reads it.
                i.putParcelableArrayListExtra("paths", paths);
                startActivityForResult(i, REQUEST_COMPRESS);
            }
        } else if (requestCode == REQUEST_COMPRESS) {
            // A missing count reads as 0, which gives the toast "0 photos compressed".
            hlp.showToast(data.getIntExtra("compressed", 0) + " photos compressed");
        }
    }
}
