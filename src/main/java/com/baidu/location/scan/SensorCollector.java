/*
 * Records raw motion and pressure sensor readings as tab-separated text lines in a sensor log
 * while a collection session is open. startCollect opens the session, writes a "Tc" start line,
 * registers one SensorChannel per sensor, and posts a timeout that shuts the scheduler down and
 * calls stopCollect. stopCollect writes a "Te" end line, flushes what remains and closes the
 * session. onSensorChanged and writeRaw feed lines through writeBuffer, which accepts data only
 * while collecting is true and a buffer exists. A single shared instance is created lazily through
 * the holder class.
 */
package com.baidu.location.scan;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;

import com.baidu.location.LocationService;
import com.baidu.location.sdcard.SDCardFlags;
import com.baidu.location.state.LocationState;

import java.io.File;

public class SensorCollector implements SensorEventListener, SDCardFlags {

	private static final int SENSOR_TYPE_MAG_UNUSED = 2;

	/**
	 * The holder class is loaded on the first getInstance call, so the instance, and the Handler
	 * it creates, are built then on the calling thread.
	 */
	private static class SingletonHolder {
		public static final SensorCollector instance = new SensorCollector();
	}

	private static final int SENSOR_TYPE_ACCEL_UNUSED = 1;

	public static SensorCollector getInstance() {
		return SingletonHolder.instance;
	}

	/**
	 * Wraps one sensor type with its registration flag and a per-channel sample counter that paces
	 * timestamps in onSensorChanged.
	 */
	class SensorChannel {

		Sensor sensor;
		public boolean registered = false;
		StringBuffer buffer = null;
		int count = 0;

		public SensorChannel(int t) {
			try {
				sensor = sensorManager.getDefaultSensor(t);
			} catch (Exception e) {
				sensor = null;
			}
			// Values 1 and 2 equal the platform's accelerometer and magnetic-field type codes. A
			// missing accelerometer, magnetometer or gravity sensor therefore disables
			// LocationScheduler, while a missing gyroscope or pressure sensor does not.
			if (sensor == null) {
				if (t == SENSOR_TYPE_ACCEL_UNUSED
						|| t == SENSOR_TYPE_MAG_UNUSED
						|| t == Sensor.TYPE_GRAVITY) {
					LocationScheduler.enabled = false;
				}
			}
		}

		public void unregister() {
			if (registered == true) {
				try {
					// Unregistering by listener alone removes it from every sensor, so the first
					// channel stopped detaches all of them; later calls just clear their own
					// flags.
					sensorManager.unregisterListener(SensorCollector.this);
					registered = false;
				} catch (Exception e) {
				}
			}
		}

		public void register() {
			if ((sensorManager == null) || (sensor == null) || (registered)) {
				return;
			}
			try {
				// Events are delivered on the handler built in the constructor, so onSensorChanged
				// runs on that handler's thread.
				sensorManager.registerListener(SensorCollector.this, sensor,
						sensorDelay, handler);
				registered = true;
				// Resetting the count makes the first event after registration carry a timestamp.
				count = 0;
			} catch (Exception e) {
			}
		}

	}

	private SensorManager sensorManager;

	private StringBuffer buffer = null;

	private Handler handler;

	private Runnable timeoutTask = null;

	private boolean pendingFlush = false;
	private int sensorDelay = SensorManager.SENSOR_DELAY_GAME;

	private SensorChannel accelChannel;
	private SensorChannel magChannel;
	private SensorChannel gyroChannel;
	private SensorChannel pressureChannel;
	private SensorChannel gravityChannel;

	public boolean collecting = false;

	public long startTime = 0;

	long lastWriteTime = 0;

	private SensorCollector() {

		try {
			sensorManager = (SensorManager) LocationService.getServiceContext()
					.getSystemService(Context.SENSOR_SERVICE);
			accelChannel = new SensorChannel(Sensor.TYPE_ACCELEROMETER);
			magChannel = new SensorChannel(Sensor.TYPE_MAGNETIC_FIELD);
			gyroChannel = new SensorChannel(Sensor.TYPE_GYROSCOPE);
			pressureChannel = new SensorChannel(Sensor.TYPE_PRESSURE);
			gravityChannel = new SensorChannel(Sensor.TYPE_GRAVITY);
		} catch (Exception e) {
		}

		// The Handler binds to the looper of the thread that builds the singleton; startCollect
		// and stopCollect post and remove the timeout on it.
		handler = new Handler();
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {

	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		// Type codes 1, 2, 9, 4 and 6 are the platform's accelerometer, magnetic field, gravity,
		// gyroscope and pressure types, written with the tags A, M, G, X and P.
		int type = event.sensor.getType();

		StringBuffer _buffer = new StringBuffer(256);
		if (type == 1) {
			accelChannel.count++;
			_buffer.append("A");
			_buffer.append("\t");
			_buffer.append(event.values[0]);
			_buffer.append("\t");
			_buffer.append(event.values[1]);
			_buffer.append("\t");
			_buffer.append(event.values[2]);
			// The count runs from 1 to 14 and then resets to 0. Samples 1, 15, 29 and so on carry
			// event.timestamp; samples 2 through 14 carry only the three axes.
			if (accelChannel.count == 1) {
				_buffer.append("\t");
				_buffer.append(event.timestamp);
			}
			if (accelChannel.count > 13) {
				accelChannel.count = 0;
			}
			_buffer.append("\n");
			writeBuffer(_buffer);
		}

		if (type == 2) {
			magChannel.count++;
			_buffer.append("M");
			_buffer.append("\t");
			_buffer.append(event.values[0]);
			_buffer.append("\t");
			_buffer.append(event.values[1]);
			_buffer.append("\t");
			_buffer.append(event.values[2]);
			if (magChannel.count == 1) {
				_buffer.append("\t");
				_buffer.append(event.timestamp);
			}
			if (magChannel.count > 13) {
				magChannel.count = 0;
			}

			_buffer.append("\n");
			writeBuffer(_buffer);
		}

		if (type == 9) {
			gravityChannel.count++;
			_buffer.append("G");
			_buffer.append("\t");
			_buffer.append(event.values[0]);
			_buffer.append("\t");
			_buffer.append(event.values[1]);
			_buffer.append("\t");
			_buffer.append(event.values[2]);
			if (gravityChannel.count == 1) {
				_buffer.append("\t");
				_buffer.append(event.timestamp);
			}
			if (gravityChannel.count > 13) {
				gravityChannel.count = 0;
			}
			_buffer.append("\n");
			writeBuffer(_buffer);
		}

		if (type == 4) {
			gyroChannel.count++;
			_buffer.append("X");
			_buffer.append("\t");
			_buffer.append(event.values[0]);
			_buffer.append("\t");
			_buffer.append(event.values[1]);
			_buffer.append("\t");
			_buffer.append(event.values[2]);
			if (gyroChannel.count == 1) {
				_buffer.append("\t");
				_buffer.append(event.timestamp);
			}
			if (gyroChannel.count > 13) {
				gyroChannel.count = 0;
			}
			_buffer.append("\n");
			writeBuffer(_buffer);

		}
		// Pressure has one value, so its line holds only the reading and the periodic timestamp.
		if (type == 6) {
			pressureChannel.count++;
			_buffer.append("P");
			_buffer.append("\t");
			_buffer.append(event.values[0]);
			if (pressureChannel.count == 1) {
				_buffer.append("\t");
				_buffer.append(event.timestamp);
			}
			if (pressureChannel.count > 13) {
				pressureChannel.count = 0;
			}
			_buffer.append("\n");
			writeBuffer(_buffer);
		}

	}

	public void stopCollect() {
		if (!collecting) {
			return;
		}
		// Removing the timeout first keeps it from firing later and shutting LocationScheduler
		// down after this session has already ended.
		handler.removeCallbacks(timeoutTask);
		accelChannel.unregister();
		magChannel.unregister();
		gravityChannel.unregister();
		gyroChannel.unregister();
		pressureChannel.unregister();
		StringBuffer _buffer = new StringBuffer(128);
		_buffer.append("Te");
		_buffer.append("\t");
		_buffer.append(System.currentTimeMillis());
		_buffer.append("\n");

		// The end line must be written before collecting is cleared, because writeBuffer drops
		// input once collecting is false.
		writeBuffer(_buffer);
		// A last write happens when the buffer holds any characters or pendingFlush is set. Either
		// way the buffer is discarded afterwards.
		if ((buffer != null && buffer.length() > 0) || pendingFlush == true) {
			File outputFile = new File(
					SensorFileWriter.getFilePath(2));
			SensorFileWriter.writeFile(buffer, outputFile);
			pendingFlush = false;
		}
		// With the buffer dropped, later writeBuffer calls do nothing until the next startCollect.
		buffer = null;
		collecting = false;
	}

	public void writeRaw(StringBuffer s) {
		writeBuffer(s);
		// Records when writeRaw was last called, whether or not writeBuffer accepted the line.
		lastWriteTime = System.currentTimeMillis();
	}

	public void startCollect(long tMs) {
		if (collecting) {
			return;
		}
		// No session starts when SensorFileWriter reports that log 2 cannot be written. collecting
		// stays false, so later writes are ignored.
		if (!SensorFileWriter.canWrite(2)) {
			return;
		}
		collecting = true;
		startTime = System.currentTimeMillis();
		// The buffer must exist before the start line is written and before any channel is
		// registered; otherwise writeBuffer would drop those lines.
		buffer = new StringBuffer(8192);
		StringBuffer _buffer = new StringBuffer(128);
		_buffer.append("Tc");
		_buffer.append("\t");
		_buffer.append(System.currentTimeMillis());
		_buffer.append("\n");
		writeBuffer(_buffer);
		LocationState.getInstance().markDirty();
		accelChannel.register();
		magChannel.register();
		gravityChannel.register();
		gyroChannel.register();
		pressureChannel.register();
		timeoutTask = new Runnable() {

			@Override
			public void run() {
				LocationScheduler.getInstance().shutdown();
				stopCollect();
			}
		};
		// tMs bounds the session: after that many milliseconds the task ends it even if
		// stopCollect is never called.
		handler.postDelayed(timeoutTask, tMs);
	}

	/**
	 * Synchronized so concurrent callers append their lines one at a time.
	 */
	public synchronized void writeBuffer(StringBuffer s) {
		if (collecting) {
			if (buffer != null) {
				SensorFileWriter.appendTo(buffer, s,
						SensorFileWriter.getFilePath(2));
			}
		}
	}

}
