/*
 * Describes one file to transfer: its source path or an open input stream, the target name and
 * directory, its size and whether it may overwrite. getTargetPath combines the target directory
 * and name. readVersionId pulls a packed version from a file's 32-byte header. Equality and
 * ordering use only the source file name.
 */
package com.renlalio.common.model.ftp;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.file.Path;
import java.util.stream.IntStream;

import unnamed.ErrorLogger;

public class TransferFile implements Comparable {

    private String fileName = null;
    private String targetFileName = null;
    private String targetDir;
    private int size = 0;
    /**
     * Initial status 13; TransferResult.setFileStatusByName updates it.
     */
    private int status = 13;
    private boolean overwrite;
    private InputStream stream;

    /**
     * Reads the version ID contained in the header of the supplied file.
     */
    public static AdcVersionId readVersionId(File file) {
        try (FileInputStream stream = new FileInputStream(file)) {
            // Bytes 24–27 of the header hold the version big-endian, so 01 02 03 04 becomes
            // 0x01020304 and then 1.2.3.4.
            byte[] header = new byte[32];
            if (stream.read(header, 0, 32) >= 32) {
                return new AdcVersionId(IntStream.range(0, 4).map(i -> header[24 + i] & 0xFF).reduce(0, (a, b) -> (a << 8) + b));
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        // Null for a header shorter than 32 bytes or when opening or reading fails; failures are
        // logged.
        return null;
    }

    public TransferFile(File file) {
        this(file, null, true);
    }

    public TransferFile(File file, Path targetDir) {
        this(file, targetDir.toString(), true);
    }

    public TransferFile(File file, String targetDir, boolean overwrite) {
        fileName = file.getPath();
        targetFileName = fileName;
        this.targetDir = targetDir;
        size = (int) file.length();
        this.overwrite = overwrite;
    }

    /**
     * Overwrite stays false here, though shouldOverwrite is still true when size is 0.
     */
    public TransferFile(InputStream stream, String name, Path targetDir, int size) {
        fileName = name;
        targetFileName = fileName;
        this.targetDir = targetDir.toString();
        this.stream = stream;
        this.size = size;
    }

    /**
     * Size stays 0 and targetDir null, so shouldOverwrite returns true and getTargetPath returns
     * the target name as given; a null path becomes empty.
     */
    public TransferFile(Path targetFileName, File file) {
        this.targetFileName = targetFileName == null ? "" : targetFileName.toString();
        fileName = file.getPath();
    }

    public String getFileName() {
        return fileName;
    }

    public String getTargetFileName() {
        return targetFileName;
    }

    public String getTargetDir() {
        return targetDir;
    }

    public int getSize() {
        return size;
    }

    public InputStream getStream() {
        return stream;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    @Override
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        buffer.append("\nAdcFtpReplyData::");
        buffer.append("fileName=");
        buffer.append(fileName);
        buffer.append(", targetFileName=");
        buffer.append(targetFileName);
        return buffer.toString();
    }

    public String getTargetPath() {
        // Only the last name element of the target is kept under targetDir: dir "/d" and name
        // "a/b.bin" give "/d/b.bin".
        return targetDir != null ? new File(targetDir, new File(targetFileName).getName()).getPath() : targetFileName;
    }

    public boolean shouldOverwrite() {
        return overwrite || size == 0;
    }

    public boolean hasStream() {
        return stream != null;
    }

    public AdcVersionId getVersionId() {
        // Re-reads the header from fileName on every call.
        return readVersionId(new File(fileName));
    }

    @Override
    public boolean equals(Object obj) {
        // Consistent with compareTo, which also compares only fileName; a non-TransferFile
        // argument to compareTo throws ClassCastException.
        return obj instanceof TransferFile && fileName.equals(((TransferFile) obj).fileName);
    }

    @Override
    public int hashCode() {
        return fileName.hashCode();
    }

    public int compareFileName(TransferFile file) {
        return fileName.compareTo(file.fileName);
    }

    @Override
    public int compareTo(Object obj) {
        return compareFileName((TransferFile) obj);
    }
}
