/*
 * Holds an agent's public id, name, MAC address and source version. It is ordered by name, then
 * public id, then version, and equal when those three fields match; the MAC address is ignored.
 */
package com.renlalio.common.model.vpn.ixon;

import java.util.Objects;

public class AdcAgent implements Comparable<AdcAgent> {

	private String publicId;
	private String name;
	private String macAddress;
	private int sourceVersion;

	public AdcAgent() {
		super();
		sourceVersion = 1;
	}

	/**
	 * Leaves sourceVersion at 0, because it does not chain to the no-argument constructor, which
	 * sets 1.
	 */
	public AdcAgent(String publicId, String name) {
		this.publicId = publicId;
		this.name = name;
	}

	public String getPublicId() {
		return publicId;
	}

	public void setPublicId(String id) {
		this.publicId = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getMacAddress() {
		return macAddress;
	}

	public void setMacAddress(String macAddress) {
		this.macAddress = macAddress;
	}

	public int getSourceVersion() {
		return sourceVersion;
	}

	public void setSourceVersion(int sourceVersion) {
		this.sourceVersion = sourceVersion;
	}

	@Override
	public String toString() {
		return name;
	}

	@Override
	public int compareTo(AdcAgent o) {
		if (!this.name.equals(o.name)) {
			return this.name.compareTo(o.name);
		}
		if (!this.publicId.equals(o.publicId)) {
			return this.publicId.compareTo(o.publicId);
		}
		return this.sourceVersion - o.sourceVersion;
	}

	@Override
	public boolean equals(Object other) {
		if (!(other instanceof AdcAgent)) {
			return false;
		}

		AdcAgent o = (AdcAgent)other;
		return this.publicId.equals(o.publicId) &&
				this.name.equals(o.name) &&
				this.sourceVersion == o.sourceVersion;
	}

	@Override
	public int hashCode() {
		return Objects.hash(publicId, name, sourceVersion);
	}
}
