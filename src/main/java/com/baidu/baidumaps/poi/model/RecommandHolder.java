/*
 * Holds one dish of the picker as a Parcelable, so lists of dishes can travel in a Bundle, and
 * RecommandCache keeps copies of them rather than the caller's objects. The parcel constructor
 * reads the name, the ticked flag and the state in the order writeToParcel writes them, so the two
 * must change together.
 */
package com.baidu.baidumaps.poi.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One dish of the dish picker: its name, whether it is ticked, and where it came from (the
 * place's recommended dishes, or typed in by the user).
 */
public class RecommandHolder implements Parcelable {
    public static final int STATE_RECOMMENDED = 0;
    public static final int STATE_USER_ADDED = 1;

    private final String name;
    private boolean checked;
    private int state;

    /** A dish the user named, ticked. */
    public RecommandHolder(String name) {
        // A dish made from a name alone counts as user-added and starts ticked.
        this(name, true, true);
    }

    public RecommandHolder(String name, boolean checked, boolean userAdded) {
        this.name = name;
        this.checked = checked;
        this.state = userAdded ? STATE_USER_ADDED : STATE_RECOMMENDED;
    }

    protected RecommandHolder(Parcel in) {
        name = in.readString();
        // The ticked flag travels as an int, 1 for true and 0 for false, because writeToParcel
        // writes it that way.
        checked = in.readInt() != 0;
        state = in.readInt();
    }

    public String getName() {
        return name;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public RecommandHolder copy() {
        // The state the constructor sets is overwritten on the next line, so the copy keeps
        // whatever state the original has, including values set through setState other than the
        // two constants.
        RecommandHolder copy = new RecommandHolder(name, checked, false);
        copy.state = state;
        return copy;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeInt(checked ? 1 : 0);
        dest.writeInt(state);
    }

    public static final Creator<RecommandHolder> CREATOR = new Creator<RecommandHolder>() {
        @Override
        public RecommandHolder createFromParcel(Parcel in) {
            return new RecommandHolder(in);
        }

        @Override
        public RecommandHolder[] newArray(int size) {
            return new RecommandHolder[size];
        }
    };
}
