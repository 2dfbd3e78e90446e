/*
 * Accumulates the files of one transfer together with an overall status and byte counters. addFile
 * adds each file's size to byteTotal. Marking a file with status 854 through setFileStatus or
 * setFileStatusByName adds its size to byteTransfered, so the two counters give progress.
 */
package com.renlalio.common.model.ftp;

import java.util.Vector;

public class TransferResult {

    private int status = 13;
    private int byteTotal = 0;
    private int byteTransfered = 0;
    private Vector<TransferFile> files = null;
    private Object userData = null;

    public TransferResult() {
        setFiles(new Vector<TransferFile>());
    }

    /**
     * Leaves files null, so setFiles must come before addFile, findFile or setFileStatus.
     */
    public TransferResult(int status) {
        setStatus(status);
    }

    public int getStatus() {
        return status;
    }

    public int getByteTotal() {
        return byteTotal;
    }

    public int getByteTransfered() {
        return byteTransfered;
    }

    public Vector<TransferFile> getFiles() {
        return files;
    }

    public Object getUserData() {
        return userData;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setByteTotal(int byteTotal) {
        this.byteTotal = byteTotal;
    }

    public void setByteTransfered(int byteTransfered) {
        this.byteTransfered = byteTransfered;
    }

    public void setFiles(Vector<TransferFile> files) {
        this.files = files;
    }

    public void setUserData(Object userData) {
        this.userData = userData;
    }

    /**
     * Null lists and null elements are skipped; returns the argument unchanged.
     */
    public Vector<TransferFile> addFiles(Vector<TransferFile> files) {
        if (files != null) {
            for (int i = 0, n = files.size(); i < n; i++){
                addFile(files.get(i));
            }
        }
        return files;
    }

    public TransferFile addFile(TransferFile file) {
        if (file != null) {
            getFiles().add(file);
            // The vector accepts duplicates, so a file added twice is counted twice in byteTotal.
            byteTotal += file.getSize();
        }
        return file;
    }

    /**
     * Linear search returning the first file whose name matches exactly, or null.
     */
    public TransferFile findFile(String fileName) {
        if (fileName != null) {
            for (int i = 0; i < getFiles().size(); i++) {
                TransferFile file = getFiles().get(i);
                if (file.getFileName().compareTo(fileName) == 0) {
                    return file;
                }
            }
        }
        return null;
    }

    public void setFileStatus(TransferFile file, int status) {
        if (file != null) {
            setFileStatusByName(file.getFileName(), status);
        }
    }

    public void setFileStatusByName(String fileName, int status) {
        TransferFile file = findFile(fileName);
        if (file != null) {
            file.setStatus(status);
            // Each call with 854 adds the size again, so repeating it for one file counts that
            // file twice.
            if (status == 854) {
                byteTransfered += file.getSize();
            }
        }
    }

    @Override
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        buffer.append("AdcFtpReplyData::");
        buffer.append("status=");
        buffer.append(status);
        buffer.append(", byteTotal=");
        buffer.append(byteTotal);
        buffer.append(", byteTransfered=");
        buffer.append(byteTransfered);
        return buffer.toString();
    }
}
