/*
 * Drives the motion blur editor through its steps: outline a region on DrawerView, drag it, apply
 * it as a trail image in lay_touch, then move, undo, go back and save. openEditor runs before each
 * test with a 200×150 picture and advances the looper one second for the delayed snapshot. stroke
 * sends real touch sequences through Ui.touch, which idles the looper and draws the window after
 * every event, and the first-use instructions are closed in their order, lay_done to lay_done4.
 * The last tests call ImageUtils directly.
 */
package com.soltevia.motionblur.motionblur;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.soltevia.motionblur.R;
import com.soltevia.motionblur.Ui;
import com.soltevia.motionblur.blureffects.ShareActivityNew;
import com.soltevia.motionblur.motionblur.util.ImageUtils;

import java.io.File;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The motion blur editor, and saving its picture. */
@RunWith(RobolectricTestRunner.class)
public class MotionBlurTest {

    private MainActivity editor;
    private DrawerView drawer;
    private RelativeLayout trails;

    @Before
    public void openEditor() {
        Ui.storage();
        OptionActivity.selectedBitmap = Ui.picture(200, 150);
        // MainActivity reads the picture from OptionActivity.selectedBitmap, so it is set first.
        editor = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        // The loupe is built from the snapshot taken a second after the start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        drawer = editor.findViewById(R.id.draw);
        trails = editor.findViewById(R.id.lay_touch);
    }

    /** Strokes through the points; tells whether the loupe showed while the finger was down. */
    private boolean stroke(float... points) {
        // stroke is true only if showBlur was set on the finger's down and cleared on its up, i.e.
        // the loupe shows only while touching.
        Ui.touch(drawer, MotionEvent.ACTION_DOWN, points[0], points[1]);
        boolean loupe = drawer.showBlur;
        for (int i = 2; i < points.length; i += 2) {
            Ui.touch(drawer, MotionEvent.ACTION_MOVE, points[i], points[i + 1]);
        }
        Ui.touch(drawer, MotionEvent.ACTION_UP, points[points.length - 2], points[points.length - 1]);
        return loupe && !drawer.showBlur;
    }

    /** Outlines the yellow disc in the middle of the picture. */
    private boolean outline() {
        // The points trace a 60×60 square from (130, 140) to (190, 200) in the drawer's
        // coordinates.
        return stroke(130, 140, 190, 140, 190, 200, 130, 200);
    }

    private void dragBy(float dx, float dy) {
        // The drag starts at (160, 170), the square's centre, passes the half-way point and ends
        // offset by (dx, dy).
        stroke(160, 170, 160 + dx / 2, 170 + dy / 2, 160 + dx, 170 + dy);
    }

    private void click(int id) {
        editor.findViewById(id).performClick();
        Ui.idle();
    }

    /** Outlines, drags and applies, closing each first-use instruction on the way. */
    private void applyTrail() {
        // Each click closes the instruction the previous step opened, so the order cannot change.
        click(R.id.lay_done);
        outline();
        click(R.id.lay_done2);
        dragBy(60, 30);
        click(R.id.lay_done3);
        click(R.id.click);
        click(R.id.lay_done4);
    }

    private Bitmap trail(int index) {
        // Each applied trail is an ImageView child of lay_touch, in the order added.
        return ((BitmapDrawable) ((ImageView) trails.getChildAt(index)).getDrawable()).getBitmap();
    }

    @Test
    public void drawDragAndApplyBuildsABlurredFadedTrail() {
        assertTrue(editor.findViewById(R.id.lay_ins).isShown());
        assertTrue(((AnimationDrawable) editor.findViewById(R.id.img_ins1).getBackground()).isRunning());
        click(R.id.lay_done);

        assertTrue(outline());
        // After the outline the header asks to move the path and the second instruction opens.
        assertEquals(editor.getString(R.string.move_path), MainActivity.headerText.getText().toString());
        assertTrue(MainActivity.instructionLayout2.isShown());
        click(R.id.lay_done2);
        dragBy(60, 30);
        click(R.id.lay_done3);
        click(R.id.click);

        assertEquals(1, trails.getChildCount());
        Bitmap trail = trail(0);
        int outside = trail.getPixel(215, 185);
        int alpha = Color.alpha(outside);
        // The pixel must be partly transparent: covered by the trail, but faded.
        assertTrue("the trail reaches past the outline: " + alpha, alpha > 0 && alpha < 255);
        // Alpha must change between neighbouring columns, so the trail is a gradient, not a flat
        // fill.
        assertTrue(Color.alpha(trail.getPixel(214, 185)) != alpha || Color.alpha(trail.getPixel(216, 185)) != alpha);
        assertTrue(editor.findViewById(R.id.lay_seekbar).isShown());
        assertTrue(editor.findViewById(R.id.btn_move).isShown());
        assertTrue(editor.findViewById(R.id.lay_save).isShown());
    }

    @Test
    public void doneSavesTheTrimmedPictureWithTheLogoAndOpensTheShareScreen() throws Exception {
        applyTrail();

        click(R.id.btn_done);
        Ui.waitFor(() -> shadowOf(editor).peekNextStartedActivity() != null);

        Intent share = shadowOf(editor).getNextStartedActivity();
        assertEquals(ShareActivityNew.class.getName(), share.getComponent().getClassName());
        String path = share.getStringExtra("uri");
        // The toast joins image_save, "-" and the saved path.
        assertEquals(editor.getString(R.string.image_save) + "-" + path, ShadowToast.getTextOfLatestToast());
        File saved = new File(path);
        // The picture lands in the app-named folder, the one SavedHistoryActivity lists.
        assertEquals(new File(Ui.storage(), editor.getString(R.string.app_name)), saved.getParentFile());
        Bitmap picture = BitmapFactory.decodeFile(path);
        View image = editor.findViewById(R.id.image);
        assertEquals(image.getWidth(), picture.getWidth());
        // The saved picture is the image view's width and 240 pixels high.
        assertEquals(240, picture.getHeight());
        View logo = editor.findViewById(R.id.logo_ll);
        // The top-left corner keeps the picture's blue, while a point near the logo's middle at
        // the bottom right must not be blue, so the logo is drawn there.
        assertEquals(Color.BLUE, picture.getPixel(0, 0));
        assertTrue(picture.getPixel(picture.getWidth() - logo.getWidth() / 2, picture.getHeight() - 2) != Color.BLUE);
    }

    @Test
    public void theSnapshotLeavesNothingQueuedFarAhead() {
        Duration last = shadowOf(Looper.getMainLooper()).getLastScheduledTaskTime();
        // After the one-second snapshot, nothing may stay queued on the main looper a minute or
        // more ahead.
        assertTrue("queued until " + last, last.getSeconds() < 60);
    }

    @Test
    public void aDragAlongOneAxisMovesTheOutlineByTheFingerOnly() {
        click(R.id.lay_done);
        outline();
        click(R.id.lay_done2);
        // The finger goes from (160, 170) to (220, 200) through (190, 200): an offset of 60, 30,
        // with its last leg along x only.
        stroke(160, 170, 190, 200, 220, 200);

        for (int i = 0; i < drawer.pathX.size(); i++) {
            // Every outline point must move by exactly the finger's offset, so the drag shifts the
            // outline rigidly.
            assertEquals(60, drawer.pointsX.get(i) - drawer.pathX.get(i), 0.01);
            assertEquals(30, drawer.pointsY.get(i) - drawer.pathY.get(i), 0.01);
        }
    }

    @Test
    public void doneThatCannotSaveToastsAndOpensNothing() throws Exception {
        applyTrail();
        // Blocked only after applying, so it is the save on done that fails.
        Ui.blockSaving();

        click(R.id.btn_done);
        Ui.waitFor(() -> editor.getString(R.string.save_failed).equals(ShadowToast.getTextOfLatestToast()));

        assertNull(shadowOf(editor).getNextStartedActivity());
    }

    @Test
    public void applyToastsWhenNothingIsDrawnOrDragged() {
        click(R.id.lay_done);
        // Applying with no outline must toast draw_path.
        click(R.id.click);
        assertEquals(editor.getString(R.string.draw_path), ShadowToast.getTextOfLatestToast());

        outline();
        click(R.id.lay_done2);
        // An outline with no drag must toast move_path, and neither case adds a trail.
        click(R.id.click);
        assertEquals(editor.getString(R.string.move_path), ShadowToast.getTextOfLatestToast());
        assertEquals(0, trails.getChildCount());
    }

    @Test
    public void moveAddsTheBackwardTrailOnceUntilUndone() {
        applyTrail();

        click(R.id.btn_move);
        // A second move adds nothing; after undo, move adds its trail again.
        click(R.id.btn_move);
        assertEquals(2, trails.getChildCount());
        click(R.id.btn_Undo);
        assertEquals(1, trails.getChildCount());
        click(R.id.btn_move);
        assertEquals(2, trails.getChildCount());
    }

    @Test
    public void backStepsThroughTheStatesThenLeavesAndHidesTheInstructions() {
        applyTrail();
        click(R.id.btn_move);

        // Each back steps one state: the move trail, then the applied trail leaving the finished
        // outline, then the path with the header reset, then the activity itself.
        editor.onBackPressed();
        assertEquals(1, trails.getChildCount());
        assertTrue(editor.findViewById(R.id.btn_move).isShown());
        editor.onBackPressed();
        assertEquals(0, trails.getChildCount());
        assertTrue(drawer.isShown());
        assertTrue(drawer.finished);
        editor.onBackPressed();
        assertTrue(drawer.pathX.isEmpty());
        assertEquals(editor.getString(R.string.draw_path), MainActivity.headerText.getText().toString());
        editor.onBackPressed();
        assertTrue(editor.isFinishing());

        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A later start keeps lay_ins gone, so the instructions show only until the flow has been
        // gone through.
        assertEquals(View.GONE, again.findViewById(R.id.lay_ins).getVisibility());
    }

    @Test
    public void blurAndScaleLeaveAnImmutableInputUsable() {
        Bitmap picture = Ui.picture(40, 40);
        // An immutable copy: blurBitmap must not alter it, and scaling it to its own size must
        // give a bitmap that is not recycled.
        Bitmap immutable = picture.copy(Bitmap.Config.ARGB_8888, false);

        assertFalse(ImageUtils.blurBitmap(editor, immutable, 5).sameAs(picture));
        assertTrue(immutable.sameAs(picture));
        assertFalse(ImageUtils.scaleBitmap(immutable, 40, 40).isRecycled());
    }

    @Test
    public void trimTransparentGivesNullForAnAllTransparentPicture() {
        // A new ARGB_8888 bitmap is all transparent, and trimming it must give null.
        assertNull(ImageUtils.trimTransparent(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
    }

    @Test
    public void overlayBitmapShrinksALogoWiderThanThePicture() {
        Bitmap picture = Bitmap.createBitmap(100, 50, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.BLUE);
        Bitmap logo = Bitmap.createBitmap(200, 20, Bitmap.Config.ARGB_8888);
        logo.eraseColor(Color.RED);

        // If the logo is shrunk to the picture's width, by 100 / 200, it is 10 rows high; row 45
        // then lies inside it at the bottom and row 35 above it.
        Bitmap result = ImageUtils.overlayBitmap(picture, logo);

        assertEquals(Color.RED, result.getPixel(0, 45));
        assertEquals(Color.BLUE, result.getPixel(0, 35));
    }
}
