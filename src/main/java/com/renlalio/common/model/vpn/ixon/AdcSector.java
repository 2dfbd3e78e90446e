/*
 * One sector of the IXON cloud API.
 */
package com.renlalio.common.model.vpn.ixon;

public class AdcSector {

	public AdcSector() {
	}
}
