/*
 * Holds one dictionary entry, its index row id, headword and definition, and travels between
 * Android components as a Parcelable. The definition is filled only by getC, which passes the row
 * id to the native DataAccess reader. getShort builds a one-line preview from whatever getC last
 * stored. The parcel constructor and writeToParcel must keep the same field order.
 */
package vn.com.elnetec.fvedict;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.UnsupportedEncodingException;

public class DictObject implements Parcelable {
    private int rowid;
    private String w;
    private String c;

    /**
     * Reads the fields in the order writeToParcel writes them: rowid, then w, then c.
     */
    protected DictObject(Parcel in) {
        rowid = in.readInt();
        w = in.readString();
        c = in.readString();
    }

    public static final Creator<DictObject> CREATOR = new Creator<DictObject>() {
        @Override
        public DictObject createFromParcel(Parcel in) {
            return new DictObject(in);
        }

        @Override
        public DictObject[] newArray(int size) {
            return new DictObject[size];
        }
    };

    public DictObject()
    {
        rowid=0;
        w="";
        c="";
    }

    public int getRowid() {
        return rowid;
    }

    public void setRowid(int rowid) {
        this.rowid = rowid;
    }

    public String getW() {
        return w;
    }

    public void setW(String w) {
        this.w = w;
    }

    /**
     * Replaces line breaks with spaces, cuts the text to at most 70 characters and always appends
     * " ...". A 100-character definition gives 70 characters plus the suffix, and an empty one
     * gives " ...". The preview stays empty until getC has run.
     */
    public String getShort() {
        String tmp = this.c.replace("\n"," ").replace("\r"," ");
        int l= tmp.length();
        if(tmp.length()<70)
        {
            l=tmp.length();
        }
        else l=70;
        tmp= tmp.substring(0,l) + " ...";
        return tmp;
    }

    /**
     * Decodes the native bytes as UTF-8, turns each tab into CR LF CR, then stores and returns the
     * result. If decoding throws, c stays empty.
     */
    public String getC(String path) {
        DataAccess d = new DataAccess(path);
        this.c="";
        try {
            this.c = new String(d.GetDataById(rowid,path),"UTF-8").replace("\t","\r\n\r");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return this.c;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(rowid);
        parcel.writeString(w);
        parcel.writeString(c);
    }

}
