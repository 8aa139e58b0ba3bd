/*
 * Copies a bundled asset byte for byte to the app's database path the first time it is asked, and
 * does nothing once a file is there; createDatabase is only a second entry to the same copy.
 */
package navigation;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Installs the database bundled in the assets under databaseName into the app's database path,
 * where openOrCreateDatabase with the same name opens it. An installed copy is kept, so favourites
 * and updated rows survive a relaunch.
 */
public class DatabaseHelper {

	private final Context context;
	private final String databaseName;

	public DatabaseHelper(Context context, String databaseName) {
		this.context = context;
		this.databaseName = databaseName;
	}

	public void createDatabase() throws IOException {
		copyDatabase();
	}

	public void copyDatabase() throws IOException {
		File target = context.getDatabasePath(databaseName);
		if (target.exists()) {
			return;
		}
		// The databases directory may not exist before any database has been opened, and
		// FileOutputStream does not create missing parent directories.
		target.getParentFile().mkdirs();
		try (InputStream in = context.getAssets().open(databaseName);
			 OutputStream out = new FileOutputStream(target)) {
			byte[] buffer = new byte[8192];
			int length;
			while ((length = in.read(buffer)) > 0) {
				out.write(buffer, 0, length);
			}
		}
	}
}
