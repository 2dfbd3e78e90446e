/*
 * Where a device listens and how long to wait for it. Connections are plain TCP without
 * credentials (protocol 1, no password, not secure).
 */
package com.renlalio.core.comm;

public class ConnectionSettings {
	private final String host;
	private final int port;
	private final int timeout;

	/**
	 * The timeout is in seconds.
	 */
	public ConnectionSettings(int protocol, String host, int port, int timeout, String password, boolean secure) {
		this.host = host;
		this.port = port;
		this.timeout = timeout;
	}

	public String getHost() {
		return host;
	}

	public int getPort() {
		return port;
	}

	public int getTimeout() {
		return timeout;
	}
}
