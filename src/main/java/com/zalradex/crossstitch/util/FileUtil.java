package com.zalradex.crossstitch.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.os.Environment;

import com.squareup.picasso.Picasso;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileUtil {

    /**
     * Writes the bitmap losslessly (PNG) to file, creating its folder. Returns false when it could
     * not be written.
     */
    public static boolean save(Bitmap bitmap, File file) {
        // mkdirs leaves an existing folder as it is.
        file.getParentFile().mkdirs();
        FileOutputStream out = null;
        try {
            // A folder that could not be made or written throws FileNotFoundException here, which
            // gives false.
            out = new FileOutputStream(file);
            // PNG ignores the quality value; compress itself returns false when it fails.
            return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            // A failure while closing is ignored; the result of compress stands.
            try {if (out != null) out.close();} catch (IOException e) {}
        }
    }

    /**
     * Saves the image at imagePath to the album, as {@link #save(Context, Bitmap, boolean)} does.
     */
    public static void save(Context context, String imagePath, boolean scan) {
        save(context, BitmapFactory.decodeFile(imagePath), scan);
    }

    /**
     * Saves the bitmap to the album: Pictures/CrossStitch/&lt;time&gt;.png in public storage. With
     * scan the media store is told of the new file, so that galleries show it.
     */
    public static void save(Context context, Bitmap bitmap, boolean scan) {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "CrossStitch");
        // The file is named by the millisecond of the save.
        File file = new File(dir, System.currentTimeMillis() + ".png");
        // The media store is told only of a file that was written.
        if (save(bitmap, file) && scan) {
            MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()}, new String[]{"image/png"}, null);
        }
    }

    /**
     * Reads the whole stream as UTF-8 text and closes it.
     */
    public static String readText(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // The whole stream is held in memory; in is closed even when reading fails.
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            // Bytes are decoded only at the end, so a multi-byte character split across two reads
            // stays whole.
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }

    /**
     * Decodes a stored pixel bitmap; null when the file cannot be read.
     */
    public static Bitmap decryptBitmap(String path) {
        FileInputStream in = null;
        try {
            in = new FileInputStream(path);
            byte[] bytes = Base64DesUtil.decrypt(in);
            // decodeByteArray returns null when the bytes are no image, so null also means an
            // unreadable picture.
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (IOException e) {
            // A missing file or a failed read likewise yields null.
            e.printStackTrace();
            return null;
        } finally {
            try {if (in != null) in.close();} catch (IOException e) {}
        }
    }

    /**
     * Downloads the avatar at photoUrl, blocking, so it is called off the UI thread; null when
     * there is no URL.
     */
    public static Bitmap loadAvatar(Context context, String photoUrl) throws IOException {
        // Picasso's get() blocks until the download ends and throws IOException when it fails.
        return Picasso.with(context).load(photoUrl).get();
    }
}
