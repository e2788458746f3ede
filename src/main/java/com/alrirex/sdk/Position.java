package com.alrirex.sdk;

import android.graphics.Point;
import android.graphics.PointF;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.alrirex._internal.PositionCreator;

/**
 * Indoor position made of pixel and metric coordinates, heading, latitude and longitude,
 * radius and optional extras.
 */
public class Position implements Parcelable {

    /**
     * Parcels are rebuilt through this creator, which calls the Parcel constructor below.
     */
    public static final Creator<Position> CREATOR = new PositionCreator();

    /**
     * Position in the SDK's pixel coordinate system.
     */
    public final Point a;

    /**
     * Position in metric coordinates.
     */
    public final PointF b;
    /**
     * Heading in degrees.
     */
    public final float c;
    /**
     * Latitude.
     */
    public final double d;
    /**
     * Longitude.
     */
    public final double e;

    public Position(final Point pixel, final PointF metric, final float azimuth, final double latitude,
                    final double longitude,
                    final float radius, final Bundle extras) {
        this.a = pixel;
        this.b = metric;
        this.c = azimuth;
        this.d = latitude;
        this.e = longitude;
        this.f = radius;
        // A null extras becomes Bundle.EMPTY, so g is never null right after construction.
        this.g = extras != null ? extras : Bundle.EMPTY;
    }

    /**
     * Radius in meters.
     */
    public final float f;
    /**
     * Additional key-value data passed along with the position.
     */
    public Bundle g;

    /* ********************************************
     * Parcelable implementation
     */

    /**
     * Lets the creator build a position from a parcel.
     */
    public Position(final Parcel in, final PositionCreator creator) {
        this(in);
    }

    /**
     * Fields are read in exactly the order writeToParcel writes them; reordering either side
     * corrupts every later field.
     */
    private Position(final Parcel in) {
        // The same class loader is used for the Point, PointF and Bundle entries.
        ClassLoader pointClassLoader = Point.class.getClassLoader();
        a = in.readParcelable(pointClassLoader);
        b = in.readParcelable(pointClassLoader);
        c = in.readFloat();
        d = in.readDouble();
        e = in.readDouble();
        f = in.readFloat();
        g = in.readParcelable(pointClassLoader);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Any field added here must be read back at the same position in the Parcel constructor.
     */
    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeParcelable(a, flags);
        dest.writeParcelable(b, flags);
        dest.writeFloat(c);
        dest.writeDouble(d);
        dest.writeDouble(e);
        dest.writeFloat(f);
        dest.writeParcelable(g, flags);

    }
}
