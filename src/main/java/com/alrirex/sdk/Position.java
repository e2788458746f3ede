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
    public final Point pixel;

    /**
     * Position in metric coordinates.
     */
    public final PointF metric;
    /**
     * Heading in degrees.
     */
    public final float azimuth;
    /**
     * Latitude.
     */
    public final double latitude;
    /**
     * Longitude.
     */
    public final double longitude;

    public Position(final Point pixel, final PointF metric, final float azimuth, final double latitude,
                    final double longitude,
                    final float radius, final Bundle extras) {
        this.pixel = pixel;
        this.metric = metric;
        this.azimuth = azimuth;
        this.latitude = latitude;
        this.longitude = longitude;
        this.radius = radius;
        // A null extras becomes Bundle.EMPTY, so extras is never null right after construction.
        this.extras = extras != null ? extras : Bundle.EMPTY;
    }

    /**
     * Radius in meters.
     */
    public final float radius;
    /**
     * Additional key-value data passed along with the position.
     */
    public Bundle extras;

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
        pixel = in.readParcelable(pointClassLoader);
        metric = in.readParcelable(pointClassLoader);
        azimuth = in.readFloat();
        latitude = in.readDouble();
        longitude = in.readDouble();
        radius = in.readFloat();
        extras = in.readParcelable(pointClassLoader);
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
        dest.writeParcelable(pixel, flags);
        dest.writeParcelable(metric, flags);
        dest.writeFloat(azimuth);
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
        dest.writeFloat(radius);
        dest.writeParcelable(extras, flags);

    }
}
