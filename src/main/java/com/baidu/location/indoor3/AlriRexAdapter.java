/*
 * Bridges the AlriRex service to IndoorEngine: each service update becomes a network-type indoor
 * BDLocation carrying the engine's current building and floor, the service's coordinates and
 * uncertainty, and the callback time, which is then published through the engine.
 */
package com.baidu.location.indoor3;

import com.baidu.location.BDLocation;
import com.baidu.location.sdcard.SDCardFlags;
import com.alrirex.android.CalibrationState;
import com.alrirex.android.AlriRexListener;
import com.alrirex.android.ServiceState;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Only onServiceUpdate produces output; every other AlriRex callback is ignored.
 */
class AlriRexAdapter implements SDCardFlags, AlriRexListener {
	/**
	 * Engine that receives the locations built from AlriRex updates.
	 */
	private IndoorEngine engine;

	/**
	 * Constructor that wraps the engine and forwards service updates to it.
	 * 
	 * @param detector
	 */
	AlriRexAdapter(IndoorEngine detector) {
		this.engine = detector;
	}

	@Override
	public void onCalibrationFailed(String message) {

	}

	@Override
	public void onCalibrationInvalid() {

	}

	@Override
	public void onCalibrationReady() {

	}

	@Override
	public void onCalibrationStatus(CalibrationState calibrationState) {

	}

	@Override
	public void onInitializationFailed(String message) {

	}

	@Override
	public void onNetworkChangeComplete(boolean success) {

	}

	@Override
	public void onServiceFailure(int error, String msg) {

	}

	@Override
	public void onServiceInitialized() {

	}

	@Override
	public void onServiceInitializing() {

	}

	@Override
	public void onServiceStopped() {

	}

	@Override
	public void onServiceUpdate(ServiceState state) {
		// A new location per update, so no field carries over from an earlier fix.
		BDLocation ble = new BDLocation();
		ble.setLocType(BDLocation.TypeNetWorkLocation);
		ble.setNetworkLocationType("ml");
		ble.setBuildingID(engine.getBuildingId());
		ble.setFloor(engine.getFloor());

		ble.setLongitude(state.getGeoPoint().getLongitude());
		ble.setLatitude(state.getGeoPoint().getLatitude());
		// Uncertainty becomes the accuracy radius, narrowed to float.
		ble.setRadius((float) state.getUncertainty());
		ble.setIndoorLocMode(true);

		// The timestamp is this callback's wall-clock time in the default time zone, not a time
		// taken from the update.
		SimpleDateFormat format = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss", Locale.US);
		Date curDate = new Date(System.currentTimeMillis());
		String successLocTime = format.format(curDate);
		ble.setTime(successLocTime);
		// The fix goes back to the engine rather than straight to a listener.
		engine.publishLocation(ble);
	}
}
