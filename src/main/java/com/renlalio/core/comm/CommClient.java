/*
 * Sends one request at a time to a device over TCP and reads its replies. A device may send
 * several replies to one request (one per unit); it closes the connection after the last, and
 * nextResponse then returns null, as it does when the device does not answer in time.
 */
package com.renlalio.core.comm;

import java.io.EOFException;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

import unnamed.CommResponse;
import unnamed.ErrorLogger;

public class CommClient {
	private final ConnectionSettings settings;
	private Socket socket;
	private ObjectInputStream in;

	public CommClient(ConnectionSettings settings) {
		this.settings = settings;
	}

	/**
	 * Returns the first reply, or null when none came.
	 */
	public CommResponse send(Object request) {
		close();
		try {
			socket = new Socket();
			socket.connect(new InetSocketAddress(settings.getHost(), settings.getPort()), settings.getTimeout() * 1000);
			socket.setSoTimeout(settings.getTimeout() * 1000);
			ObjectOutputStream out = new ObjectOutputStream(socket.getOutputStream());
			out.writeObject(request);
			out.flush();
			socket.shutdownOutput();
			in = new ObjectInputStream(socket.getInputStream());
		} catch (IOException e) {
			ErrorLogger.log(ErrorLogger.WARNING, "No reply from " + settings.getHost() + ":" + settings.getPort() + ": " + e);
			return null;
		}
		return nextResponse();
	}

	public CommResponse nextResponse() {
		if (in == null) {
			return null;
		}
		try {
			return (CommResponse) in.readObject();
		} catch (EOFException e) {
			return null;
		} catch (IOException | ClassNotFoundException e) {
			ErrorLogger.log(ErrorLogger.WARNING, "No reply from " + settings.getHost() + ":" + settings.getPort() + ": " + e);
			return null;
		}
	}

	public void close() {
		in = null;
		if (socket != null) {
			try {
				socket.close();
			} catch (IOException e) {
				ErrorLogger.log(e);
			}
			socket = null;
		}
	}
}
