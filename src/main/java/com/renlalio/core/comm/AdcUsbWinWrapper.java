/*
 * Singleton over native USB interface functions loaded from the borgpc library. Each public method
 * forwards to its static native counterpart, while timeouts are kept in Java.
 */
package com.renlalio.core.comm;

import unnamed.ErrorLogger;

public class AdcUsbWinWrapper {
	public static AdcUsbWinWrapper instance;

	static {
		// If loading throws, the error is logged and instance stays null, so getInstance then
		// returns null.
		try {
			System.loadLibrary("borgpc");

			instance = new AdcUsbWinWrapper();
		} catch (Throwable e) {
			ErrorLogger.log(e);
		}
	}

	private static native int usbIf_init(int[] errorType);

	private static native int usbIf_open(int driverIndex);

	private static native int usbIf_close(int driverIndex);

	private static native int usbIf_io(int driverIndex, int way, int WorP, byte[] v, int size, int timeout);

	public static AdcUsbWinWrapper getInstance() {
		return instance;
	}

	private int readTimeout = 10000;

	private int writeTimeout = 10000;

	private AdcUsbWinWrapper() {

	}

	public int init(int[] errorType) {
		return usbIf_init(errorType);
	}

	public int open(int driverIndex) {
		return usbIf_open(driverIndex);
	}

	public int close(int driverIndex) {
		return usbIf_close(driverIndex);
	}

	/**
	 * Only stores the values and always returns 0; driverIndex is not used.
	 */
	public int setTimeouts(int driverIndex, int readTimeout, int writeTimeout) {
		this.readTimeout = readTimeout;
		this.writeTimeout = writeTimeout;

		return 0;
	}

	/**
	 * Always passes the whole buffer length and readTimeout, whatever the value of way.
	 */
	public int transfer(int driverIndex, int way, int WorP, byte[] v) {
		return usbIf_io(driverIndex, way, WorP, v, v.length, readTimeout);
	}

}
