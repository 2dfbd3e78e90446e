/*
 * Fixed names of the systems the program talks to: the directories of an HMI unit, where its
 * upload goes and where it keeps the project it runs.
 */
package com.renlalio.common.model.system;

import java.nio.file.Path;
import java.nio.file.Paths;

public class SystemConstants {

    private SystemConstants() {
    }

    public static class HmiPaths {

        public static final Path UPLOAD_DIR = Paths.get("/hmi/upload");
        public static final Path PROJECT_DIR = Paths.get("/hmi/project");

        private HmiPaths() {
        }
    }
}
