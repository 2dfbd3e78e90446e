/*
 * Holds a user id and token pair with its announced lifetime, and records its own creation time so
 * callers can check locally whether that lifetime has passed.
 */
package com.renlalio.common.model.vpn.ixon;

import java.util.UUID;

public class AdcUserToken {

	private String publicId;
	private String secretId;
	private String uid;
	private int expiresIn;

	/**
	 * Set when this object is constructed, so the age used by isProbablyExpired counts from
	 * construction.
	 */
	private volatile long bornAtMillis = System.currentTimeMillis();

	public AdcUserToken() {
	}

	public int getExpiresIn() {
		return expiresIn;
	}

	public void setExpiresIn(int expiresIn) {
		this.expiresIn = expiresIn;
	}

	/**
	 * The user's id.
	 */
	public String getPublicId() {
		return publicId;
	}

	public void setPublicId(String id) {
		this.publicId = id;
	}

	/**
	 * The token.
	 */
	public String getSecretId() {
		return secretId;
	}

	public void setSecretId(String token) {
		this.secretId = token;
	}

	/**
	 * Created lazily on first read as a random UUID and kept from then on.
	 */
	public String getUid() {
		if (uid == null) {
			uid = UUID.randomUUID().toString();
		}
		return uid;
	}

	/**
	 * Compares the local age of this token, in seconds, with its announced lifetime.
	 */
	public boolean isProbablyExpired() {
		long now = System.currentTimeMillis();
		long lifetime = expiresIn;
		// Age is in whole seconds, truncated: with expiresIn 3600, an age of 3600.9 s gives 3600
		// and is not expired, while 3601 s is.
		long age = (now - bornAtMillis) / 1000L;
		return age > lifetime;
	}

	@Override
	public String toString() {
		return "{userId: " + publicId + ", token: " + secretId + ", expiresIn: " + expiresIn + "}";
	}
}
