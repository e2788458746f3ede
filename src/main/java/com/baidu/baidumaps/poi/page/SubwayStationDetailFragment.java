package com.baidu.baidumaps.poi.page;

/**
 * The detail of a subway station: the lines through it and the way into the city's subway map,
 * as the station detail shows them for a station of type subway.
 */
public class SubwayStationDetailFragment extends BusStationDetailFragment {
}
