/*
 * Keeps one background ping process for the app as static state. SetHostName must run before
 * StartService, which builds a NativePingProcess from the stored host and port, runs it on a new
 * thread and stops any earlier one first. The process reports each result through SendMessage, and
 * GetPingDelay parses the latest report into an int.
 */
package com.jalrorel.ping;

import android.app.Activity;
import android.util.Log;

public class NativePingController {

	private static String mHostName;
	private static String mPingControllerObjectName;
	private static String mGetDelayMethodName;
	private static int mPort;
	/**
	 * Latest report as decimal text, either a delay in milliseconds or a negative error code; null
	 * until the first report, when GetPingDelay returns -103.
	 */
	private static String mPingDelay;
	private static NativePingProcess mProcess;
	private static Thread mThread;

	public static void StartService(Activity activity, String pingControllerObjectName, String getDelayMethodName ) {
		Log.v("Unity", "NativePingController : Start Service");
		if (mThread != null) {
			StopService();
		} 
		
		// Host and port are read now, so a later SetHostName call does not reach a process that is
		// already running.
		mProcess = new NativePingProcess(activity.getApplicationContext(), mHostName, mPort);
		mThread = new Thread(mProcess);
		mThread.start();
		
		mPingControllerObjectName = pingControllerObjectName;
		mGetDelayMethodName = getDelayMethodName;
	}

	public static void StopService() {
		Log.v("Unity", "NativePingController : Stop Service");
		mProcess.Stop();
		mProcess = null;
		mThread = null;
	}

	public static void SetHostName(String hostName, int port) {
		mHostName = hostName;
		mPort = port;
		Log.v("Unity", "NativePingController : Set HostName : " + hostName + " : " + String.valueOf(port));
	}

	public static int GetPingDelay() {
		int delay = NativePingProcess.ERROR_CANNOT_PING_ADDRESS;
		if(mPingDelay != null) {
			delay = Integer.parseInt(mPingDelay);
		} else {
			Log.v("Unity", "NativePingController : GetPingDelay : " + String.valueOf(delay));
		}
		return delay;
	}
	
	public static void SendMessage(String delay) {
		Log.v("Unity", "NativePingController : " + "CALL FROM THREAD DELAY : " + delay);
		mPingDelay = delay;
	}
}
