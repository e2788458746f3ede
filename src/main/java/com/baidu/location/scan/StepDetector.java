/*
 * Classifies motion from the accelerometer and counts steps, reporting through a static Listener.
 * The sensor callback keeps the latest raw sample and switches state between still (0) and moving
 * (1) using low-passed linear acceleration. A Timer created in start calls onTick every 30 ms
 * after a 500 ms delay. onTick feeds raw magnitudes into a 31-slot variance window and a 6-slot
 * ring, and reports state, events 888 and 999, and step counts times 1000. stop must follow start
 * to cancel the timer and unregister the listener.
 */
package com.baidu.location.scan;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import java.util.Timer;
import java.util.TimerTask;

public class StepDetector {
	public static final float THRESHOLD_STEP = 0.01f;
	public static interface Listener {
		public void onStateChanged(int state);
	}
	private static final int WINDOW_SIZE_A = 6;

	private static final int WINDOW_SIZE_B = 20;

	private static final float FILTER_ALPHA = 0.8f;

	public static final float THRESHOLD_HIGH = 4;

	/**
	 * listener, globalCounter and moving are static, so every instance shares them and the most
	 * recently constructed instance's listener receives all callbacks.
	 */
	private static Listener listener = null;
	private static int globalCounter = 0;

	private SensorManager sensorManager;

	private boolean running;

	Timer timer;

	private final long sampleIntervalMs = 30;

	private static boolean moving = false;

	volatile int state = 0;

	private int sensorDelay;

	private Sensor accelSensor;

	private int stepState = 1;

	int sampleCount;
	private float[] gravity = new float[3];

	float[] latestValues = new float[] { 0f, 0f, 0f };

	/**
	 * 6 + 20 + 5 = 31 magnitudes are gathered before each variance check, about 0.93 s at one tick
	 * per 30 ms.
	 */
	private int windowSize = WINDOW_SIZE_A + WINDOW_SIZE_B + 5;

	private double[] magnitudes = new double[windowSize];
	private int windowIndex = 0;

	private double[] ring = new double[WINDOW_SIZE_A];

	private int ringIndex = 0;

	private long lastStepTime = 0;

	private int stepCount = 0;

	public SensorEventListener sensorListener = new SensorEventListener() {

		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {

		}

		@Override
		public void onSensorChanged(SensorEvent event) {
			switch (event.sensor.getType()) {
			case Sensor.TYPE_ACCELEROMETER:

				// The cap of 65536 keeps the counter from overflowing; stop only compares it with
				// 14.
				if (sensorReadCount < 65536) {
					sensorReadCount++;
				}
				float[] values = event.values.clone();
				latestValues = values.clone();

				float[] u = lowPass(values[0], values[1], values[2]);

				sampleCount++;
				// The first 20 samples only warm up the gravity filter. Until then state is left
				// unchanged and getSteps returns -1.
				if (sampleCount < WINDOW_SIZE_B) {
					return;
				}
				// squared magnitude of the linear acceleration
				double aMag = u[0] * u[0] + u[1] * u[1] + u[2] * u[2];

				// The two thresholds give hysteresis: moving starts above 4 and ends only below
				// 0.01, so readings in between keep the current state.
				if (state == 0) {
					// state=0 means static
					if (aMag > THRESHOLD_HIGH) {
						state = 1;
					}
				} else {
					if (aMag < THRESHOLD_STEP) {
						state = 0;
					}
				}

				break;
			default:
				break;
			}
		}
	};

	private double variance(double[] data) {
		int n = data.length;
		double sum = 0;
		for (double d : data) {
			sum += d;
		}
		double mean = sum / n;
		double vari = 0;
		for (double d : data) {
			vari += (d - mean) * (d - mean);
		}
		// Sample variance, with n - 1 in the divisor; onTick passes the 31-slot window.
		vari /= n - 1;
		return vari;
	}

	private synchronized void addFlag(int addition) {
		stepState = stepState | addition;
	}

	private boolean isStable(double d) {
		for (int i = 1; i <= 5; i++) {
			// ringIndex points at the next free slot, so ringIndex - 1 is the newest value. Adding
			// 2 * WINDOW_SIZE_A keeps the index non-negative: ringIndex 0 and i 5 give (0 - 6 +
			// 12) % 6 = 0. The check is true when any of the five earlier magnitudes exceeds the
			// newest by more than d; for example, 11.5 then 9.8 differ by 1.7 and pass d = 1.6.
			if (ring[(ringIndex - 1 - i + WINDOW_SIZE_A + WINDOW_SIZE_A) % WINDOW_SIZE_A]
					- ring[(ringIndex - 1 + WINDOW_SIZE_A) % WINDOW_SIZE_A] > d) {
				return true;
			}
		}
		return false;
	}

	int sensorReadCount = 0;

	long startTime = 0;

	final float[] lowPass(float x, float y, float z) {
		float[] ret = new float[3];
		// Exponential smoothing with alpha 0.8 tracks gravity. Starting from zero, a first x of
		// 9.8 gives gravity 1.96 and linear 7.84, so early samples read as large motion until the
		// filter settles.
		gravity[0] = FILTER_ALPHA * gravity[0] + (1 - FILTER_ALPHA) * x;
		gravity[1] = FILTER_ALPHA * gravity[1] + (1 - FILTER_ALPHA) * y;
		gravity[2] = FILTER_ALPHA * gravity[2] + (1 - FILTER_ALPHA) * z;

		ret[0] = x - gravity[0];
		ret[1] = y - gravity[1];
		ret[2] = z - gravity[2];
		return ret;
	}

	private double varianceThreshold = 1.6;

	private int minIntervalMs = 440;

	final void onTick() {
		globalCounter++;
		// At 30 ms per tick, 480 ticks are about 14.4 s after markReady and 120 ticks about 3.6 s
		// after start. Once moving is set, 999 is sent on every tick from 480 on; 888 is sent only
		// on the tick where the counter equals 120.
		if (moving == true && globalCounter >= (60 * 8)) {
			listener.onStateChanged(999);
		} else if (moving == false && globalCounter == (60 * 2)) {
			listener.onStateChanged(888);
		} else {
			long now = System.currentTimeMillis();

			if (sampleCount < WINDOW_SIZE_B) {
				return;
			}
			boolean stateUpdated = false;

			float[] clonedVals = new float[3];
			System.arraycopy(latestValues, 0, clonedVals, 0, 3);

			// Unlike the sensor callback, this uses the raw magnitude, gravity included.
			double mag = Math.sqrt(clonedVals[0] * clonedVals[0] + clonedVals[1]
					* clonedVals[1] + clonedVals[2] * clonedVals[2]);
			magnitudes[windowIndex] = mag;
			pushMagnitude(mag);
			windowIndex++;
			if (windowIndex == windowSize) {
				windowIndex = 0;
				double x = variance(magnitudes);

				// state stays still only if the callback also saw no motion and the window
				// variance is under 0.30; otherwise it becomes moving.
				if (state == 0 && x < 0.30) {
					addFlag(0);
					state = 0;
				} else {
					addFlag(1);
					state = 1;
				}
				listener.onStateChanged(state);
				stateUpdated = true;
			}

			// A step needs more than 440 ms since the last one, a drop of more than 1.6 in the
			// ring, and fewer than 120 ticks since start or markReady. The count is reported as
			// stepCount * 1000, so the third step sends 3000.
			if (now - lastStepTime > minIntervalMs && isStable(varianceThreshold) && (globalCounter<120)) {
				if (stateUpdated == false) {
					addFlag(1);
					state = 1;
					listener.onStateChanged(state);
				}
				stepCount++;
				lastStepTime = now;
				listener.onStateChanged(stepCount*1000);
			}
		}

	}

	private void pushMagnitude(double x) {
		ring[ringIndex % WINDOW_SIZE_A] = x;
		ringIndex++;
		ringIndex = ringIndex % WINDOW_SIZE_A;
	}

	private StepDetector(Context context, int delay, Listener l) {
		StepDetector.listener = l;
		try {
			sensorManager = (SensorManager) context
					.getSystemService(Context.SENSOR_SERVICE);
			sensorDelay = delay;
			accelSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		} catch (Exception e) {

		}

	}

	public StepDetector(Context context, Listener l) {
		this(context, SensorManager.SENSOR_DELAY_FASTEST, l);
	}

	public void markReady() {
		moving = true;
		globalCounter = 0;
	}

	public void stop() {
		if (!running) {
			return;
		}
		try {
			sensorManager.unregisterListener(sensorListener);
		} catch (Exception e) {
		}
		timer.cancel();
		timer.purge();
		timer = null;
		running = false;
		globalCounter = 0;
		moving = false;
		// Fewer than 14 accelerometer events over the whole run disables LocationScheduler.
		if (sensorReadCount < WINDOW_SIZE_A * 2 + 2) {
			LocationScheduler.enabled = false;
		}
		sensorReadCount = 0;
	}

	public synchronized int getSteps() {
		if (sampleCount < WINDOW_SIZE_B) {
			return -1;
		} else {
			return stepCount;
		}

	}

	public boolean isRunning() {
		return running;
	}

	public void start() {
		if (running) {
			return;
		}
		sensorReadCount = 0;
		startTime = System.currentTimeMillis();
		globalCounter = 0;
		moving = false;
		// Without an accelerometer nothing is registered and running stays false, so stop returns
		// at once.
		if (accelSensor != null) {

			try {
				sensorManager.registerListener(sensorListener, accelSensor,
						sensorDelay);
			} catch (Exception e) {
			}
			timer = new Timer("UpdateData", false);
			TimerTask anonymous = new TimerTask() {

				@Override
				public void run() {
					onTick();

				}
			};
			// Fixed-delay scheduling, so tick spacing can stretch beyond 30 ms under load.
			timer.schedule(anonymous, 500, sampleIntervalMs);
			running = true;
		}

	}

	public synchronized void resetState() {
		stepState = 0;
	}

	public synchronized int getState() {
		if (sampleCount < WINDOW_SIZE_B) {
			return 1;
		} else {
			return stepState;
		}
	}

}
