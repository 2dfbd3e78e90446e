/*
 * Opens a firmware package, checks its 8-byte header, extracts the payload into a temporary
 * directory and sorts the extracted files into per-model lists of TransferFile. When the payload
 * contains info.txt, that manifest alone decides the models, versions and optional per-model
 * parameter; otherwise each file's own 32-byte header is inspected. Model id 0 collects files
 * shared across models. The TransferFile paths point into the temporary directory, so they are
 * valid only until close deletes it and clears the lists.
 */
package com.renlalio.common.model.ftp;

import com.renlalio.common.model.plc.AdcHubModule;
import com.renlalio.common.model.plc.AdcModuleDefine;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.IntStream;

import unnamed.Checksum;
import unnamed.ErrorLogger;
import unnamed.PackageExtractor;
import unnamed.TempFiles;
import unnamed.FirmwareVersion;

public class FirmwarePackage {

    private File tempDir = null;
    /**
     * modelIds and versionIds are parallel lists filled together by addModel, so index i of each
     * belongs to the same model.
     */
    private List<Integer> modelIds = new ArrayList();
    private List<AdcVersionId> versionIds = new ArrayList();
    private Map<Integer, List<TransferFile>> filesByModel = new HashMap();
    private Map<Integer, Integer> parameterByModel = new HashMap();
    private short packageVersion = -1;
    private String packageIdText;
    private AdcVersionId hostVersion;
    private PackageExtractor.PackageType firmwareType;

    public FirmwarePackage(File pkgFile, AdcVersionId versionId) {
        this(pkgFile, PackageExtractor.PackageType.FIRMWARE_1, versionId);
    }

    protected FirmwarePackage(File pkgFile, PackageExtractor.PackageType type) {
        this(pkgFile, type, null);
    }

    private FirmwarePackage(File pkgFile, PackageExtractor.PackageType type, AdcVersionId versionId) {
        firmwareType = type;
        hostVersion = versionId;
        // Any failure is logged and clears modelIds, so the object reports isEmpty instead of
        // throwing. A rejected header or a failed extraction also leaves it empty.
        try (FileInputStream stream = new FileInputStream(pkgFile)) {
            if (readHeader(stream)) {
                tempDir = TempFiles.createTempDir();
                // readHeader must run first: DataInputStream does not buffer, so the extractor
                // starts right after the header bytes.
                if (PackageExtractor.extract(stream, type, tempDir.getPath()) == 0) {
                    File[] pkgFiles = tempDir.listFiles();
                    for (File f : pkgFiles) {
                        if (f.getName().equals("info.txt")) {
                            readInfoFile(f);
                            // Once the manifest is found, scanFiles is skipped for the whole
                            // directory.
                            return;
                        }
                    }
                    scanFiles(pkgFiles);
                }
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
            modelIds.clear();
        }
    }

    public boolean isEmpty() {
        return this.modelIds.isEmpty();
    }

    public boolean isVersionSupported() {
        return packageVersion >= 0 && packageVersion <= firmwareType.getMaxVersion();
    }

    private boolean readHeader(FileInputStream stream) throws IOException {
        DataInputStream dataStm = new DataInputStream(stream);
        if (firmwareType != null) {
            // Big-endian fields: magic (2 bytes), version (2), package id (4); a version above the
            // type's maximum is rejected.
            short magic = dataStm.readShort();
            packageVersion = dataStm.readShort();
            if ((magic != firmwareType.getMagic()) || packageVersion > firmwareType.getMaxVersion()) {
                return false;
            }
            int pkgId = dataStm.readInt();
            String pkgIdText = "";
            // Each of the eight nibbles, high first, is appended as a decimal number, so
            // 0x000000A1 reads "000000101".
            for (int i = 28; i >= 0; i -= 4) {
                pkgIdText += (pkgId >> i) & 0x0F;
            }
            packageIdText = "Package ID: " + pkgIdText;
        }
        return true;
    }

    private void scanFiles(File[] files) throws IOException {
        for (File file : files) {
            // Files of 32 bytes or less lack a full header and are skipped.
            if (file.length() > 32) {
                PackageHeader pkgHead = new PackageHeader(file, null);
                // Model types 1–6 are shared files placed under P3_550, P3_RS and list 0 without
                // adding a model. Types 0x11 and 0x12 add those models, and 0x81 and 0x82 add
                // models without touching list 0.
                switch (pkgHead.modelType) {
                    case 0x01:
                    case 0x02:
                    case 0x03:
                    case 0x04:
                    case 0x05:
                    case 0x06:
                        addFile(AdcModuleDefine.P3ModelDef.P3_550.getId(), null, file);
                        addFile(AdcModuleDefine.P3ModelDef.P3_RS.getId(), null, file);
                        addFile(0, null, file);
                        break;
                    case 0x11:
                        addModel(AdcModuleDefine.P3ModelDef.P3_550.getId(), pkgHead.version, null, file);
                        addFile(0, null, file);
                        break;
                    case 0x12:
                        addModel(AdcModuleDefine.P3ModelDef.P3_RS.getId(), pkgHead.version, null, file);
                        addFile(0, null, file);
                        break;
                    case 0x81:
                        addModel(AdcModuleDefine.P3ModelDef.P3_HSO.getId(), pkgHead.version, null, file);
                        break;
                    case 0x82:
                        addModel(AdcModuleDefine.P3ModelDef.P3_HSI.getId(), pkgHead.version, null, file);
                        break;
                    default:
                        // Unknown types are kept only for hosts at or above
                        // EXTENDED_PACKAGE_VERSION, and then only under P3_550.
                        if ((hostVersion != null) && (hostVersion.compareTo(FirmwareVersion.EXTENDED_PACKAGE_VERSION) >= 0)) {
                            addFile(AdcModuleDefine.P3ModelDef.P3_550.getId(), null, file);
                        }
                        break;
                }
            }
        }
    }

    /**
     * Adding the same model twice adds it twice to modelIds and versionIds, while its files are
     * deduplicated by addFile.
     */
    protected void addModel(int modelId, AdcVersionId version, String targetDir, File file) {
        modelIds.add(modelId);
        versionIds.add(version);
        addFile(modelId, targetDir, file);
    }

    protected void addFile(int modelId, String targetDir, File file) {
        List<TransferFile> files = filesByModel.get(modelId);
        if (files == null) {
            files = new ArrayList();
            filesByModel.put(modelId, files);
        }
        // Overwrite is always true here. Duplicates are detected by source path, since
        // TransferFile.equals compares fileName. A null targetDir makes the target path equal to the
        // source path.
        TransferFile destFile = new TransferFile(file, targetDir, true);
        if (!files.contains(destFile)) {
            files.add(destFile);
        }
    }

    private void readInfoFile(File infoFile) throws IOException {
        try (FileInputStream stream = new FileInputStream(infoFile)) {
            // checksum over the file content following the 32-byte header
            int checksum = Checksum.calculate(infoFile, 32) & 0xFFFF;
            byte[] bytes = new byte[32];
            stream.read(bytes);
            // The first four header bytes hold the expected checksum big-endian. Because the
            // computed value is masked to 16 bits, the first two bytes must be zero for a match.
            int expectedChecksum = IntStream.range(0, 4).map(i -> bytes[i]).reduce(0, (a, b) -> (a << 8) | (b & 0xFF));
            if (checksum == expectedChecksum) {
                // The reader shares the stream's file descriptor, so text is read from just after
                // the 32 header bytes already consumed.
                try (FileReader fileStm = new FileReader(stream.getFD())) {
                    try (BufferedReader buffReader = new BufferedReader(fileStm)) {
                        String line;
                        while ((line = buffReader.readLine()) != null) {
                            // Lines look like "0x8001, fw.bin, 1, 2": a hex model (prefix
                            // optional), a file name, a device level and an optional parameter.
                            // Lines with fewer than three fields are ignored.
                            String[] tokens = line.split("\\s*,\\s*");
                            if (tokens.length > 2) {
                                String modelStr = tokens[0].trim();
                                modelStr = modelStr.startsWith("0x") ? modelStr.substring(2) : modelStr;
                                // Parsing as long and then casting lets model ids up to 0xFFFFFFFF
                                // through. A malformed number throws, and the constructor then
                                // empties the package.
                                int model = (int) Long.parseLong(modelStr.trim(), 16);
                                File file = new File(infoFile.getParent(), tokens[1].trim());
                                // Names that resolve outside the extraction directory, such as
                                // "../x", are skipped.
                                if (!isInsideDir(infoFile.getParentFile(), file)) {
                                    continue;
                                }
                                addInfoEntry(model, file, tokens);
                            }
                        }

                    }
                }
            }
        }
    }

    private static boolean isInsideDir(File dir, File file) throws IOException {
        // Path.startsWith compares whole name elements, so "/tmp/ab" is not inside "/tmp/a".
        return file.getCanonicalFile().toPath().startsWith(dir.getCanonicalFile().toPath());
    }

    protected void addInfoEntry(int model, File modelFile, String[] tokens) throws IOException {
        PackageHeader pkgHead = new PackageHeader(modelFile, tokens);
        int deviceLevel = Integer.parseInt(tokens[2].trim());
        // Level 1 adds a model with the header version and an optional parameter; level 0 or below
        // only adds files; hub modules also go to list 0. Levels above 1 are kept only for hosts
        // at or above EXTENDED_PACKAGE_VERSION.
        if (deviceLevel <= 1) {
            if (deviceLevel == 1) {
                if (tokens.length > 3) {
                    int channelType = Integer.parseInt(tokens[3].trim());
                    addModel(model, pkgHead.version, null, modelFile);
                    parameterByModel.put(model, channelType);
                } else {
                    addModel(model, pkgHead.version, null, modelFile);
                }
            } else {
                addFile(model, null, modelFile);
            }
            Class modelClass = AdcModuleDefine.getModelClass(model);
            if ((modelClass != null) && AdcHubModule.class.isAssignableFrom(modelClass)) {
                addFile(0, null, modelFile);
            }
        } else if ((hostVersion != null) && (hostVersion.compareTo(FirmwareVersion.EXTENDED_PACKAGE_VERSION) >= 0)) {
            addFile(model, null, modelFile);
        }
    }

    public void close() {
        // A second call does nothing because tempDir is nulled; parameterByModel is left as is.
        if (tempDir != null) {
            TempFiles.delete(tempDir);
            tempDir = null;
            modelIds.clear();
            versionIds.clear();
            filesByModel.clear();
        }
    }

    private class PackageHeader {

        private int packageId;
        private int modelType;
        private AdcVersionId version;

        private PackageHeader(File modelFile, String[] tokens) throws IOException {
            byte[] bytes = new byte[32];
            try (FileInputStream stream = new FileInputStream(modelFile)) {
                stream.read(bytes);
                // modelType is byte 17, the second byte of packageId, and the version is bytes
                // 24–27. A file shorter than 32 bytes leaves the missing bytes zero.
                packageId = ((bytes[16] & 0xFF) << 24) | ((bytes[17] & 0xFF) << 16) | ((bytes[18] & 0xFF) << 8) | (bytes[19] & 0xFF);
                modelType = bytes[17] & 0xFF;
                version = new AdcVersionId(bytes, 24);
            }
        }
    }

    public String getPackageIdText() {
        return packageIdText;
    }

    public int getTotalSize(int modelId) {
        int totalSize = 0;
        // Throws NullPointerException for a model without files, so check hasModel first.
        for (TransferFile file : filesByModel.get(modelId)) {
            totalSize += file.getSize();
        }
        return totalSize;
    }

    public List<Integer> getModelIds() {
        // Returns the live internal list; changes made by callers affect this package.
        return modelIds;
    }

    public List<AdcVersionId> getVersionIds() {
        return versionIds;
    }
    
    public List<TransferFile> getFiles(int modelId) {
        return filesByModel.get(modelId);
    }
    
    public boolean hasModel(int modelId) {
        return filesByModel.containsKey(modelId);
    }
    
    public int getParameter(int modelId) {
        Integer param = parameterByModel.get(modelId);
        // 0 when the manifest gave no parameter for the model.
        return param != null ? param : 0;
    }
}
