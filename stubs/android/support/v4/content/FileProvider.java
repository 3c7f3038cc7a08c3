// Stand-in for the support library's FileProvider: content://<authority>/<root>/<path> for files under the app's
// files dir ("files"), cache dir ("cache") or external storage ("external"), served read-only.
package android.support.v4.content;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;
import android.text.TextUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

public class FileProvider extends ContentProvider {
    private static final String[] ROOT_NAMES = {"files", "cache", "external"};

    /**
     * The roots are fixed here, whereas the support library reads them from the paths XML named in
     * the provider's meta-data.
     */
    private static File[] roots(Context context) {
        return new File[]{context.getFilesDir(), context.getCacheDir(), Environment.getExternalStorageDirectory()};
    }

    public static Uri getUriForFile(Context context, String authority, File file) {
        try {
            String path = file.getCanonicalPath();
            File[] roots = roots(context);
            for (int i = 0; i < roots.length; i++) {
                String root = roots[i].getCanonicalPath();
                if (path.startsWith(root + "/")) {
                    return new Uri.Builder().scheme("content").authority(authority).appendPath(ROOT_NAMES[i])
                            .appendEncodedPath(Uri.encode(path.substring(root.length() + 1), "/")).build();
                }
            }
        } catch (IOException e) {
            throw new IllegalArgumentException("Failed to resolve " + file, e);
        }
        throw new IllegalArgumentException("No root holds " + file);
    }

    private File fileFor(Uri uri) throws FileNotFoundException {
        List<String> segments = uri.getPathSegments();
        File[] roots = roots(getContext());
        for (int i = 0; i < roots.length && !segments.isEmpty(); i++) {
            if (ROOT_NAMES[i].equals(segments.get(0))) {
                try {
                    File file = new File(roots[i], TextUtils.join("/", segments.subList(1, segments.size())))
                            .getCanonicalFile();
                    if (file.getPath().startsWith(roots[i].getCanonicalPath() + "/")) {
                        return file;
                    }
                } catch (IOException e) {
                    break;
                }
            }
        }
        throw new FileNotFoundException("No root holds " + uri);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // The mode argument is ignored and the file always opens read-only, unlike the support
        // library, which opens it in the mode asked for.
        return ParcelFileDescriptor.open(fileFor(uri), ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        File file;
        try {
            file = fileFor(uri);
        } catch (FileNotFoundException e) {
            return null;
        }
        if (projection == null) {
            projection = new String[]{OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE};
        }
        List<String> columns = new ArrayList<>();
        List<Object> values = new ArrayList<>();
        for (String column : projection) {
            if (OpenableColumns.DISPLAY_NAME.equals(column)) {
                columns.add(column);
                values.add(file.getName());
            } else if (OpenableColumns.SIZE.equals(column)) {
                columns.add(column);
                values.add(file.length());
            }
        }
        MatrixCursor cursor = new MatrixCursor(columns.toArray(new String[0]), 1);
        cursor.addRow(values);
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        String type = URLConnection.guessContentTypeFromName(uri.getLastPathSegment());
        return type != null ? type : "application/octet-stream";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("read-only");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("read-only");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Deleting throws here, whereas the support library deletes the file and returns 1 when
        // that succeeds.
        throw new UnsupportedOperationException("read-only");
    }
}
