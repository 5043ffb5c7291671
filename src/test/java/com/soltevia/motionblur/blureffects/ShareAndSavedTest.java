/*
 * Tests the share screen and the saved pictures list against files written where the app saves.
 * saved() writes a 30×20 picture into the app-named folder on mounted storage; the share test
 * builds its intent by hand, while the list tests open it from the start screen's button, so that
 * navigation is covered too.
 */
package com.soltevia.motionblur.blureffects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.GridView;
import android.widget.ImageView;

import com.soltevia.motionblur.R;
import com.soltevia.motionblur.Ui;
import com.soltevia.motionblur.motionblur.OptionActivity;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The share screen, and my pictures. */
@RunWith(RobolectricTestRunner.class)
public class ShareAndSavedTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private File saved(String name) throws Exception {
        // The same folder SavedHistoryActivity lists; the files are named .jpg but hold PNG data,
        // which BitmapFactory decodes by content.
        return Ui.write(Ui.picture(30, 20), new File(new File(Ui.storage(), app.getString(R.string.app_name)), name));
    }

    /** Opens my pictures from the start screen, as a user does. */
    private SavedHistoryActivity openMyPictures() {
        OptionActivity start = Robolectric.buildActivity(OptionActivity.class).setup().visible().get();
        // img_myPic on the start screen must start SavedHistoryActivity.
        start.findViewById(R.id.img_myPic).performClick();
        Intent open = shadowOf(start).getNextStartedActivity();
        assertEquals(SavedHistoryActivity.class.getName(), open.getComponent().getClassName());
        return Robolectric.buildActivity(SavedHistoryActivity.class, open).setup().visible().get();
    }

    @Test
    public void shareScreenShowsThePictureAndSendsItsFileThroughAChooser() throws Exception {
        File picture = saved("IMG_1.jpg");
        // The extra is a file path, which is what ShareActivityNew reads.
        Intent open = new Intent(app, ShareActivityNew.class).putExtra("uri", picture.getPath());
        ShareActivityNew share = Robolectric.buildActivity(ShareActivityNew.class, open).setup().visible().get();
        ImageView shown = share.findViewById(R.id.imageView);
        // A width of 30 shows the file itself was decoded and displayed.
        assertEquals(30, ((BitmapDrawable) shown.getDrawable()).getBitmap().getWidth());

        share.findViewById(R.id.share).performClick();

        Intent chooser = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the send intent in EXTRA_INTENT, whose stream must be the file URI
        // of the same picture.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        assertEquals(Uri.fromFile(picture), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void myPicturesListsTheSavedPicturesAndOpensTheTappedOne() throws Exception {
        saved("IMG_1.jpg");
        // Sorted by name, IMG_2.jpg sits at position 1.
        File second = saved("IMG_2.jpg");
        SavedHistoryActivity pictures = openMyPictures();
        GridView grid = pictures.findViewById(R.id.gridView);
        assertEquals(2, grid.getCount());
        // The second item's thumbnail was loaded from its path.
        assertTrue(((ImageView) grid.getChildAt(1).findViewById(R.id.imageView)).getDrawable() != null);

        // Tapping position 1 must send the second file's absolute path.
        grid.performItemClick(grid.getChildAt(1), 1, 0);

        Intent share = shadowOf(pictures).getNextStartedActivity();
        assertEquals(ShareActivityNew.class.getName(), share.getComponent().getClassName());
        assertEquals(second.getAbsolutePath(), share.getStringExtra("uri"));
    }

    @Test
    public void myPicturesWithNothingSavedShowsAMessage() {
        // Storage is mounted but no file is written, so the grid has no items and must show
        // txt_empty.
        Ui.storage();
        SavedHistoryActivity pictures = openMyPictures();
        assertEquals(0, ((GridView) pictures.findViewById(R.id.gridView)).getCount());
        assertTrue(pictures.findViewById(R.id.txt_empty).isShown());
    }
}
