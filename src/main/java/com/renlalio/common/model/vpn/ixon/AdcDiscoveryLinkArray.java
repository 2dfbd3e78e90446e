/*
 * Serializable wrapper that carries an array of discovery links under the member name links.
 */
package com.renlalio.common.model.vpn.ixon;

import java.io.Serializable;

public class AdcDiscoveryLinkArray implements Serializable {

	private AdcDiscoveryLink[] links;

	public AdcDiscoveryLinkArray() {
	}

	public AdcDiscoveryLink[] getLinks() {
		return links;
	}

	public void setLinks(AdcDiscoveryLink[] links) {
		this.links = links;
	}
}
