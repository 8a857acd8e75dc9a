/*
 * Reads the image list from the serializable "items" extra and the start index from "selection".
 * It then attaches a ViewPager adapter that creates one ImageView per position on demand, loads
 * the image into it with Glide, and removes the view when the pager drops the page. Each page
 * keeps its own file path in the click listener, so a tap opens ImageViewer on exactly the image
 * shown.
 */
package com.dalravik.photoresizer;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

/**
 * Swipeable pages of the images in "items", opened at the index in "selection". Tapping a page
 * opens that image in ImageViewer.
 */
public class GalleryView extends AppCompatActivity {
    ArrayList<ICImageList> items;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery_view);
        // This must be set before the adapter is attached, because getCount reads the list's size.
        items = (ArrayList<ICImageList>) getIntent().getSerializableExtra("items");

        ViewPager pager = (ViewPager) findViewById(R.id.pager);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return items.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Each page object is the ImageView itself, since instantiateItem returns the view
                // it added, so comparing identities matches them.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                final String path = items.get(position).filepath;
                ImageView image = new ImageView(GalleryView.this);
                // The load uses the application context, so the request follows the application's
                // lifecycle rather than this activity's.
                Glide.with(getApplicationContext()).load(path).into(image);
                image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent i = new Intent(GalleryView.this, ImageViewer.class);
                        i.putExtra("path", path);
                        startActivity(i);
                    }
                });
                container.addView(image);
                return image;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        // This runs after setAdapter because the pager can only move to a page its adapter has.
        // With two images and selection 1, the second image shows first, as GalleryViewTest
        // checks.
        pager.setCurrentItem(getIntent().getIntExtra("selection", 0));
    }
}
