/*
 * One discovery link of the IXON cloud API.
 */
package com.renlalio.common.model.vpn.ixon;

import java.io.Serializable;

public class AdcDiscoveryLink implements Serializable {

	public AdcDiscoveryLink() {
	}
}
