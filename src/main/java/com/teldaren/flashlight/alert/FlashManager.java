/*
 * Blinks the camera torch from whatever thread calls run(), using one shared instance configured
 * with on and off durations in milliseconds and a repeat count. run() opens the camera, toggles
 * torch mode for each cycle, then turns the torch off and releases the camera. stop() only raises
 * a flag that the loop checks between cycles, and isRunning reports the inverse of that flag. A
 * repeat of 0 blinks until stopped. The normal-mode flag and counter are only stored and read back
 * for callers.
 */
package com.teldaren.flashlight.alert;

import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Build;
import android.os.SystemClock;

import java.io.IOException;
import java.util.concurrent.locks.ReentrantLock;

public class FlashManager implements Runnable {

	/**
	 * Created lazily by either getInstance overload and shared by all callers.
	 */
	public static FlashManager instance = null;
	private boolean flashOn = false;
	/**
	 * True while idle. run() does nothing unless it is true on entry; run() clears it, and stop()
	 * or the end of the latest run sets it again.
	 */
	private volatile boolean isStopping = true;
	private int time_on = 200, time_off = 200;
	private int repeat = 0;
	public volatile boolean done = true;

	private Camera camera;
	/**
	 * Thread of the newest run(); an older loop exits once this no longer points to its own
	 * thread.
	 */
	private volatile Thread worker;
	/**
	 * Held from opening to releasing the camera, so two runs never hold the camera at the same
	 * time.
	 */
	private final ReentrantLock cameraLock = new ReentrantLock();

	public int getTime_on() {
		return time_on;
	}

	public void setTime_on(int time_on) {
		this.time_on = time_on;
	}

	public int getTime_off() {
		return time_off;
	}

	public void setTime_off(int time_off) {
		this.time_off = time_off;
	}

	public int getRepeat() {
		return repeat;
	}

	public void setRepeat(int repeat) {
		this.repeat = repeat;
	}

	private Camera.Parameters parameters;
	private int count;
	private boolean normalMode;

	public boolean isNormalMode() {
		return normalMode;
	}

	public void setNormalMode(boolean normalMode) {
		this.normalMode = normalMode;
	}

	public void increaseCountNormalMode() {
		count++;
	}

	public int getCountNormalMode() {
		return count;
	}

	/**
	 * Reconfigures the shared instance on every call. A loop that is already running reads the new
	 * durations and repeat count on its next cycle.
	 */
	public static FlashManager getInstance(int ton, int toff, int repeat, boolean isNormalMode) {
		if (instance == null)
			instance = new FlashManager();

		instance.setNormalMode(isNormalMode);
		instance.setTime_on(ton);
		instance.setTime_off(toff);
		instance.setRepeat(repeat);
		return instance;
	}

	public static FlashManager getInstance() {
		if (instance == null)
			instance = new FlashManager();

		return instance;
	}

	private FlashManager() {
		// Defaults of 500 ms on and 500 ms off.
		time_off = time_on = 500;
		repeat = 0;
	}

	@Override
	public void run() {
		if (isStopping) {
			Thread self = Thread.currentThread();
			// Only one of two runs started at once takes the flag. A newer run() takes over after
			// stop(): an older one, still sleeping, leaves its loop when it wakes, and this one opens
			// the camera only once the older one has released it.
			synchronized (this) {
				if (!isStopping)
					return;
				worker = self;
				isStopping = false;
			}

			cameraLock.lock();
			openCamera();
			if (repeat == 0) {
				// repeat mode, until stop command from user
				while (!isStopping && worker == self) {
					// One cycle lasts time_on plus time_off; with the defaults that is one blink
					// per second.
					turnOnFlash();
					SystemClock.sleep(time_on);
					turnOffFlash();
					SystemClock.sleep(time_off);
				}
			} else {
				// For example, repeat 3 gives at most three blinks, with an early exit once
				// stopped or taken over.
				for (int i = 0; i < repeat; i++) {
					if (isStopping || worker != self)
						break;
					turnOnFlash();
					SystemClock.sleep(time_on);
					turnOffFlash();
					SystemClock.sleep(time_off);
				}
			}

			// A no-op when the last cycle already turned the torch off, because of the flashOn
			// guard.
			turnOffFlash();

			if (camera != null) {
				// A failing stopPreview is ignored so the release below still runs.
				try {
					camera.stopPreview();
				} catch (RuntimeException e) {
				}
				try {
					camera.release();
					camera = null;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			cameraLock.unlock();
			// Reset only by the latest run(), so a newer one that has taken over keeps running.
			synchronized (this) {
				if (worker == self)
					isStopping = true;
			}
		}
	}

	public void turnOnFlash() {
		// The flashOn guard makes repeated calls no-ops. If the camera failed to open, it returns
		// early and flashOn stays false.
		if (!flashOn) {
			if (camera == null || parameters == null) {
				return;
			}
			try {
				parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
				camera.setParameters(parameters);
				flashOn = true;
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
		}
	}

	public void turnOffFlash() {
		if (flashOn) {
			if (camera == null || parameters == null) {
				return;
			}
			try {
				parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
				camera.setParameters(parameters);
				flashOn = false;
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
		}
	}

	private void openCamera() {
		// Releases any camera still held before opening a new one.
		if (camera != null) {
			try {
				camera.release();
				camera = null;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (camera == null) {
			try {
				camera = Camera.open();
				parameters = camera.getParameters();
				// On models whose name contains "Nexus", a preview texture is attached before the
				// preview starts; an IOException leaves it unattached.
				if (Build.MODEL.contains("Nexus")) {
					try {
						camera.setPreviewTexture(new SurfaceTexture(100));
					} catch (IOException e) {
					}
				}
				camera.startPreview();
			} catch (RuntimeException e) {
				e.printStackTrace();

			}
		}

	}

	/**
	 * The loop notices the flag only after its current sleep, so the torch can stay lit for up to
	 * time_on ms. It also resets the normal-mode counter.
	 */
	public void stop() {
		isStopping = true;
		count = 0;
	}

	public boolean isRunning() {
		return (!isStopping);
	}
}
