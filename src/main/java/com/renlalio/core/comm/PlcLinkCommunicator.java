/*
 * Link communicator for PLC messages that matches each incoming message to a project link by its
 * originator. A static block registers one instance per configured default PLC endpoint.
 */
package com.renlalio.core.comm;

import com.renlalio.common.model.project.AdcProjectLink;

import java.net.InetSocketAddress;
import java.util.stream.IntStream;

import unnamed.LinkBean;
import unnamed.IconLoader;
import unnamed.PlcMessage;

public class PlcLinkCommunicator extends LinkCommunicator<PlcMessage, AdcProjectLink> {
	
	/**
	 * Private, so instances come only from the factory lambda passed to register.
	 */
	private PlcLinkCommunicator(LinkBean linkBean, InetSocketAddress socketAddress) {
		super(linkBean, socketAddress);
	}
	
	@Override
	Class<PlcMessage> getMessageClass() {
		return PlcMessage.class;
	}
	@Override
	AdcProjectLink findLink(PlcMessage msg) {
		// Delegates to matchLink, keyed by the message originator, over the current links.
		return matchLink(msg, 1, PlcMessage::getOriginator, getLinks());
	}
	static {
		// Registers one communicator per default PLC endpoint from the configuration.
		IntStream.rangeClosed(1, 2).mapToObj(plcOrdinal->new InetSocketAddress(IconLoader.getString("core/conf/AdcPlcComm", "PLC_DEFAULT_ADDRESS_" + plcOrdinal), Integer.valueOf(IconLoader.getString("core/conf/AdcPlcComm", "PLC_DEFAULT_PORT_" + plcOrdinal)).intValue())).forEach(address ->
			register(address, null, (linkBean , socketAddress)->new PlcLinkCommunicator(linkBean, socketAddress)));
	}
}
