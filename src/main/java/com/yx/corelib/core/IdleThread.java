package com.yx.corelib.core;

import com.yx.corelib.BaseApplication;
import com.yx.corelib.util.DiagnosticStorage;
import com.yx.corelib.util.LogUtil;
import com.yx.corelib.xml.function.ECUActivate;
import com.yx.corelib.xml.function.FunctionUnit;
import com.yx.corelib.xml.model.EcuProfile;
import com.yx.corelib.xml.model.XmlModelRegistry;

/**
 * Keeps the link to the ECU alive while no function runs: every interval it hands the idle function
 * of the active ECU (ECUActivate's idle function) to the AnalyseService, as long as it is enabled,
 * started with startRun and the service has nothing else to do. stopRun pauses it; release ends it.
 */
public class IdleThread extends Thread
{
	private volatile boolean enabled = true;
	private volatile boolean runFlag = false;
	private volatile boolean running = false;
	private volatile boolean released = false;
	private volatile int interval = 2000;

	public IdleThread() {
		super("IdleThread");
		setDaemon(true);
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public void setInterval(int interval) {
		if (interval > 0) {
			this.interval = interval;
		}
	}

	public void startRun() {
		runFlag = true;
	}

	public void stopRun() {
		runFlag = false;
	}

	/**
	 * True while a pass is handing the idle function over.
	 */
	public boolean isRunning() {
		return running;
	}

	public void release() {
		released = true;
		runFlag = false;
		interrupt();
	}

	@Override
	public void run() {
		while (!released) {
			try {
				Thread.sleep(interval);
			} catch (InterruptedException e) {
				if (released) {
					break;
				}
			}
			if (!enabled || !runFlag || released) {
				continue;
			}
			running = true;
			try {
				sendIdle();
			} finally {
				running = false;
			}
		}
	}

	private void sendIdle() {
		AnalyseService service = BaseApplication.getmAnalyseServiceIdal();
		EcuProfile profile = DiagnosticStorage.currentXmlDocument;
		if (service == null || profile == null || !service.isIdle()) {
			return;
		}
		ECUActivate activate = profile.getActivation();
		if (activate == null || activate.getIdleFunction() == null || activate.getIdleFunction().length() == 0) {
			return;
		}
		FunctionUnit unit = XmlModelRegistry.findFunctionUnit(activate.getIdleFunction());
		if (unit != null) {
			LogUtil.info("IdleThread", "idle function " + activate.getIdleFunction());
			service.enqueueUnit(unit);
		}
	}
}
