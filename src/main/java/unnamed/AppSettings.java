/*
 * The application settings: key/value pairs read from the settings file (the system property
 * "pac.settings", by default .pacide/settings.properties in the user's home). Changes are told to
 * property change listeners under the key's name and written back to the file.
 */
package unnamed;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
 * Keeps one shared set of string settings, loaded from the settings file the first time it is
 * asked for and written back whole on every change. getPreferences builds the single instance; get
 * and getBoolean read with a fallback, and set stores the value as text, rewrites the file and
 * then tells the registered listeners, using the key as the property name. Read and write failures
 * are logged, not thrown.
 */
public class AppSettings {

    private static AppSettings instance;

    private final Properties values = new Properties();
    private final PropertyChangeSupport listeners = new PropertyChangeSupport(this);
    private final File file;

    private AppSettings(File file) {
        this.file = file;
        // A missing file or a directory leaves the settings empty, and a failed read keeps
        // whatever was loaded before the error.
        if (file.isFile()) {
            try (InputStream in = new FileInputStream(file)) {
                values.load(in);
            } catch (IOException e) {
                ErrorLogger.log(e);
            }
        }
    }

    /**
     * Synchronized so that concurrent first calls build only one instance, whose file is fixed by
     * the properties read at that first call.
     */
    public static synchronized AppSettings getPreferences() {
        if (instance == null) {
            instance = new AppSettings(new File(System.getProperty("pac.settings",
                    new File(new File(System.getProperty("user.home"), ".pacide"), "settings.properties").getPath())));
        }
        return instance;
    }

    public String get(String key, String defaultValue) {
        return values.getProperty(key, defaultValue);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        // Any stored text other than "true" (in any case) reads as false, so "yes" gives false;
        // the default applies only when the key is absent.
        return Boolean.parseBoolean(get(key, String.valueOf(defaultValue)));
    }

    public void set(String key, Object value) {
        // The old value is the stored text while the new one is the object passed, so setting
        // Boolean true over "true" still notifies listeners.
        Object old = values.getProperty(key);
        values.setProperty(key, String.valueOf(value));
        try {
            file.getParentFile().mkdirs();
            try (OutputStream out = new FileOutputStream(file)) {
                values.store(out, null);
            }
        } catch (IOException e) {
            ErrorLogger.log(e);
        }
        // Listeners are told even when saving failed, since the value has already changed in
        // memory.
        listeners.firePropertyChange(key, old, value);
    }

    public void addPropertyChangeListener(PropertyChangeListener listener) {
        listeners.addPropertyChangeListener(listener);
    }

    public void removePropertyChangeListener(PropertyChangeListener listener) {
        listeners.removePropertyChangeListener(listener);
    }
}
