/*
 * Measures the delay to one host and port in a loop and reports each outcome to
 * NativePingController as text. The constructor starts a side thread to resolve the name. Every
 * 2000 ms, run() reports one of three things: -101 while no address is known, retrying resolution;
 * -102 when the device has no connected network; or else the time of a TCP connect, with -103 if
 * the connect fails. Stop only clears the running flag, so the loop ends after its current pass
 * and sleep.
 */
package com.jalrorel.ping;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;

public class NativePingProcess implements Runnable {

	public static final int CHECK_CONNECTION_DELAY = 2000;
	public static final int ERROR_CANNOT_RESOLVE_HOST_NAME = -101;
	public static final int ERROR_CANNOT_CHECK_AVAILABILITY = -102;
	public static final int ERROR_CANNOT_PING_ADDRESS = -103;
	
	private String mHostName;
	private InetAddress mResolvedHostName;
	private int mPort;
	
	/**
	 * Read by the loop thread and cleared by Stop, so it is volatile to make the change visible to
	 * the loop.
	 */
	private volatile boolean isRunning;
	private Context mContext;

	public NativePingProcess(Context context, String hostName, int port) {
		mHostName = hostName;
		mPort = port;
		mContext = context;
		isRunning = true;
		resolveHostName();
	}

	@Override
	public void run() {
		while (isRunning) {
			// Resolution runs asynchronously, so the first passes after construction can report
			// -101 even for a valid host.
			if (mResolvedHostName != null) {
				if (checkAvailability()) {
					long delay = getDelay(mResolvedHostName, mPort);
					NativePingController.SendMessage(String.valueOf(delay));
				} else {
					NativePingController.SendMessage(String.valueOf(ERROR_CANNOT_CHECK_AVAILABILITY));
				}
			} else {
				NativePingController.SendMessage(String.valueOf(ERROR_CANNOT_RESOLVE_HOST_NAME));
				resolveHostName();
			}

			try {
				if (isRunning == false) {
					Thread.currentThread().interrupt();
				} else {
					Thread.sleep(CHECK_CONNECTION_DELAY);
				}
			} catch (InterruptedException e) {
				;
			}
		}
	}

	private void resolveHostName() {
		Log.v("Unity", "NativePingProcess : " + "Resolve Host Name");
		
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					mResolvedHostName = InetAddress.getByName(mHostName);
				} catch (UnknownHostException e) {
					;
				}
			}
		});
		thread.start();
	}

	private boolean checkAvailability() {
		Log.v("Unity", "NativePingProcess : " + "Check Availability");
		
		ConnectivityManager connectivityManager = (ConnectivityManager)
				mContext.getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
		return networkInfo != null && networkInfo.isConnected();
	}

	private long getDelay(InetAddress inetAddr, int port) {
		Log.v("Unity", "NativePingProcess : " + "Get Delay");
		
		long delay = ERROR_CANNOT_PING_ADDRESS;
		try {
			long timeStart = System.nanoTime();
			Socket socket = new Socket(inetAddr, port);
			long timeStop = System.nanoTime();
			socket.close();
			// Nanoseconds to milliseconds, truncating: 45,600,000 ns gives 45.
			delay = (timeStop - timeStart) / 1000000;
		} catch (IOException e) {
			;
		}
		return delay;
	}

	public void Stop() {
		isRunning = false;
	}
}
