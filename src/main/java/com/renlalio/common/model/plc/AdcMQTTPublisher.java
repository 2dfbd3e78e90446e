/*
 * A publisher session: every PublishTime seconds it publishes each topic row's payload tag to its
 * broker topic, retained by the broker when the row's Retain flag is set.
 */
package com.renlalio.common.model.plc;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "AdcMQTTPublisher")
@XmlAccessorType(XmlAccessType.FIELD)
public class AdcMQTTPublisher extends AdcMQTTSession {

    private int publishTime = 10;

    AdcMQTTPublisher() {
    }

    public AdcMQTTPublisher(String name, int messageId) {
        super(name, messageId);
    }

    @Override
    public SessionType getMessageType() {
        return SessionType.PUB;
    }

    public int getPublishTime() {
        return publishTime;
    }

    public void setPublishTime(int publishTime) {
        this.publishTime = publishTime;
    }
}
