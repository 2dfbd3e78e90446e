/*
 * One page of an HMI group, saved with the project: its name, whether it is shared by the group's
 * devices, whether page menus list it, its background colour and its gadgets, front first. A
 * gadget's z-order is its place in that list. The gadgets are saved as their GadgetData and made
 * again from it when the page is read.
 */
package com.renlalio.common.model.hmi;

import java.awt.Point;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;

import unnamed.BaseGadget;
import unnamed.GadgetCatalog;
import unnamed.GadgetFactory;

@XmlType(name = "Editor")
@XmlAccessorType(XmlAccessType.FIELD)
public class Editor {

    private String name = "Page";
    private boolean sharedPage;
    private String backgroundColor = "#ffffff";
    /** Whether the page is listed in the page menus of navigation gadgets. */
    private boolean inPageMenu = true;
    @XmlElement(name = "gadget")
    private List<GadgetData> gadgetData = new ArrayList<GadgetData>();
    @XmlTransient
    private List<BaseGadget> gadgets = new ArrayList<BaseGadget>();

    public Editor() {
    }

    public Editor(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isSharedPage() {
        return sharedPage;
    }

    public void setSharedPage(boolean sharedPage) {
        this.sharedPage = sharedPage;
    }

    public boolean isInPageMenu() {
        return inPageMenu;
    }

    public void setInPageMenu(boolean inPageMenu) {
        this.inPageMenu = inPageMenu;
    }

    /**
     * The background colour as #rrggbb; white when the stored value is not of that form.
     */
    public String getBackGroundColorInHex() {
        return backgroundColor != null && backgroundColor.matches("#[0-9a-fA-F]{6}") ? backgroundColor : "#ffffff";
    }

    public void setBackGroundColorInHex(String color) {
        backgroundColor = color;
    }

    /**
     * The gadgets, front first; changes go through setGadgets so that z-orders follow.
     */
    public List<BaseGadget> getGadgets() {
        return new ArrayList<BaseGadget>(gadgets);
    }

    public void setGadgets(List<BaseGadget> list) {
        gadgets = new ArrayList<BaseGadget>(list);
        for (int i = 0; i < gadgets.size(); i++) {
            gadgets.get(i).getGadgetData().setZOrder(i);
        }
    }

    public void addGadget(BaseGadget gadget) {
        List<BaseGadget> list = getGadgets();
        list.add(0, gadget);
        setGadgets(list);
    }

    public boolean removeGadget(BaseGadget gadget) {
        List<BaseGadget> list = getGadgets();
        boolean removed = list.remove(gadget);
        setGadgets(list);
        return removed;
    }

    public boolean contains(BaseGadget gadget) {
        return gadgets.contains(gadget);
    }

    void beforeMarshal(Marshaller marshaller) {
        gadgetData = new ArrayList<GadgetData>();
        for (BaseGadget gadget : gadgets) {
            gadgetData.add(gadget.getGadgetData());
        }
    }

    void afterUnmarshal(Unmarshaller unmarshaller, Object parent) {
        List<BaseGadget> list = new ArrayList<BaseGadget>();
        for (GadgetData data : gadgetData) {
            list.add(createGadget(data));
        }
        list.sort((a, b) -> a.getGadgetData().getZOrder() - b.getGadgetData().getZOrder());
        setGadgets(list);
    }

    /**
     * The gadget of the data's type, holding the data.
     */
    public static BaseGadget createGadget(GadgetData data) {
        GadgetCatalog.GadgetType type = GadgetCatalog.GadgetType.BUTTON_PUSH;
        try {
            type = GadgetCatalog.GadgetType.valueOf(data.getGadgetType());
        } catch (IllegalArgumentException | NullPointerException e) {
            data.setGadgetType(type.name());
        }
        BaseGadget gadget = GadgetFactory.createGadget(type, new Point(data.getLocationX(), data.getLocationY()));
        gadget.setGadgetData(data);
        return gadget;
    }

    @Override
    public String toString() {
        return name;
    }
}
