/*
 * Fab state that never moves to another state and ties a shake detector to the lifecycle: started
 * on resume, stopped on pause or hideFab, with the remaining callbacks forwarded to the inherited
 * controller.
 */
package com.fenvilin.pt.delivery;

import android.app.Service;
import android.content.Context;
import android.hardware.SensorManager;

public class ShakeScreenController extends FabState implements ShakeDetector.ShakeListener {

	private SensorManager sensorManager;
	private ShakeDetector shakeDetector;

	public ShakeScreenController(FabMenu context, Service service) {
		super(context, service);
		this.sensorManager = (SensorManager) service.getSystemService(Context.SENSOR_SERVICE);
		// Registers this object as the detector's listener; sensors are read only once start is
		// called with the manager.
		this.shakeDetector = new ShakeDetector(this);
	}

	@Override
	public FabState getNextState() {
		return this;
	}

	@Override
	public void enter(FabState state) {
		controller.initialize();
	}

	@Override
	public void hideFab() {
		shakeDetector.stop();
	}

	@Override
	public void onResume() {
		controller.detachIfNeeded();
		// Detector errors are printed and skipped, so the controller is still shown or hidden.
		try {
			shakeDetector.start(sensorManager);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (controller.isPublishMode()) {
			controller.show();
		}
	}

	@Override
	public void onPause() {
		try {
			shakeDetector.stop();
		} catch (Exception e) {
			e.printStackTrace();
		}
		controller.hide();
	}

	@Override
	public void onReset() {
		controller.reset();
	}

	@Override
	public void lockFab() {
		controller.lock();
	}

	@Override
	public void unlockFab() {
		controller.unlock();
	}

	@Override
	public void setLockedState() {
		controller.showWithPendingSingle(true);
	}
}
