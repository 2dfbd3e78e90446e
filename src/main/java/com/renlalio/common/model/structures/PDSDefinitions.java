/*
 * The structures of the ladder instructions whose fields objects can be mapped to, read once from
 * PDSDefinitions.txt beside this class: one line per structure, "NAME = Field:TYPE, ...", TYPE
 * being the name of an AdcDataType code.
 */
package com.renlalio.common.model.structures;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.renlalio.common.model.tag.AdcDataType;

import unnamed.ErrorLogger;

public class PDSDefinitions {

    /**
     * Null until the first lookup; load fills it once and every later call returns the same map.
     */
    private static Map<String, StructElementDef> structures;

    private PDSDefinitions() {
    }

    /**
     * Synchronized so that callers arriving together do not read the file twice; the map is
     * assigned before reading, so after a failure it keeps the structures read so far and the file
     * is not read again.
     */
    private static synchronized Map<String, StructElementDef> load() {
        if (structures == null) {
            structures = new LinkedHashMap<String, StructElementDef>();
            try (InputStream in = PDSDefinitions.class.getResourceAsStream("PDSDefinitions.txt")) {
                BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
                for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                    // For "Timer = PRE:INTEGER, ACC:INTEGER" the name is "Timer", and PRE maps to
                    // INTEGER's code, 18.
                    int eq = line.indexOf('=');
                    // Comment lines and lines without '=' are skipped.
                    if (line.trim().startsWith("#") || eq < 0) {
                        continue;
                    }
                    StructElementDef def = new StructElementDef(line.substring(0, eq).trim());
                    for (String field : line.substring(eq + 1).split(",")) {
                        String[] parts = field.trim().split(":");
                        // The type name is resolved reflectively to the public static AdcDataType
                        // field of that name; an unknown name throws NoSuchFieldException, and a
                        // field without a colon throws on parts[1].
                        def.addElement(parts[0].trim(), AdcDataType.class.getField(parts[1].trim()).getInt(null));
                    }
                    // A later line with the same name replaces the earlier structure but keeps its
                    // position in the order.
                    structures.put(def.getName(), def);
                }
            } catch (IOException | ReflectiveOperationException | RuntimeException e) {
                // Reading stops at the failing line, which is not added; a missing resource fails
                // on the null stream and leaves the map empty.
                ErrorLogger.log(e);
            }
        }
        return structures;
    }

    public static List<String> getStructureNameList() {
        return new ArrayList<String>(load().keySet());
    }

    /**
     * The structure of that name, or null.
     */
    public static StructElementDef getStructure(String name) {
        // Also null for every name when the load failed before reaching that structure.
        return load().get(name);
    }
}
