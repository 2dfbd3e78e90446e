/*
 * A task of the project: a named ladder program with its comment.
 */
package com.renlalio.common.model.project;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

import com.renlalio.common.model.rll.AdcRllProgram;

/**
 * JAXB reads and writes the fields directly, not through the getters, and writes the program under
 * the element name Program.
 */
@XmlType(name = "AdcTask")
@XmlAccessorType(XmlAccessType.FIELD)
public class AdcTask {

    private String taskName;
    private String comment;
    /**
     * A new task starts with an empty program, so getProgram is non-null until setProgram is given
     * null.
     */
    @XmlElement(name = "Program")
    private AdcRllProgram program = new AdcRllProgram();

    /**
     * JAXB needs this constructor to unmarshal a task; it leaves the name null.
     */
    public AdcTask() {
    }

    public AdcTask(String taskName) {
        this.taskName = taskName;
    }

    public String getTaskName() {
        return taskName;
    }

    public void setTaskName(String taskName) {
        this.taskName = taskName;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public AdcRllProgram getProgram() {
        return program;
    }

    public void setProgram(AdcRllProgram program) {
        this.program = program;
    }

    @Override
    public String toString() {
        // The display text is the bare task name, which is null for a task built by the
        // no-argument constructor and never named.
        return taskName;
    }
}
