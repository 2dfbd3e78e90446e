/*
 * The XML forms of collections and maps: each wrapper stores the concrete class of its container
 * and its entries, and re-creates a container of that class when read. A null wrapper stands for
 * a run of empty entries.
 */
package com.renlalio.common.model;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Only a holder of the nested wrapper types; the private constructor keeps it from being created.
 */
public class XmlDataModel {

    private XmlDataModel() {
    }

    @XmlType(name = "CollectionWrapper")
    @XmlAccessorType(XmlAccessType.FIELD)
    public static class CollectionWrapper {

        /**
         * The fully qualified class name, for example java.util.ArrayList, which getNewCollection
         * hands to Class.forName when the wrapper is read.
         */
        @XmlAttribute
        private String type;
        @XmlElement(name = "item")
        private List<Object> item = new ArrayList<>();

        /**
         * Must be called before the wrapper is written; with type left null, Class.forName throws
         * and no collection can be rebuilt.
         */
        public void setType(Collection<?> collection) {
            type = collection.getClass().getName();
        }

        public List<Object> getItem() {
            return item;
        }

        public void add(Object o) {
            item.add(o);
        }

        @SuppressWarnings({"unchecked", "deprecation"})
        public Collection<Object> getNewCollection() throws ClassNotFoundException, IllegalAccessException, InstantiationException {
            // The container comes back empty and must be filled from getItem; its class needs an
            // accessible no-argument constructor, otherwise one of the declared exceptions is
            // thrown.
            return (Collection<Object>) Class.forName(type).newInstance();
        }
    }

    @XmlType(name = "MapWrapper")
    @XmlAccessorType(XmlAccessType.FIELD)
    public static class MapWrapper {

        @XmlAttribute
        private String type;
        /**
         * Entries keep the order in which addEntry was called, and no check is made for a repeated
         * key.
         */
        @XmlElement(name = "entry")
        private List<MapEntry> entries = new ArrayList<>();

        public void setType(Map<?, ?> map) {
            type = map.getClass().getName();
        }

        public void addEntry(Object key, Object value) {
            entries.add(new MapEntry(key, value));
        }

        public List<MapEntry> getEntries() {
            return entries;
        }

        @SuppressWarnings({"unchecked", "deprecation"})
        public Map<Object, Object> getNewMap() throws ClassNotFoundException, IllegalAccessException, InstantiationException {
            // Like getNewCollection: the map comes back empty, to be filled from getEntries, and
            // needs an accessible no-argument constructor.
            return (Map<Object, Object>) Class.forName(type).newInstance();
        }
    }

    @XmlType(name = "MapEntry")
    @XmlAccessorType(XmlAccessType.FIELD)
    public static class MapEntry {

        private Object key;
        private Object value;

        /**
         * The no-argument constructor lets JAXB create an entry before filling its fields.
         */
        public MapEntry() {
        }

        public MapEntry(Object key, Object value) {
            this.key = key;
            this.value = value;
        }

        public Object getKey() {
            return key;
        }

        public Object getValue() {
            return value;
        }
    }

    @XmlType(name = "NullWrapper")
    @XmlAccessorType(XmlAccessType.FIELD)
    public static class NullWrapper {

        /**
         * One empty entry unless set otherwise; a wrapper read without a count keeps this 1
         * because the no-argument constructor runs first.
         */
        private int count = 1;

        public NullWrapper() {
        }

        /**
         * NullWrapper(3), for example, stands for three empty entries in a row.
         */
        public NullWrapper(int count) {
            this.count = count;
        }

        public int getCount() {
            return count;
        }
    }
}
