/*
 * Holds one picker row, either a folder or a file, with its name, path, extension, two flags and
 * last-modified text. It travels between activities as a Parcelable, for example inside the
 * "paths" list that MainActivity hands to CompressorActivity. The Parcel constructor must read
 * exactly the sequence that writeToParcel writes, with each boolean stored as a single byte, so
 * that CREATOR can rebuild the entries on the receiving side.
 */
package com.dalravik.photoresizer;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable picker entry, a folder or a file. writeToParcel and the Parcel constructor keep the
 * constructor's field order.
 */
public class FMDirList implements Parcelable
{
    public String foldername;
    public String folderpath;
    /**
     * The picker tests expect this in lower case and without the dot, for example "jpg" for b.JPG.
     */
    public String extension;
    public boolean isDirectory;
    /**
     * The multiple picker sets this when a row is ticked, and the entries it returns carry it.
     */
    public boolean isSelected;
    public String lastmod;

    public FMDirList(String fname, String fpath, String fextension, boolean fisDirectory, boolean fisSelected, String flastmod)
    {
        this.foldername = fname;
        this.folderpath = fpath;
        this.extension = fextension;
        this.isDirectory = fisDirectory;
        this.isSelected = fisSelected;
        this.lastmod = flastmod;
    }

    public FMDirList(Parcel in)
    {
        this.foldername = in.readString();
        this.folderpath = in.readString();
        this.extension = in.readString();
        // Any byte other than 0 reads as true, which matches the 1 or 0 that writeToParcel stores
        // for each flag.
        this.isDirectory = in.readByte() != 0;
        this.isSelected = in.readByte() != 0;
        this.lastmod = in.readString();
    }

    @Override
    public int describeContents() {
        // Returns 0 because only strings and bytes are written, with no file descriptors.
        return 0;
    }

    public static final Creator CREATOR = new Creator() {

        @Override
        public FMDirList createFromParcel(Parcel in) {
            return new FMDirList(in);
        }

        @Override
        public FMDirList[] newArray(int i) {
            return new FMDirList[i];
        }
    };

    @Override
    public void writeToParcel(Parcel parcel, int i)
    {
        parcel.writeString(this.foldername);
        parcel.writeString(this.folderpath);
        parcel.writeString(this.extension);
        parcel.writeByte((byte) (this.isDirectory ? 1 : 0));
        parcel.writeByte((byte) (this.isSelected ? 1 : 0));
        parcel.writeString(this.lastmod);
    }

}
