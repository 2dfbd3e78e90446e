/*
 * Wraps an array of sectors held in a member named data.
 */
package com.renlalio.common.model.vpn.ixon;

public class AdcSectorArray {

	private AdcSector[] data;

	public AdcSectorArray() {
	}

	public AdcSector[] getData() {
		return data;
	}

	public void setData(AdcSector[] data) {
		this.data = data;
	}
}
