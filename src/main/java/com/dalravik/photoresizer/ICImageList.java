/*
 * Parcelable holder for an image file's name, path, width, height and size, all kept as strings.
 * writeToParcel writes the five fields in one fixed order and the Parcel constructor reads them
 * back in that same order, so adding or moving a field means changing both. CREATOR rebuilds
 * instances from that Parcel constructor.
 */
package com.dalravik.photoresizer;

import android.os.Parcel;
import android.os.Parcelable;

public class ICImageList implements Parcelable
{
    /**
     * Required Public name for storing the Filename and filepath
     */
    public String filename;
    public String filepath;
    /**
     * The field defaults apply only before a constructor runs. Both constructors assign all five
     * fields.
     */
    public String width = "0";
    public String height = "";
    public String size = "";

    public ICImageList(String fname,String fpath, String fwidth,String fheight,String fsize)
    {
        this.filename = fname;
        this.filepath = fpath;
        this.width = fwidth;
        this.height = fheight;
        this.size = fsize;
    }

    public ICImageList(Parcel in)
    {
      this.filename  = in.readString();
      this.filepath = in.readString();
      this.width = in.readString();
      this.height = in.readString();
      this.size = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator CREATOR = new Creator() {

        @Override
        public ICImageList createFromParcel(Parcel in) {
                return  new ICImageList(in);
        }

        @Override
        public ICImageList[] newArray(int i) {
            return new ICImageList[i];
        }
    };

    @Override
    public void writeToParcel(Parcel parcel, int i)
    {
        parcel.writeString(this.filename);
        parcel.writeString(this.filepath);
        parcel.writeString(this.width);
        parcel.writeString(this.height);
        parcel.writeString(this.size);
    }

}
