/*
 * Parcelable holder for a file's name and path. writeToParcel writes filename and then filepath,
 * and the Parcel constructor reads them back in that same order, so the two must change together.
 * CREATOR rebuilds instances from that Parcel constructor.
 */
package com.dalravik.photoresizer;

import android.os.Parcel;
import android.os.Parcelable;

public class ICGalleryList implements Parcelable
{
    /**
     * Required Public name for storing the Filename and filepath
     */
    public String filename;
    public String filepath;


    public ICGalleryList(String fname,String fpath)
    {
        this.filename = fname;
        this.filepath = fpath;
    }

    public ICGalleryList(Parcel in)
    {
        this.filename  = in.readString();
        this.filepath = in.readString();

    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator CREATOR = new Creator() {

        @Override
        public ICGalleryList createFromParcel(Parcel in) {
            return  new ICGalleryList(in);
        }

        @Override
        public ICGalleryList[] newArray(int i) {
            return new ICGalleryList[i];
        }
    };


    @Override
    public void writeToParcel(Parcel parcel, int i)
    {
        parcel.writeString(this.filename);
        parcel.writeString(this.filepath);
    }

}
