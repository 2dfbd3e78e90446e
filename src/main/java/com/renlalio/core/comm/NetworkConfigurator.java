/*
 * Drives three exchanges with a unit over a CommClient: network settings for one port, a
 * configuration mode switch and a MAC request. Each sends one request and reads replies through
 * nextResponse until success, a null reply or UnsupportedOperationException. It then closes the
 * client and returns a status, which is 8 when no matching reply arrived.
 */
package com.renlalio.core.comm;

import com.renlalio.common.model.project.AdcProjectLink;

import unnamed.CommResponse;
import unnamed.MacRequest;
import unnamed.MacResponse;
import unnamed.NetworkConfigRequest;
import unnamed.NetworkConfigResponse;
import unnamed.ConfigModeRequest;
import unnamed.ConfigModeResponse;

public class NetworkConfigurator {
	/**
	 * Closes the client before returning. Returns 0 on success, 15 for reply codes 1 or 2, any
	 * other reply code as is, or 8 when no NetworkConfigResponse arrives.
	 */
	public int configureNetwork(CommClient client, AdcProjectLink link, int portNumber, int configMask) {

		int networkConfigRequestState = 8;

		NetworkConfigRequest onboardNetPortRequest = null;

		String macAddress = link.getMacAddress();

		String ipAddress = link.getExtendedPortIpAddress(portNumber);
		String subnetMask = link.getExtendedPortSubnetMask(portNumber);
		String defaultGateway = link.getExtendedPortDefaultGateway(portNumber);
		// The boolean DHCP setting is sent as byte 1 or 0.
		byte dhcpMode = (byte) (link.getExtendedPortDhcpMode(portNumber) ? 1 : 0);
		String prefDns = link.getPrefDnsAddress();
		String altDns = link.getAltDnsAddress();
		onboardNetPortRequest = new NetworkConfigRequest(ipAddress, subnetMask, defaultGateway, macAddress, dhcpMode, prefDns, altDns, portNumber, configMask);	


		CommResponse response = client.send(onboardNetPortRequest);
			// Loops for as long as responses arrive; a later reply overwrites an earlier code, so
			// e.g. codes 1 then 3 return 3.
			while (response != null) {
			if (response instanceof NetworkConfigResponse) {
				NetworkConfigResponse onBoardNetResponse = (NetworkConfigResponse) response;

				networkConfigRequestState = onBoardNetResponse.getResultCode();

				if (networkConfigRequestState == 0) {
					break;
				} else if (networkConfigRequestState == 1
						|| networkConfigRequestState == 2) {
					networkConfigRequestState = 15;
				}
			}

			try {
				response = client.nextResponse();
			} catch (UnsupportedOperationException e) {
				break;
			}
		}

		client.close();

		return networkConfigRequestState;
	}

	public int setMode(CommClient client, String ipAddress, boolean isPrimary) {

		int configModeRequestState = 8;

		// Primary selects mode 1, otherwise mode 2.
		int mode = 1;
		if (!isPrimary) {
			mode = 2;
		}
		
		ConfigModeRequest configModeRequest = new ConfigModeRequest(1, mode, 600, ipAddress);

		CommResponse response = client.send(configModeRequest);
		
		// Examines at most 1024 replies. configMode 1 gives 0 at once, 0 sets 1 but keeps reading,
		// and other values leave the last state.
		for(int i = 0; i < 1024; i++)
		{
			if (response != null) 
			{
				if (response instanceof ConfigModeResponse) 
				{
					ConfigModeResponse configModeResponse = (ConfigModeResponse) response;
		
					int configMode = configModeResponse.getConfigMode();
		
					if (configMode == 1) 
					{
						configModeRequestState = 0;
						break;
					} else if (configMode == 0) 
					{
						configModeRequestState = 1;
					}
				}
		
				try 
				{
					response = client.nextResponse();
					continue;
				} catch (UnsupportedOperationException e) {
					break;
				}
			}
			
			// Reached only when response is null, which ends the loop.
			break;
		}
			
		client.close();

		return configModeRequestState;
	}

	public int sendMacRequest(CommClient client, AdcProjectLink link, String serialNumber) {
		String macAddress = link.getMacAddress();
		
		MacRequest macRequest = new MacRequest(macAddress,
				(byte)1, serialNumber);

		return sendRequest(client, macRequest);
	}
	
	private int sendRequest(CommClient client, MacRequest request) {
		// Reads up to 1024 responses until the unit accepts the request.
		int requestResponse = 8;
		
		CommResponse response = client.send(request);
		
		// Flag 1 returns 0 at once, while flag 0 sets 1 and keeps reading, so a later flag 1 still
		// yields 0.
		for(int i = 0; i < 1024; i++)
		{
			if (response != null) 
			{
				if (response instanceof MacResponse) 
				{
					MacResponse macResponse = (MacResponse) response;
		
					int macResponseFlag = macResponse.getResponseFlag();
		
					if (macResponseFlag == 1) {
						requestResponse = 0;
						break;
					} else if (macResponseFlag == 0) {
						requestResponse = 1;
					}
				}
		
				try 
				{
					response = client.nextResponse();
					continue;
				} catch (UnsupportedOperationException e) {
					break;
				}
			}
			
			break;
		}
			
		client.close();

		return requestResponse;
	}
}
