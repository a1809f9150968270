/*
 * Copies the app's InfoDatabase file byte for byte into files/backup under a name stamped to the
 * millisecond. Automatic runs add an "auto_" tag to the name.
 */
package app.security;

import android.content.Context;

import com.ralmerio.onekey.OneKeyApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class BackupUtils {

    /**
     * Copies the database file into the app's backup folder under a dated name.
     */
    public static void backupDatabase(boolean auto) throws IOException {
        Context context = OneKeyApplication.getContext();
        File dir = new File(context.getFilesDir(), "backup");
        dir.mkdirs();
        String date = new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date());
        // The name has the form InfoDatabase_auto_<yyyyMMdd_HHmmss_SSS>.db. The milliseconds keep
        // two backups made within the same second apart.
        File backup = new File(dir, "InfoDatabase_" + (auto ? "auto_" : "") + date + ".db");
        try (InputStream in = new FileInputStream(context.getDatabasePath("InfoDatabase"));
             OutputStream out = new FileOutputStream(backup)) {
            byte[] buffer = new byte[8192];
            int read;
            // read returns -1 at end of file. Any IOException reaches the caller, and
            // try-with-resources closes both streams either way.
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }
        }
    }
}
