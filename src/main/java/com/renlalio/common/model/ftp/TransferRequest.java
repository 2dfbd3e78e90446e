/*
 * Carries the options for one transfer request: the project link and project, target file name,
 * callback, compile settings and a set of integer and boolean option codes. It only stores values.
 * isSramEnabled and isTransferModeDefault interpret two of the codes, and toString prints the
 * numeric options.
 */
package com.renlalio.common.model.ftp;

import com.renlalio.common.compile.CompileSettings;
import com.renlalio.common.model.project.AdcProject;
import com.renlalio.common.model.project.AdcProjectLink;

import unnamed.Callback;

public class TransferRequest {

    private AdcProjectLink link = null;
    private AdcProject project = null;
    /**
     * plcName, penDriveTransfer, flagOne, flagTwo, initOption and readValueOption have a getter or
     * toString output but no setter in this class, so they keep their field defaults.
     */
    private String plcName = null;
    private int docOption = 0;
    private int sramOption = 0;
    private boolean flagOne = false;
    private boolean flagTwo = false;
    private int penDriveTransfer = 0;
    private int transferType = 0;
    private int transferMode = 0;
    private int transferRate = 0;
    private int initOption = 0;
    /**
     * Starts at 1, while the other numeric options start at 0.
     */
    private int curnLoadBlock = 1;
    private Callback callback = null;
    private String extraText = null;
    private String targetFileName = null;
    private boolean readValueOption = false;
    /**
     * Set only through setCompileSettings; this class exposes no getter for it.
     */
    private CompileSettings compileSettings;

    public TransferRequest() {
    }

    /**
     * Accepts a TransferCallback but stores it as a plain Callback, so callers of getCallback must
     * cast to reach onTransferReply.
     */
    public TransferRequest(AdcProjectLink link, TransferCallback callback) {
        setLink(link);
        setCallback(callback);
    }

    public AdcProjectLink getLink() {
        return link;
    }

    public AdcProject getProject() {
        return project;
    }

    public String getPlcName() {
        return plcName;
    }

    public int getPenDriveTransfer() {
        return penDriveTransfer;
    }

    public int getDocOption() {
        return docOption;
    }

    public boolean isFlagOne() {
        return flagOne;
    }

    public boolean isFlagTwo() {
        return flagTwo;
    }

    public int getTransferType() {
        return transferType;
    }

    public int getTransferMode() {
        return transferMode;
    }

    public int getTransferRate() {
        return transferRate;
    }

    public int getInitOption() {
        return initOption;
    }

    public String getTargetFileName() {
        return targetFileName;
    }

    public Callback getCallback() {
        return callback;
    }

    public void setLink(AdcProjectLink link) {
        this.link = link;
    }

    public void setProject(AdcProject project) {
        this.project = project;
    }

    public void setDocOption(int docOption) {
        this.docOption = docOption;
    }

    public void setSramOption(int sramOption) {
        this.sramOption = sramOption;
    }

    public void setTransferType(int transferType) {
        this.transferType = transferType;
    }

    public void setTransferMode(int transferMode) {
        this.transferMode = transferMode;
    }

    public void setTransferRate(int transferRate) {
        this.transferRate = transferRate;
    }

    public void setCurnLoadBlock(int curnLoadBlock) {
        this.curnLoadBlock = curnLoadBlock;
    }

    public void setTargetFileName(String targetFileName) {
        this.targetFileName = targetFileName;
    }

    /**
     * Takes any Callback, so a callback that is not a TransferCallback can be stored here.
     */
    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void setCompileSettings(CompileSettings compileSettings) {
        this.compileSettings = compileSettings;
    }

    public boolean isSramEnabled() {
        // Only the value 1 counts as enabled; any other code is treated as disabled.
        return sramOption == 1;
    }

    public boolean isTransferModeDefault() {
        // 0 is the default transfer mode, matching the field's initial value.
        return transferMode == 0;
    }

    @Override
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        // Output starts with "::, " and omits the link, project, callback, target file name and
        // the two flags.
        buffer.append("AdcFtpRequestdata::");
        buffer.append(", newPlcName=");
        buffer.append(plcName);
        buffer.append(", penDriveTransfer=");
        buffer.append(penDriveTransfer);
        buffer.append(", docOption=");
        buffer.append(docOption);
        buffer.append(", sramOption=");
        buffer.append(sramOption);
        buffer.append(", readValueOption=");
        buffer.append(readValueOption);
        buffer.append(", transferType=");
        buffer.append(transferType);
        buffer.append(", transferMode=");
        buffer.append(transferMode);
        buffer.append(", transferRate=");
        buffer.append(transferRate);
        buffer.append(", initOption=");
        buffer.append(initOption);
        buffer.append(", curnLoadBlock=");
        buffer.append(curnLoadBlock);
        return buffer.toString();
    }
}
