/*
 * Implements a folder and file picker: it lists one directory at a time in a RecyclerView and
 * hands the chosen path or paths back to the caller in the result extra "path". The SELECTOR_TYPE
 * and FILE_TYPES extras fix the mode and the file filter in onCreate. setListForDir is the central
 * step: it refills the shared folderlist in place through filterContent and sorting, and then
 * refreshes ItemAdapter. Row taps, the back key and the button handlers call back into
 * setListForDir or into one of the finishing methods. The result is a String in folder and
 * single-file mode and an ArrayList of FMDirList in multiple mode, always with result code 1.
 */
package com.dalravik.photoresizer;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

public class FMSelectorActivityOld extends AppCompatActivity
{


    private RecyclerView mRecyclerView;

    /**
     * Backing list for the adapter. ItemAdapter keeps a reference to this same object, so once the
     * adapter exists the list must be changed in place (clear and add), not reassigned, or the
     * view would show a stale list.
     */
    ArrayList<FMDirList> folderlist = new ArrayList<FMDirList>();
    private ItemAdapter adapter;

     /**
      * Directory now on screen. It is set only in setListForDir or on restore, and it is read for
      * back navigation, folder creation and the folder-mode result.
      */
     File m_currentDir;



    public static int  SELECT_DIR = 1;
    public static int  SELECT_FILE = 2;
    public static int  SELECT_FILE_MULTIPLE = 3;

    /**
     * Used only to choose row icons. The checks are substring tests on these pipe-separated
     * strings, so they never filter what is listed.
     */
    public static String  FILE_IMAGE  = "jpg|png|jpeg|gif";
    public static String  FILE_VIDEO  = "mov|avi|mp4|mkv|3gp|mpg|mpeg|mov";

    /**
     * Pipe-separated extension filter, in the same form as FILE_IMAGE. When it is empty, every
     * file passes filterContent.
     */
    public String FILE_TYPES  = "";
    public ArrayList<String> FILE_TYPES_ALLOWED = new ArrayList<String>();

    /**
     * Values line up with SELECT_DIR, SELECT_FILE and SELECT_FILE_MULTIPLE; the default is
     * folder mode.
     */
    public int SELECTOR_TYPE  = SELECT_DIR;

    public TextView pathtext ;
    /**
     * Bottom bars: layoutFolder is shown only in folder mode and layoutSelector only in
     * multiple-file mode. Both start hidden in onCreate.
     */
    View layoutFolder ;
    View layoutSelector ;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fmselector);

        Intent i = getIntent();
        Bundle b = i.getExtras();
        if (b != null)
        {
            try
            {
                // getInt returns 0 when the key is missing, so the folder-mode default stays
                // unless a positive value is passed. A value above 3 is stored but matches no
                // branch below, so the title is not set and both bars stay hidden.
                if(b.getInt("SELECTOR_TYPE")>0)
                {
                    SELECTOR_TYPE = b.getInt("SELECTOR_TYPE");
                }

                if(b.getString("FILE_TYPES")!=null)
                {
                    FILE_TYPES = b.getString("FILE_TYPES");
                }

            } catch (Exception e) {

            }
        }

        layoutFolder = findViewById(R.id.layoutFolder);
        layoutSelector = findViewById(R.id.layoutSelector);

        // Both bars are hidden first so that the mode check below only has to turn on the one it
        // needs.
        layoutFolder.setVisibility(View.GONE);
        layoutSelector.setVisibility(View.GONE);

        this.mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        this.mRecyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));


        pathtext = (TextView) findViewById(R.id.txtCurrPath);


        ActionBar ab = getSupportActionBar();
        if(SELECTOR_TYPE==SELECT_DIR)
        {
            ab.setTitle("Select Folder");
            layoutFolder.setVisibility(View.VISIBLE);
        }
        else if(SELECTOR_TYPE==SELECT_FILE)
        {
            ab.setTitle("Select File");
        }
        else if(SELECTOR_TYPE==SELECT_FILE_MULTIPLE)
        {
            ab.setTitle("Select Files");
            layoutSelector.setVisibility(View.VISIBLE);
        }


        // On recreation the list and the directory come back from onSaveInstanceState, without a
        // new disk scan. The adapter is built here because adapter is still null in a new
        // instance.
        if (savedInstanceState != null)
        {
            folderlist = savedInstanceState.getParcelableArrayList("folderlist");
            m_currentDir = new File(savedInstanceState.getString("m_currentDir"));

            adapter = new ItemAdapter(getApplicationContext(),folderlist);
            this.mRecyclerView.setAdapter(adapter);
            pathtext.setText(m_currentDir.getPath());

        }
        else
        {
            // A fresh start always begins at the external storage root.
            String root = Environment.getExternalStorageDirectory().getAbsolutePath();
            setListForDir(root);

        }


    }


    @Override
    public void onSaveInstanceState(Bundle outState) {

        // State is saved only once an adapter exists, which is after the first listing or a
        // restore, so m_currentDir is set by then.
        if (adapter != null) {
            outState.putParcelableArrayList("folderlist", folderlist);
            outState.putString("m_currentDir",m_currentDir.getPath());
        }

        super.onSaveInstanceState(outState);
    }


    /**
     * Decides whether one entry is listed. Folder mode keeps only directories. Both file modes
     * always keep directories, so navigation still works, and they keep files only when the
     * extension passes FILE_TYPES.
     */
    public boolean filterContent(File file)
    {
        boolean ret = true;

        if(SELECTOR_TYPE==SELECT_DIR )
        {
            if(!file.isDirectory())
            {
                ret = false;
            }
        }
        else if(SELECTOR_TYPE==SELECT_FILE || SELECTOR_TYPE==SELECT_FILE_MULTIPLE)
        {
            if(!file.isDirectory())
            {

                // The test is a substring test on the lowercased extension. With FILE_TYPES
                // "jpg|png", photo.JPG gives "jpg" and is kept, while clip.mp4 is dropped.
                if(!FILE_TYPES.isEmpty())
                {
                    // The extension is whatever follows the last dot. "a.b.PNG" gives "PNG", and a
                    // name with no dot such as "README" gives the whole name.
                    String[] filenameArray = file.getName().split("\\.");
                    String extension = filenameArray[filenameArray.length - 1];

                    if(!FILE_TYPES.contains(extension.toLowerCase()))
                    {
                        ret = false;
                    }
                }

            }
        }

        return ret;
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {

        boolean result = true;

        // Only the first, non-repeating press of the back key is routed to onBackPressed, so
        // holding the key does not climb several folders at once. Every other key goes to the
        // default handling.
        if (Integer.parseInt(Build.VERSION.SDK) > Build.VERSION_CODES.ECLAIR
                && keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            Log.d("CDA", "onKeyDown Called");
            onBackPressed();
        }
        else
        {
            result = super.onKeyDown(keyCode, event);
        }

        return result;

    }

    @Override
    public void onBackPressed() {
        // Back moves to the parent folder. Only at the filesystem root does it finish, returning
        // "" in folder and single-file mode and an empty list in multiple mode.
        if(m_currentDir.getParent()!=null)
        {
            setListForDir(m_currentDir.getParent());
        }
        else
        {
            Intent intent = new Intent();
            if(SELECTOR_TYPE!=SELECT_FILE_MULTIPLE)
            {
                intent.putExtra("path", "");
            }
            else
            {
                ArrayList<FMDirList> selectedpath = new ArrayList<>();
                intent.putExtra("path", selectedpath);
            }


            setResult(1, intent);
            finish();
        }
    }

    /**
     * Rebuilds the listing for one path and updates the path label. Entries are added in this
     * order: a "..." entry pointing at the parent (absent at the filesystem root), then
     * directories, then files, each passed through filterContent. After that the list is sorted
     * and the adapter is created or told that the data changed.
     */
    public void setListForDir(String path)
    {
        // The clear must come first, because the same list object is reused for every directory.
        folderlist.clear();
        pathtext.setText(path);
        m_currentDir = new File(path);


        if(m_currentDir.getParent()!=null)
        {
            folderlist.add(new FMDirList("...",m_currentDir.getParent(),"", true,false,""));
        }

        // listFiles returns null when the path is not a readable directory. In that case only the
        // "..." entry (if any) is listed.
        File[] contents = m_currentDir.listFiles();

        if (contents != null)
        {
            // The first pass adds directories and the second adds files. The inner isDirectory
            // tests repeat the outer one, so the first pass only ever takes its directory branch
            // and the second only its file branch.
            for (File file : contents)
            {
                if (file.isDirectory())
                {

                    String filename = file.getName();
                    if(filterContent(file))
                    {
                        if (file.isDirectory()) {
                            folderlist.add(new FMDirList(filename, file.getPath(), "", true,false,""));
                        } else {

                            String[] filenameArray = filename.split("\\.");
                            String extension = filenameArray[filenameArray.length - 1];

                            Date lastModDate = new Date(file.lastModified());
                            folderlist.add(new FMDirList(filename, file.getPath(), extension.toLowerCase(), false,false,lastModDate.toString()));
                        }
                    }
                }
            }
            for (File file : contents)
            {
                if (!file.isDirectory())
                {

                    String filename = file.getName();
                    if(filterContent(file))
                    {
                        if (file.isDirectory()) {
                            folderlist.add(new FMDirList(filename, file.getPath(), "",true,false,""));
                        } else {

                            String[] filenameArray = filename.split("\\.");
                            String extension = filenameArray[filenameArray.length - 1];

                            Date lastModDate = new Date(file.lastModified());
                            // File rows show the modification time as weekday, year.month.day,
                            // then a 12-hour time with an AM/PM marker.
                            SimpleDateFormat ft = new SimpleDateFormat("E yyyy.MM.dd 'at' hh:mm:ss a");

                            folderlist.add(new FMDirList(filename, file.getPath(), extension.toLowerCase(), false,false,ft.format(lastModDate)));
                        }
                    }
                }
            }

        }


        // Sort the folders alphabetically
        Collections.sort(folderlist, new Comparator<FMDirList>() {

            // Two directories, or two files, are compared by lowercase name. A directory paired
            // with a file returns 0. The "..." entry counts as a directory, and because '.'
            // precedes letters and digits it sorts ahead of any directory whose name starts with
            // one.
            @Override
            public int compare(FMDirList  lhs, FMDirList  rhs)
            {
                int ret = 0;
                if(lhs.isDirectory && rhs.isDirectory)
                {
                    ret =  lhs.foldername.toLowerCase().compareTo(rhs.foldername.toLowerCase());
                }
                else if(!lhs.isDirectory && !rhs.isDirectory)
                {
                    ret =  lhs.foldername.toLowerCase().compareTo(rhs.foldername.toLowerCase());
                }

                return ret;
            }
        });



        // The first listing creates the adapter. Later listings only notify it, which works
        // because the adapter holds this same list.
        if(adapter==null)
        {
            adapter = new ItemAdapter(getApplicationContext(),folderlist);
            this.mRecyclerView.setAdapter(adapter);
        }
        else
        {
            adapter.notifyDataSetChanged();
        }


    }

    public void selectPath(View v)
    {


        // Folder mode returns the directory currently shown, not a tapped row.
        if(SELECTOR_TYPE==SELECT_DIR)
        {
            Intent intent = new Intent();
            intent.putExtra("path", m_currentDir.getPath());
            setResult(1, intent);
            finish();
        }
        else
        {
            // The other modes return copies of the file entries whose isSelected flag is set, in
            // list order. Directories are never included, and the list is empty when nothing is
            // ticked.
            ArrayList<FMDirList> selectedpath = new ArrayList<>();
            for (int j=0;j<folderlist.size();j++)
            {
                FMDirList dl = folderlist.get(j);
                if(dl.isSelected && !dl.isDirectory)
                {
                    selectedpath.add(new FMDirList(dl.foldername, dl.folderpath, dl.extension, dl.isDirectory,dl.isSelected,dl.lastmod));
                }
            }

            Intent intent = new Intent();
            intent.putExtra("path", selectedpath);
            setResult(1, intent);
            finish();
        }
    }


    public void cancelPath(View v)
    {

        Intent intent = new Intent();
        // Cancel uses the same empty results as backing out at the root: "" in folder and
        // single-file mode, and an empty list in multiple mode.
        if(SELECTOR_TYPE!=SELECT_FILE_MULTIPLE)
        {
            intent.putExtra("path", "");
        }
        else
        {
            ArrayList<FMDirList> selectedpath = new ArrayList<>();
            intent.putExtra("path", selectedpath);
        }


        setResult(1, intent);
        finish();

    }

    /**
     * Prompts for a name and, on Create, passes the typed text to createFolderFinal. Cancel just
     * closes the dialog.
     */
    public void createFolder(View v)
    {
        LayoutInflater layoutInflater = LayoutInflater.from(getApplicationContext());
        View promptsView = layoutInflater.inflate(R.layout.prompt_edit, null);

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                this);

        alertDialogBuilder.setTitle("Create Folder");

        alertDialogBuilder.setView(promptsView);

        final EditText textbox = (EditText) promptsView.findViewById(R.id.textbox);
        // set dialog message
        alertDialogBuilder
                .setCancelable(true)
                .setPositiveButton("Create",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                createFolderFinal(textbox.getText().toString());
                            }
                        })
                .setNegativeButton("Cancel",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });

        // create alert dialog
        AlertDialog alertDialog = alertDialogBuilder.create();

        // show it
        alertDialog.show();

    }

    public void createFolderFinal(String foldername)
    {
        // The name is joined onto the current path and the listing is then rebuilt, so the new
        // folder appears. mkdirs creates nested names such as "a/b" in one step, and an empty name
        // resolves to the current folder itself, which already exists.
        createDirIfNotExists(m_currentDir.getPath() + File.separator + foldername);
        setListForDir(m_currentDir.getPath());
    }


    /**
     * Returns false only when the path is missing and mkdirs fails. A path that already exists
     * returns true without any change.
     */
    public boolean createDirIfNotExists(String path) {
        boolean ret = true;

        Log.e("Create Path",path);

        File file = new File(path);
        if (!file.exists()) {
            if (!file.mkdirs()) {
                Log.e("TravellerLog :: ", "Problem creating Image folder");
                ret = false;
            }
        }
        return ret;
    }

    /**
     * Called from a row tap in single-file mode. It returns the tapped file's path and closes the
     * picker.
     */
    public void singleFileSelected(String path)
    {
        Intent intent = new Intent();
        intent.putExtra("path", path);
        setResult(1, intent);
        finish();
    }

    /**
     * Marks every file entry as selected and leaves directories and the "..." entry as they are.
     * The notify call then redraws the checkboxes from the flags.
     */
    public  void selectAll(View v)
    {

        for (int j=0;j<folderlist.size();j++) {
            FMDirList dl =  folderlist.get(j);
            if(!dl.isDirectory) {
                dl.isSelected = true;
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Binds folderlist entries to list_view_dir rows and sends taps back to the activity's
     * methods.
     */
    public class ItemAdapter extends RecyclerView.Adapter<ItemAdapter.CustomViewHolder>  {
        private ArrayList<FMDirList> items;
        private Context mContext;



        public class CustomViewHolder extends RecyclerView.ViewHolder {

            private View clickview;
            private TextView foldername;
            public TextView filename;
            public TextView lastmodified;
            public CheckBox  checkBox;
            public View fileContainer;
            public ImageView image;


            public CustomViewHolder(View view) {
                super(view);

                this.clickview = view.findViewById(R.id.clickview);
                this.foldername = (TextView) view.findViewById(R.id.foldername);
                this.filename = (TextView) view.findViewById(R.id.filename);
                this.lastmodified = (TextView) view.findViewById(R.id.filemodified);
                this.checkBox = (CheckBox) view.findViewById(R.id.checkBox);
                this.fileContainer = view.findViewById(R.id.fileContainer);
                this.image = (ImageView) view.findViewById(R.id.image);

        }
        }

        public ItemAdapter(Context context, ArrayList<FMDirList> items) {
            this.items = items;
            this.mContext = context;
        }

        @Override
        public CustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.list_view_dir, null);
            CustomViewHolder viewHolder = new CustomViewHolder(view);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(final CustomViewHolder customViewHolder, int i)
        {


            final FMDirList entry = items.get(i);

            // Every view the holder touches is set again on each bind, because holders are
            // recycled between directory and file rows.
            if(entry!=null)
            {
                customViewHolder.foldername.setText(entry.foldername);
                customViewHolder.filename.setText(entry.foldername);
                // A recycled row may still load the thumbnail of its former file over this icon
                Glide.clear(customViewHolder.image);

                if(entry.isDirectory)
                {
                    customViewHolder.foldername.setVisibility(View.VISIBLE);
                    customViewHolder.fileContainer.setVisibility(View.GONE);
                    customViewHolder.image.setImageResource(R.drawable.folder);

                }
                else
                {
                    customViewHolder.image.setImageResource(R.drawable.file);
                    customViewHolder.foldername.setVisibility(View.GONE);
                    customViewHolder.fileContainer.setVisibility(View.VISIBLE);
                    customViewHolder.lastmodified.setText(entry.lastmod);
                    // The checkbox is always set from the entry's flag, so a recycled row never
                    // keeps the tick of the entry it showed before.
                    if(entry.isSelected)
                    {
                        customViewHolder.checkBox.setChecked(true);
                    }
                    else
                    {
                        customViewHolder.checkBox.setChecked(false);
                    }

                    if(SELECTOR_TYPE==SELECT_FILE_MULTIPLE)
                    {
                        customViewHolder.checkBox.setVisibility(View.VISIBLE);
                    }
                    else
                    {
                        customViewHolder.checkBox.setVisibility(View.GONE);
                    }


                    // The video list is tested before the image list, and only image files get a
                    // Glide thumbnail. A file that matches neither list keeps the plain file icon.
                    if(FILE_VIDEO.contains(entry.extension))
                    {
                        customViewHolder.image.setImageResource(R.drawable.file_video);
                    }
                    else if(FILE_IMAGE.contains(entry.extension))
                    {
                        customViewHolder.image.setImageResource(R.drawable.file_image);

                        // The image icon set just above shows until Glide delivers the
                        // center-cropped thumbnail of the file at folderpath.
                        Glide.with(getApplicationContext())
                                .load(entry.folderpath)
                                .centerCrop()
                                .into(customViewHolder.image);

                    }

                }
                // The listener captures this row's entry. A directory tap navigates into it, and
                // in single-file mode a file tap returns it at once. In the other file mode a tap
                // toggles the selection, and in folder mode no file rows are listed.
                customViewHolder.clickview.setOnClickListener(new View.OnClickListener()
                {
                    public void onClick(View v)
                    {
                        if(entry.isDirectory)
                        {
                            setListForDir(entry.folderpath);
                        }
                        else
                        {

                            // Check the SELECTOR TYPE
                            if(SELECTOR_TYPE==SELECT_FILE)
                            {
                                singleFileSelected(entry.folderpath);
                            }
                            else
                            {
                                // The checkbox and the entry flag are flipped together: the flag
                                // is what selectPath reads and what the next bind restores.
                                if(customViewHolder.checkBox.isChecked())
                                {
                                    customViewHolder.checkBox.setChecked(false);
                                    entry.isSelected = false;
                                }
                                else
                                {
                                    customViewHolder.checkBox.setChecked(true);
                                    entry.isSelected = true;
                                }

                            }

                        }
                    }
                });

            }

        }

        @Override
        public int getItemCount() {
            // Returns 0 when there is no list.
            return (this.items != null) ? items.size() : 0;
        }
    }


}
