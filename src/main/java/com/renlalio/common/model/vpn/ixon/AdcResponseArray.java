/*
 * Wraps a list of response items held in a member named data.
 */
package com.renlalio.common.model.vpn.ixon;

import java.util.List;

public class AdcResponseArray<T> {

	private List<T> data;

	public AdcResponseArray() {
	}

	public List<T> getData() {
		return data;
	}

	public void setData(List<T> data) {
		this.data = data;
	}
}
