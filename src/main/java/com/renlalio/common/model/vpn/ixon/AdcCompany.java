/*
 * Holds a company's public id, name and source version, which are used together for both ordering
 * and equality.
 */
package com.renlalio.common.model.vpn.ixon;

import java.util.Objects;

public class AdcCompany implements Comparable<AdcCompany> {

	private String publicId;
	private String name;
	private int sourceVersion;

	public AdcCompany() {
		sourceVersion = 1;
	}

	/**
	 * Leaves sourceVersion at 0, whereas the no-argument constructor sets it to 1; the two differ
	 * in compareTo and equals.
	 */
	public AdcCompany(String id, String name) {
		this.publicId = id;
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
	public int compareTo(AdcCompany o) {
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
		if (!(other instanceof AdcCompany)) {
			return false;
		}

		AdcCompany o = (AdcCompany)other;
		return this.publicId.equals(o.publicId) &&
				this.name.equals(o.name) &&
				this.sourceVersion == o.sourceVersion;
	}

	@Override
	public int hashCode() {
		return Objects.hash(publicId, name, sourceVersion);
	}
}
