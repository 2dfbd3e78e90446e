/*
 * A subscriber session: each topic row names a broker topic, the tag its payload goes to and the
 * tag that tells a message was received.
 */
package com.renlalio.common.model.plc;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "AdcMQTTSubscriber")
@XmlAccessorType(XmlAccessType.FIELD)
public class AdcMQTTSubscriber extends AdcMQTTSession {

    AdcMQTTSubscriber() {
    }

    public AdcMQTTSubscriber(String name, int messageId) {
        super(name, messageId);
    }

    @Override
    public SessionType getMessageType() {
        return SessionType.SUB;
    }
}
