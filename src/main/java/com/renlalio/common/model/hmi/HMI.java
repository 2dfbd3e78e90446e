/*
 * A group of HMI pages, saved with the project: its name, the screen size of its devices and its
 * pages in tab order. Group ids of gadgets are unique within one group.
 */
package com.renlalio.common.model.hmi;

import java.util.ArrayList;
import java.util.LinkedList;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

import unnamed.BaseGadget;

@XmlType(name = "HMI")
@XmlAccessorType(XmlAccessType.FIELD)
public class HMI {

    private String name = "HMI";
    private int width = 800;
    private int height = 480;
    @XmlElement(name = "page")
    private LinkedList<Editor> editors = new LinkedList<Editor>();

    public HMI() {
    }

    public HMI(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public LinkedList<Editor> getEditors() {
        return editors;
    }

    public Editor getEditor(int index) {
        return editors.get(index);
    }

    /**
     * The index of the page of that name, or -1.
     */
    public int getEditorIndexByName(String pageName) {
        for (int i = 0; i < editors.size(); i++) {
            if (editors.get(i).getName().equals(pageName)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * The gadgets of the group's pages that carry the group id.
     */
    public ArrayList<BaseGadget> getWidgetsByGroupId(int groupId) {
        ArrayList<BaseGadget> result = new ArrayList<BaseGadget>();
        for (Editor editor : editors) {
            for (BaseGadget gadget : editor.getGadgets()) {
                if (gadget.getGadgetData().hasGroupIdAssigned() && gadget.getGadgetData().getGadgetGroupId() == groupId) {
                    result.add(gadget);
                }
            }
        }
        return result;
    }

    /**
     * A group id that no gadget of the group carries.
     */
    public int getNextGroupId() {
        int max = 0;
        for (Editor editor : editors) {
            for (BaseGadget gadget : editor.getGadgets()) {
                max = Math.max(max, gadget.getGadgetData().getGadgetGroupId());
            }
        }
        return max + 1;
    }

    @Override
    public String toString() {
        return name;
    }
}
