/*
 * Describes one saved QR entry with its url, title, date text and timestamp, plus two selection
 * flags. It implements Parcelable, so Android components can pass it through a Parcel and rebuild
 * it on the other side.
 */
package com.velravio.data;

import android.os.Parcel;
import android.os.Parcelable;

public class QrList implements Parcelable {
    public String url;
    public String title;
    public String date;
    public boolean isChecked;
    public boolean isCanCheck;
    public long time;

    @Override
    public String toString() {
        return "QrList [url=" + url + ", title=" + title + ", date=" + date + ", isChecked=" + isChecked + ", time=" + time+ "]";
    }

    public QrList(){
        isChecked = false;
        isCanCheck = false;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them: url, title, date, time,
     * then isChecked. Changing the order on either side shifts every later field.
     */
    public QrList(Parcel src){
        url = src.readString();
        title = src.readString();
        date = src.readString();
        time = src.readLong();
        isChecked = src.readInt() == 1;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
        dest.writeString(title);
        dest.writeString(date);
        dest.writeLong(time);
        // The boolean goes out as the int 1 or 0, and the reading constructor treats only 1 as
        // true.
        dest.writeInt(isChecked ? 1 : 0);
    }

    /**
     * Android looks up this static factory by name to rebuild instances and arrays from a Parcel.
     */
    public static final Creator<QrList> CREATOR = new Creator<QrList>(){

        @Override
        public QrList createFromParcel(Parcel source) {
            return new QrList(source);
        }

        @Override
        public QrList[] newArray(int size) {
            return new QrList[size];
        }
    };
}
