/*
 * Compresses a list of images received under "paths" one at a time and shows a Pending,
 * Compressing or Completed status for each row. onCreate restores or reads that list, loads an
 * interstitial ad, renders the rows, reads the size, path and quality settings from TLStorage, and
 * then calls startCompress. Each TLImageCompressor callback marks its item finished, advances
 * sizecompressed, re-renders and calls startCompress again, so only one task runs at a time. When
 * the counter reaches the total, or when the user presses back, the activity returns result code 1
 * with the count under "compressed" and finishes. The images list and the counter are shared by
 * the callbacks, the adapter and the saved state.
 */
package com.dalravik.photoresizer;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import java.util.ArrayList;

import utility.TLCallback;
import utility.TLHelper;
import utility.TLImageCompressor;
import utility.TLStorage;

public class CompressorActivity extends AppCompatActivity {
    private ItemAdapter adapter;
    /**
     * Counter of finished images that also serves as the index of the next one to compress.
     * It is reset to 0 on a fresh start and restored on recreation.
     */
    public int sizecompressed = 0;
    private RecyclerView mRecyclerView;
    ArrayList<FMDirList> images = new ArrayList<FMDirList>();
    /**
     * Set from images.size() in onCreate. The first startCompress call that finds sizecompressed
     * equal to it ends the activity.
     */
    public int sizetocompress = 0;
    /**
     * This default and those of savepath and quality are overwritten from TLStorage before the
     * first compression starts.
     */
    public String filesize = "100";
    public String savepath = "";
    public String quality = "100";
    public TLStorage sto;
    public TLHelper hlp;
    InterstitialAd mInterstitialAd;
    TLImageCompressor compressor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_compressor);

        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));

        // On recreation the list and counter come from saved state and compression goes on from
        // the counter.
        if(savedInstanceState!=null){
            images = savedInstanceState.getParcelableArrayList("paths");
            sizecompressed = savedInstanceState.getInt("sizecompressed");
        }else{
            Intent i = getIntent();
            // getParcelableArrayList requires FMDirList to be Parcelable. The same key is used for
            // the saved state.
            images = i.getExtras().getParcelableArrayList("paths");
            sizecompressed = 0;
        }

        sizetocompress = images.size();


        // The interstitial loads in the background and is shown by a later startCompress once
        // isLoaded reports true.
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");
        AdRequest adRequest2 = new AdRequest.Builder().addTestDevice("YOUR_SECOND_TEST_DEVICE_ID").addTestDevice("YOUR_TEST_DEVICE_ID").build();
        mInterstitialAd.loadAd(adRequest2);


        // Creates the adapter before any compression, so every row first shows "Pending...".
        renderList();


        sto = new TLStorage(getApplicationContext());
        hlp = new TLHelper(getApplicationContext());

        // Must run before startCompress, which passes these three values to the compressor.
        filesize = sto.getValueString("size");
        savepath = sto.getValueString("path");
        quality = sto.getValueString("quality");

        startCompress();



        MobileAds.initialize(getApplicationContext(), "YOUR_ADMOB_APP_ID");
        final AdView mAdView = (AdView)findViewById(R.id.adView);

        AdRequest adRequest = new AdRequest.Builder().addTestDevice("YOUR_TEST_DEVICE_ID").build();
        mAdView.loadAd(adRequest);

        final RelativeLayout.LayoutParams buttonLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        buttonLayoutParams.setMargins(0, 0, 0, 0);
        mRecyclerView.setLayoutParams(buttonLayoutParams);
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                // Leave room at the bottom for the banner once it is shown
                buttonLayoutParams.setMargins(0, 0, 0, (int) (CompressorActivity.convertDpToPixel(50f, getApplicationContext()) + 0.5));
                mRecyclerView.setLayoutParams(buttonLayoutParams);
                Log.e("Hello","AdLoaded");
            }
        });
    }

    public static float convertDpToPixel(float dp, Context context){
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        float px = dp * (metrics.densityDpi / (float) DisplayMetrics.DENSITY_DEFAULT);
        return px;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves the same keys that onCreate reads back. The adapter is created by renderList
        // during onCreate, so the keys are normally written.
        if(adapter!=null){
            outState.putParcelableArrayList("paths", images);
            outState.putInt("sizecompressed", sizecompressed);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event){
        boolean bfToReturn = false;
        // Build.VERSION.SDK is a string and is parsed here. Only the first back press (repeat
        // count 0) is handled, and it is routed to onBackPressed so that the result is set.
        if (Integer.parseInt(Build.VERSION.SDK) > Build.VERSION_CODES.ECLAIR && keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            Log.d("CDA", "onKeyDown Called");
            onBackPressed();
            bfToReturn = true;
        } else {
            bfToReturn = super.onKeyDown(keyCode, event);
        }
        return bfToReturn;
    }

    @Override
    public void onBackPressed() {
        // Returns the number finished so far, which may be fewer than sizetocompress.
        Intent intent = new Intent();
        intent.putExtra("compressed", sizecompressed);
        setResult(1, intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        // The running task must not go on for a closed screen; a recreated screen starts it again
        if(compressor!=null){
            compressor.cancel(false);
        }
        super.onDestroy();
    }

    /**
     * Ensures the interstitial shows at most once per activity instance. It is not saved, so a
     * recreated screen may show it again.
     */
    boolean adshow = false;
    // Compresses the images one after another; each finished task starts the next
    public void startCompress(){

        // Checked on every call, so an ad that finishes loading late still shows before a later
        // image.
        if(!adshow && mInterstitialAd.isLoaded()){
            adshow=true;
            mInterstitialAd.show();
        }

        // With 3 images the counter indexes 0, 1 and 2, and the call after the third callback sees
        // 3 and finishes. An empty list finishes at once.
        if(sizecompressed < sizetocompress) {
            final FMDirList fl = images.get(sizecompressed);
            compressor = new TLImageCompressor(getApplicationContext(), new TLCallback() {
                       // The next task starts only from this callback, so compressions never
                       // overlap.
                       @Override
                       public void processFinish(String output) {
                           Log.e("Output File", output);
                           fl.isSelected = true;
                           // isDirectory is reused as the "completed" flag that the adapter reads.
                           fl.isDirectory = true;
                           sizecompressed++;

                           Log.e("Compressed", "" + sizecompressed);
                           renderList();
                           startCompress();
                       }
                   });
            // The output keeps the source file name inside the save folder. For example, savepath
            // "dir" and foldername "a.jpg" give "dir/a.jpg".
            compressor.execute(fl.folderpath, savepath + "/" + fl.foldername, filesize, "2000", quality);
            // Marked right after execute, so the row shows "Compressing..." until the callback
            // runs.
            fl.isSelected = true;
            renderList();
        }else{
            Intent intent = new Intent();
            intent.putExtra("compressed", sizecompressed);
            setResult(1, intent);
            finish();
        }
    }


    /**
     * Creates and attaches the adapter once, and after that refreshes every row.
     */
    public void renderList(){
        if (adapter == null) {
            adapter = new ItemAdapter(getApplicationContext(), images);
            mRecyclerView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }


    public class ItemAdapter extends RecyclerView.Adapter<ItemAdapter.CustomViewHolder> {
        private ArrayList<FMDirList> items;
        private Context mContext;

        public class CustomViewHolder extends RecyclerView.ViewHolder {
            public TextView filename;
            private View clickview;
            public ImageView image;
            public ProgressBar progressbar;
            public TextView txtPending;

            public CustomViewHolder(View view) {
                super(view);
                clickview = view.findViewById(R.id.clickview);
                filename = (TextView) view.findViewById(R.id.filename);
                txtPending = (TextView) view.findViewById(R.id.txtPending);
                image = (ImageView) view.findViewById(R.id.image);
                progressbar = (ProgressBar) view.findViewById(R.id.progressbar);
            }
        }

        public ItemAdapter(Context context, ArrayList<FMDirList> items) {
            this.items = items;
            mContext = context;
        }

        @Override
        public CustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.list_view_compress, null);
            CustomViewHolder viewHolder = new CustomViewHolder(view);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(CustomViewHolder customViewHolder, int i) {
            final FMDirList entry = items.get(i);
            if (entry != null) {
                customViewHolder.filename.setText(entry.foldername);
                // Holders are recycled, so the status view is hidden first and then made visible
                // by exactly one of the branches below.
                customViewHolder.progressbar.setVisibility(View.GONE);
                customViewHolder.txtPending.setVisibility(View.GONE);
                Glide.with(getApplicationContext()).load(entry.folderpath).centerCrop().into(customViewHolder.image);

                // isDirectory marks a finished item, isSelected one in progress
                if(entry.isDirectory){
                    customViewHolder.txtPending.setVisibility(View.VISIBLE);
                    customViewHolder.txtPending.setText("Completed");
                    customViewHolder.txtPending.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.green));
                }else if(entry.isSelected){
                    customViewHolder.txtPending.setVisibility(View.VISIBLE);
                    customViewHolder.txtPending.setText("Compressing...");
                    customViewHolder.txtPending.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.blue));
                }else{
                    customViewHolder.txtPending.setVisibility(View.VISIBLE);
                    customViewHolder.txtPending.setText("Pending...");
                    customViewHolder.txtPending.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.yellow));
                }
            }
        }

        @Override
        public int getItemCount() {
            // A null list counts as zero rows.
            return (null != items ? items.size() : 0);
        }
    }


}
