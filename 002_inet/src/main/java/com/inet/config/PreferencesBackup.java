package com.inet.config;

import com.inet.cache.internal.HardDiskExternalDataWriterFactory;
import com.inet.lib.util.IOFunctions;
import com.inet.lib.util.PreferencesUtils;
import com.inet.logging.LogManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

/**
 * Class to handle backup of preferences for inet.
 */
class PreferencesBackup {

    private static final String INET_NODE = "/com/inet";

    private static final long ONE_HOUR = 60 * 60 * 1000;

    private long systemBackupTime;

    private long userBackupTime;

    /**
     * Check the system and user preferences. After a restart the preferences are restored from the backup file if
     * one exists. The backup is written again if the last backup is older than one hour.
     */
    void checkBackups() {
        // check system preferences
        if (PreferencesUtils.isSystemWriteable(INET_NODE)) {
            // Only trees this process may write are checked, because both the restore and the
            // "backup" marker write into the tree.
            systemBackupTime = checkBackup(PreferencesUtils.systemRoot().node(INET_NODE), systemBackupTime);
        }

        // check user preferences
        if (PreferencesUtils.isUserWriteable(INET_NODE)) {
            userBackupTime = checkBackup(PreferencesUtils.userRoot().node(INET_NODE), userBackupTime);
        }

    }

    /**
     * detect restart and create backups
     *
     * @param prefs the preferences
     * @param lastTime the last creation of the backup file
     * @return current time to use as new lastTime
     */
    private static long checkBackup(Preferences prefs, long lastTime) {
        // A missing "backup" key means this store has not been checked since it was last emptied
        // or created. The marker is set before restoring, so a failed restore is not retried on
        // later checks.
        if (prefs.get("backup", null) == null) {
            prefs.put("backup", "true");
            try {
                lastTime = restoreBackup(prefs, lastTime);
            } catch (Throwable ex) {
                LogManager.getConfigLogger().error(ex);
            }
        }
        // lastTime starts at 0, so the first check exports at once unless a restore just reset it.
        // Example: 0 + 3,600,000 < now.
        if (lastTime + ONE_HOUR < System.currentTimeMillis()) {
            // The time is taken before exporting, so a failed export is not retried for an hour.
            lastTime = System.currentTimeMillis();
            try {
                exportBackup(prefs);
            } catch (Throwable ex) {
                LogManager.getConfigLogger().error(ex);
            }
        }
        return lastTime;
    }

    /**
     * Restore the preferences.
     *
     * @param preferences the preferences
     * @param lastTime the last creation of the backup file
     * @return current time to use as new lastTime
     * @throws Exception if an error occurs during restore
     */
    private static long restoreBackup(Preferences preferences, long lastTime) throws Exception {
        File file = getBackupFile(preferences.isUserNode());
        if (!file.isFile()) {
            return lastTime;
        }

        LogManager.getConfigLogger().info("restore preferences");
        try (InputStream in = IOFunctions.getAsciiStream(
            IOFunctions.readAsciiString(file).replace("<?xml version=\"1.0\"", "<?xml version=\"1.1\""))) {
            // importPreferences writes to the nodes named in the file, in the user or system tree
            // the file declares, not into the given node.
            Preferences.importPreferences(in);
        }
        return System.currentTimeMillis();
    }

    /**
     * Write the preferences to an backup file.
     * 
     * @param preferences the preferences
     * @throws IOException if an error occurs during backup
     * @throws BackingStoreException if the preferences cannot be exported
     */
    private static void exportBackup(Preferences preferences) throws IOException, BackingStoreException {
        LogManager.getConfigLogger().info("backup " + (preferences.isUserNode() ? "user" : "system") + " preferences");
        // This overwrites the previous backup. The export covers this node and all of its
        // descendants.
        try (FileOutputStream out = new FileOutputStream(getBackupFile(preferences.isUserNode()))) {
            preferences.exportSubtree(out);
        }
    }

    /**
     * Returns the backup File for the specified Preferences.
     * 
     * @param userPrefs if <code>true</code> the user preferences. Else the system preferences
     * @return the backup File
     */
    private static File getBackupFile(boolean userPrefs) {
        File dir = HardDiskExternalDataWriterFactory.getDefaultDir();
        dir.mkdirs();
        return new File(dir, (userPrefs ? "user" : "system") + "_preferences.backup");
    }
}
