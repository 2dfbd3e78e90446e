package com.renlalio.apps.pac.launcher;

import static com.renlalio.apps.pac.launcher.LauncherTest.onEdt;

import java.awt.Window;
import java.nio.file.Path;

import javax.swing.JDialog;
import javax.swing.JFrame;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.io.TempDir;

/** The main window whose menus the dialog tests open, and every dialog left open closed after each test. */
abstract class DialogTestBase {

    static JFrame frame;

    @TempDir
    Path dir;

    @BeforeAll
    static void start() throws Exception {
        onEdt(() -> frame = Launcher.createMainFrame());
    }

    @AfterAll
    static void stop() throws Exception {
        onEdt(() -> frame.dispose());
    }

    @AfterEach
    void closeDialogs() throws Exception {
        for (int i = 0; i < 4; i++) {
            onEdt(() -> {
                for (Window w : Window.getWindows()) {
                    if (w instanceof JDialog && w.isShowing()) {
                        w.dispose();
                    }
                }
            });
        }
    }
}
