package com.baidu.baidumaps.nearby.model;

/**
 * The state of the current nearby search: whether it is around the user's own location (local)
 * rather than around a place or a point the user chose.
 */
public final class NearbySearchState {
    private static final NearbySearchState INSTANCE = new NearbySearchState();

    public boolean isLocal = true;

    private NearbySearchState() {
    }

    public static NearbySearchState getInstance() {
        return INSTANCE;
    }
}
