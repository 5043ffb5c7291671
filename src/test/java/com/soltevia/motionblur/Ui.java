package com.soltevia.motionblur;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

/** Drives the app under Robolectric as a user would. */
public final class Ui {

    private Ui() {
    }

    /** A blue picture with a yellow disc in its middle. */
    public static Bitmap picture(int width, int height) {
        Bitmap picture = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.BLUE);
        Paint yellow = new Paint();
        yellow.setColor(Color.YELLOW);
        // A 200 x 150 picture gets a disc of radius 37.5 at (100, 75).
        new Canvas(picture).drawCircle(width / 2f, height / 2f, Math.min(width, height) / 4f, yellow);
        return picture;
    }

    /** The mounted external storage. */
    public static File storage() {
        // The state is set to mounted so that code checking it finds storage usable.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        return Environment.getExternalStorageDirectory();
    }

    /** The mounted external storage, and the device's media store, which holds picked. */
    public static File storage(File picked) {
        // Set before the provider is registered. query reads it on every call, and null gives an
        // empty cursor.
        MediaStoreProvider.picked = picked;
        // Registered under the media store's authority, so resolver calls to media URIs reach this
        // class.
        Robolectric.setupContentProvider(MediaStoreProvider.class, android.provider.MediaStore.AUTHORITY);
        return storage();
    }

    /** The device's media store, as far as the app reaches it: the picked item, if any; a scan keeps the file's URI. */
    public static class MediaStoreProvider extends ContentProvider {

        static File picked;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // There is one _data column holding a file path, with one row for picked or no rows at
            // all.
            MatrixCursor cursor = new MatrixCursor(new String[] {"_data"});
            if (picked != null) {
                cursor.addRow(new Object[] {picked.getPath()});
            }
            return cursor;
        }

        @Override
        public Bundle call(String method, String path, Bundle extras) {
            Bundle scanned = new Bundle();
            // Hands the scanned path back as a file URI under EXTRA_STREAM.
            scanned.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
            return scanned;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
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

    /** A file where the app's picture folder goes, so that saving a picture fails. */
    public static void blockSaving() throws Exception {
        // A plain file at the folder's path makes creating the folder fail, and so saving fails
        // too.
        new File(storage(), RuntimeEnvironment.getApplication().getString(R.string.app_name)).createNewFile();
    }

    public static File write(Bitmap picture, File file) throws Exception {
        // Creates any folders the file needs.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** Touches view, then draws its window, as the screen's next frame does. */
    public static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are equal, and there is no meta state.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
        // Runs whatever the touch posted before drawing, so the frame shows its effect.
        idle();
        drawWindow(view);
    }

    /** Draws the window view lies in, as the screen's next frame does. */
    public static void drawWindow(View view) {
        View window = view.getRootView();
        // Robolectric draws nothing by itself, so this makes onDraw run. The root view must
        // already have a size.
        window.draw(new Canvas(Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper while background threads work, until done holds. */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Runs at most 200 rounds of 50 ms, about ten seconds.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            idle();
        }
        // Checked once more so that a condition met in the last round still passes.
        if (!done.getAsBoolean()) {
            throw new AssertionError("timed out");
        }
    }
}
