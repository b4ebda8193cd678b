/*
 * Stand-in for the NELO2 crash-report SDK's BrokenInfo (the SDK is not served from Maven Central),
 * written from its callers (unnamed/CrashReportActivity, CrashHandler): the crash that the report
 * dialog is about and the dialog's and the logger's settings, carried to the dialog as an intent
 * extra. Field names are the ones the callers use.
 */
package com.nhncorp.nelo2.android.errorreport;

import android.os.Parcel;
import android.os.Parcelable;

public class BrokenInfo implements Parcelable {
    /** The crash. */
    public Throwable throwable;
    /** The dialog's icon resource, 0 for none. */
    public int pdb;
    /** The dialog's title resource, 0 for the default title. */
    public int qdb;
    /** The dialog's message resource, 0 for the default message. */
    public int rdb;
    /** The crash report mode's name (SLIENT, DIALOG or NONE). */
    public String kdb;
    /** The transport (send mode) setting. */
    public String Xdb;
    /** Whether reports are enabled. */
    public Boolean Eeb;
    /** The debug flag. */
    public Boolean Feb;
    /** The log limit, 0 for none. */
    public int Geb;
    /** The log type setting. */
    public String Ddb;

    public BrokenInfo() {
    }

    protected BrokenInfo(Parcel in) {
        throwable = (Throwable) in.readSerializable();
        pdb = in.readInt();
        qdb = in.readInt();
        rdb = in.readInt();
        kdb = in.readString();
        Xdb = in.readString();
        Eeb = (Boolean) in.readValue(Boolean.class.getClassLoader());
        Feb = (Boolean) in.readValue(Boolean.class.getClassLoader());
        Geb = in.readInt();
        Ddb = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(throwable);
        dest.writeInt(pdb);
        dest.writeInt(qdb);
        dest.writeInt(rdb);
        dest.writeString(kdb);
        dest.writeString(Xdb);
        dest.writeValue(Eeb);
        dest.writeValue(Feb);
        dest.writeInt(Geb);
        dest.writeString(Ddb);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<BrokenInfo> CREATOR = new Creator<BrokenInfo>() {
        @Override
        public BrokenInfo createFromParcel(Parcel in) {
            return new BrokenInfo(in);
        }

        @Override
        public BrokenInfo[] newArray(int size) {
            return new BrokenInfo[size];
        }
    };
}
