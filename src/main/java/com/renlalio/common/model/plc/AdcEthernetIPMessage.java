/*
 * A message an EtherNet/IP client device exchanges with its adapter: an IO message or an explicit
 * message, named uniquely within its kind and numbered by a message id from 1 to 8. Messages sort
 * by id, and two messages are equal when kind, name and id are.
 */
package com.renlalio.common.model.plc;

import java.util.Objects;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

import com.renlalio.common.model.ModelObject;

@XmlType(name = "AdcEthernetIPMessage")
@XmlAccessorType(XmlAccessType.FIELD)
@XmlSeeAlso({AdcEthernetIPIOMessage.class, AdcEthernetIPExpMessage.class})
public abstract class AdcEthernetIPMessage implements ModelObject, Comparable<AdcEthernetIPMessage> {

    public enum MessageType {
        IO_MSG, EXP_MSG
    }

    /** How an IO connection's owner and the other originators share it. */
    public enum ApplicationType {
        EXCLUSIVE_OWNER("Exclusive Owner"), INPUT_ONLY("Input Only"), LISTEN_ONLY("Listen Only");

        private final String label;

        ApplicationType(String label) {
            this.label = label;
        }

        @Override
        public String toString() {
            return label;
        }
    }

    /** Delivery of the target-to-originator data. */
    public static final int CASTING_MULTICAST = 0;
    public static final int CASTING_UNICAST = 1;

    private String name;
    private int messageId;

    protected AdcEthernetIPMessage() {
    }

    protected AdcEthernetIPMessage(String name, Integer messageId) {
        this.name = name;
        this.messageId = messageId;
    }

    public String getName() {
        return name;
    }

    public int getMessageId() {
        return messageId;
    }

    public abstract MessageType getMessageType();

    @Override
    public int compareTo(AdcEthernetIPMessage other) {
        return Integer.compare(messageId, other.messageId);
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof AdcEthernetIPMessage && ((AdcEthernetIPMessage) obj).getMessageType() == getMessageType()
                && Objects.equals(((AdcEthernetIPMessage) obj).name, name) && ((AdcEthernetIPMessage) obj).messageId == messageId;
    }

    @Override
    public int hashCode() {
        return Objects.hash(name, messageId);
    }

    @Override
    public String toString() {
        return name;
    }
}
