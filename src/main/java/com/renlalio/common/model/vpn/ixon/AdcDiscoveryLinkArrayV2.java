/*
 * Serializable wrapper that carries a discovery link array under the member name data instead of
 * links.
 */
package com.renlalio.common.model.vpn.ixon;

import java.io.Serializable;

public class AdcDiscoveryLinkArrayV2 implements Serializable {

	private AdcDiscoveryLink[] data;

	public AdcDiscoveryLinkArrayV2() {
	}

	public AdcDiscoveryLink[] getData() {
		return data;
	}

	public void setData(AdcDiscoveryLink[] data) {
		this.data = data;
	}
}
