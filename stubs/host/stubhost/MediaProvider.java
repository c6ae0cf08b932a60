// Stand-in for the host device's media provider (authority "media"), which Robolectric's host has not.
package stubhost;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.List;

/**
 * The device's image store: files are indexed by a scan (MediaStore.scanFile, as the framework does for a camera
 * intent's file:// output) and listed with their paths (the album screens' queries). Registered for the tests and
 * the start by TestBaseBtApp.
 */
public class MediaProvider extends ContentProvider {
	private final List<String> paths = new ArrayList<String>();

	@Override
	public boolean onCreate() {
		return true;
	}

	/** "scan_file" of a path: indexes it and answers its content uri. */
	@Override
	public Bundle call(String method, String arg, Bundle extras) {
		if (!"scan_file".equals(method)) {
			return null;
		}
		if (!paths.contains(arg)) {
			paths.add(arg);
		}
		Bundle out = new Bundle();
		out.putParcelable(Intent.EXTRA_STREAM, Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				String.valueOf(paths.indexOf(arg) + 1)));
		return out;
	}

	/** The indexed images in scan order, or the one that the uri names; columns _id and _data, as projected. */
	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
		String[] columns = projection != null ? projection : new String[] {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA};
		boolean all = uri.equals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		MatrixCursor cursor = new MatrixCursor(columns);
		// Selection, args and sortOrder are ignored here, unlike the platform's media provider,
		// which filters and sorts by them.
		for (int i = 0; i < paths.size(); i++) {
			if (all || uri.getLastPathSegment().equals(String.valueOf(i + 1))) {
				MatrixCursor.RowBuilder row = cursor.newRow();
				row.add(MediaStore.Images.Media._ID, i + 1);
				row.add(MediaStore.Images.Media.DATA, paths.get(i));
			}
		}
		return cursor;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		// Inserts add nothing and give null here; the platform's media provider adds a row and
		// returns its uri.
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] args) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] args) {
		return 0;
	}
}
