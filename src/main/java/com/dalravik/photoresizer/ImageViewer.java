package com.dalravik.photoresizer;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;

/**
 * Zoomable viewer for the image file named by the "path" extra.
 */
public class ImageViewer extends AppCompatActivity{

    ImageView mImage;
    Context mContext ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        mContext = getApplicationContext();

        setContentView(R.layout.image_viewer);
        SubsamplingScaleImageView imageView = (SubsamplingScaleImageView) findViewById(R.id.imageView);

        Intent i = getIntent();
        Bundle b = i.getExtras();
        if (b != null)
        {
            String pth =  b.getString("path");

            // The whole file is decoded into one Bitmap before it reaches the view; decodeFile
            // returns null if the path cannot be decoded, and the view then stays empty.
            Bitmap image = BitmapFactory.decodeFile(pth);
            if (image != null)
            {
                imageView.setImage(ImageSource.bitmap(image));
            }

        }

    }

    /**
     * The View parameter matches the signature needed for a layout onClick handler.
     */
    public void closeActivity(View v)
    {
        finish();
    }

}
