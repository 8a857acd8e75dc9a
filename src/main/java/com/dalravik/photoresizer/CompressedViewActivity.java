/*
 * Lists the image files found directly in the folder saved under the "path" key, showing each
 * file's name, pixel dimensions and readable size. onCreate scans that folder, keeps the files
 * whose extension passes filterContent, reads only their image bounds, and sorts them by name. It
 * then hands the list to a RecyclerView adapter, or shows report_noreport when nothing matched.
 * filelist is one list shared by the activity and the adapter, so positions from row listeners
 * index straight into it for viewing and deleting. A banner ad adds a bottom margin to mainLayout
 * once it loads.
 */
package com.dalravik.photoresizer;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import utility.TLHelper;
import utility.TLStorage;

public class CompressedViewActivity extends AppCompatActivity {
    private ItemAdapter adapter;
    /**
     * The adapter holds this same list object, so removals made here show up after
     * notifyDataSetChanged.
     */
    ArrayList<ICImageList> filelist = new ArrayList<ICImageList>();
    /**
     * filterContent tests an extension with contains on this whole string, so the | separators are
     * never split out.
     */
    public String FILE_TYPES = "jpg|png|jpeg|gif";
    private RecyclerView mRecyclerView;
    TextView report_noreport;
    public TLStorage sto;
    public TLHelper hlp;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_compressed_view);
        // The activity itself, not the application context, is kept so that the adapter's
        // AlertDialog gets an activity context.
        mContext = this;
        report_noreport = (TextView)findViewById(R.id.report_noreport);
        report_noreport.setVisibility(View.GONE);
        sto = new TLStorage(getApplicationContext());
        hlp = new TLHelper(getApplicationContext());

        // listFiles returns null when this path is not a readable directory; the null check below
        // then leaves the list empty.
        String path = sto.getValueString("path");

        File resizedDir = new File(path);
        File[] resizedFiles =  resizedDir.listFiles();
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getApplicationContext());
        mRecyclerView.setLayoutManager(linearLayoutManager);
        // mainLayout is a field declared further down. It must be assigned here, before the ad
        // listener can change its layout params.
        mainLayout = findViewById(R.id.mainLayout);


        MobileAds.initialize(getApplicationContext(), "YOUR_ADMOB_APP_ID");
        final AdView mAdView = (AdView)findViewById(R.id.adView);

        AdRequest adRequest = new AdRequest.Builder().addTestDevice("YOUR_TEST_DEVICE_ID").build();
        mAdView.loadAd(adRequest);

        // Margins start at zero, so the layout uses the full height until a banner actually loads.
        final RelativeLayout.LayoutParams buttonLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        buttonLayoutParams.setMargins(0, 0, 0, 0);
        mainLayout.setLayoutParams(buttonLayoutParams);
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                // Leave room at the bottom for the banner once it is shown
                buttonLayoutParams.setMargins(0, 0, 0, (int) (CompressedViewActivity.convertDpToPixel(50f, getApplicationContext()) + 0.5));
                mainLayout.setLayoutParams(buttonLayoutParams);
            }
        });

        if (resizedFiles != null) {
            for (File file : resizedFiles) {
                // Directories are skipped here and again inside filterContent, so only plain files
                // are listed.
                if (!file.isDirectory()) {
                    String filename = file.getName();
                    if (filterContent(file)) {
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        // With inJustDecodeBounds set, decodeFile allocates no pixels and only
                        // fills outWidth and outHeight. Both stay -1 if the file cannot be
                        // decoded.
                        options.inJustDecodeBounds = true;
                        BitmapFactory.decodeFile(file.getAbsolutePath(), options);
                        int imageHeight = options.outHeight;
                        int imageWidth = options.outWidth;
                        String filesize = size(file.length());
                        filelist.add(new ICImageList(filename,file.getPath(),Integer.toString(imageWidth),Integer.toString(imageHeight), filesize));
                    }
                }
            }
        }

        // The sort ignores case, so "b.jpg" comes after "A.jpg". Row positions, the gallery
        // selection and delete indexes all refer to this sorted order.
        Collections.sort (filelist, new Comparator<ICImageList>() {
            public int compare(ICImageList lhs, ICImageList rhs) {
                return lhs.filename.toLowerCase().compareTo(rhs.filename.toLowerCase());
            }
        });

        // An empty folder, a missing folder and a folder with no matching files all end up here.
        if(filelist.size()==0){
            report_noreport.setVisibility(View.VISIBLE);
        }

        adapter = new ItemAdapter(getApplicationContext(),filelist);

        mRecyclerView.setAdapter(adapter);

    }


    /**
     * Uses 1024-based units and switches to MB only when the size is strictly above one MiB. For
     * example, 1,572,864 bytes gives "1.5 MB", 512,000 bytes gives "500.0 KB", exactly 1,048,576
     * bytes gives "1024.0 KB", and 0 gives "0.0 KB". DecimalFormat follows the default locale, so
     * the decimal mark may be a comma.
     */
    public String size(long size)
    {
            String hrSize;
            double k = size/1024.0;
            double m = ((size/1024.0)/1024.0);

            DecimalFormat dec = new DecimalFormat("0.0");

            if ( m>1 )
            {
                hrSize = dec.format(m).concat(" MB");
            }
            else
            {
                hrSize = dec.format(k).concat(" KB");
            }

        return hrSize;
    }


    /**
     * densityDpi / DENSITY_DEFAULT (160) is the dp-to-px scale, so 50 dp at 480 dpi gives 150 px.
     * Callers add 0.5 before the int cast to round to the nearest pixel.
     */
    public static float convertDpToPixel(float dp, Context context){
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        float px = dp * (metrics.densityDpi / (float) DisplayMetrics.DENSITY_DEFAULT);
        return px;
    }

    /**
     * The extension is the text after the last dot, lowercased. A name with no dot, such as
     * "photo", is tested as a whole. Because the test is a substring check, "JPG" and "jpeg" both
     * pass.
     */
    public boolean filterContent(File file){
        boolean pick = false;
        if (!file.isDirectory()) {
            // An empty FILE_TYPES would match every extension through contains, so this guard
            // makes it pick nothing instead.
            if (!FILE_TYPES.isEmpty()) {
                String[] filenameArray = file.getName().split("\\.");
                String extension = filenameArray[filenameArray.length - 1];
                if (FILE_TYPES.contains(extension.toLowerCase())){
                    pick = true;
                }
            }
        }
        return pick;
    }

    /**
     * Shares the file as a file Uri with type image/jpeg, whatever the extension is. The chooser
     * title is the app label followed by " App".
     */
    public void shareFile(String path) {
        Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
        shareIntent.setType("image/jpeg");
        shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
        startActivity(Intent.createChooser(shareIntent, getApplicationName(getApplicationContext()) + " App"));
    }

    /**
     * Reads the label string resource that is declared for the application.
     */
    public static String getApplicationName(Context context) {
        int stringId = context.getApplicationInfo().labelRes;
        return context.getString(stringId);
    }

    /**
     * File.delete reports failure by returning false rather than by throwing, so the toast appears
     * only when an exception is thrown. The row is removed from filelist in every case.
     */
    public void deleteFile(String path, int position) {
        File f = new File(path);

        try{
            f.delete();
        }catch(Exception e){
            hlp.showToast("Unable to delete");
        }

        filelist.remove(position);
        // A full refresh rebinds every row, so the positions captured by each row's listeners
        // match the shortened list again.
        adapter.notifyDataSetChanged();
    }

    View mainLayout;
    Context mContext;
    /**
     * The whole list travels under "items" and the tapped index under "selection". ArrayList makes
     * putExtra choose its Serializable overload.
     */
    public void showGallery(int position){
        Intent i = new Intent(this,GalleryView.class);
        i.putExtra("items",filelist);
        i.putExtra("selection",position);
        startActivity(i);
    }

    /**
     * An inner class, so its listeners call the activity's showGallery, deleteFile and shareFile
     * directly.
     */
    public class ItemAdapter extends RecyclerView.Adapter<ItemAdapter.CustomViewHolder> {
        private ArrayList<ICImageList> items;

        public class CustomViewHolder extends RecyclerView.ViewHolder {
            public TextView filename;
            public TextView txtAttributes;
            public View btnShare;
            private View clickview;
            public ImageView image;

            public CustomViewHolder(View view) {
                super(view);
                clickview = view.findViewById(R.id.clickview);
                filename = (TextView) view.findViewById(R.id.filename);
                txtAttributes = (TextView) view.findViewById(R.id.txtAttributes);
                btnShare = view.findViewById(R.id.btnShare);
                image = (ImageView) view.findViewById(R.id.image);
            }
        }

        public ItemAdapter(Context context, ArrayList<ICImageList> items) {
            this.items = items;
        }

        @Override
        public CustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.list_view_compressed, null);
            CustomViewHolder viewHolder = new CustomViewHolder(view);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(CustomViewHolder customViewHolder, final int i) {
            // entry and i are captured by the listeners below and go stale until the next rebind.
            final ICImageList entry = items.get(i);
            Log.e("Files","ujjj");
            if (entry != null) {
                customViewHolder.filename.setText(entry.filename);

                // This resource is replaced two lines later by file_image, which stays visible
                // until Glide finishes loading the file.
                customViewHolder.image.setImageResource(R.drawable.file);


                String attributes = "Dimension: "+entry.width+" x "+entry.height+" px  Size: "+entry.size;
                customViewHolder.txtAttributes.setText(attributes);
                customViewHolder.image.setImageResource(R.drawable.file_image);
                // Glide loads the image from its file path, center-cropped to the view, so large
                // files are not decoded at full size here.
                Glide.with(getApplicationContext()).load(entry.filepath).centerCrop().into(customViewHolder.image);



                // Returning true consumes the long press, so the plain click listener does not
                // also open the gallery.
                customViewHolder.clickview.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        final CharSequence[] items = {"View", "Delete"};

                        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                        builder.setTitle("Choose An Action");
                        builder.setItems(items, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int item) {


                                // Index 0 is "View" and index 1 is "Delete", matching the order of
                                // the items array.
                                if (item == 0) {
                                    showGallery(i);
                                }

                                if (item == 1) {
                                    deleteFile(entry.filepath, i);
                                }
                            }
                        });
                        builder.show();
                        return true;
                    }
                });

                customViewHolder.clickview.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showGallery(i);
                    }
                });

                customViewHolder.btnShare.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        shareFile(entry.filepath);
                    }
                });

            }
        }

        @Override
        public int getItemCount() {
            // A null list counts as zero rows.
            return (null != items ? items.size() : 0);
        }
    }
}
