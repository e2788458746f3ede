package com.baidu.baidumaps.poi.page;

/**
 * The detail of a child stop of a bus station (one platform of a larger stop): the lines that
 * stop there, as for a whole station. Its arguments name the child stop.
 */
public class BusStationChildDetailFragment extends BusStationDetailFragment {
}
