/* Stand-in for the indoor-location SDK's Parcelable creator of Position. */
package com.alrirex._internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.alrirex.sdk.Position;

public final class PositionCreator implements Parcelable.Creator<Position> {
    public Position createFromParcel(Parcel in) {
        return new Position(in, this);
    }

    public Position[] newArray(int size) {
        return new Position[size];
    }
}
