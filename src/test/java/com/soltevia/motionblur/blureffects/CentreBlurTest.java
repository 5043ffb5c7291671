/*
 * Tests the centre blur editor by reaching it the way a user does, through the crop screen, and
 * checks the CPU effects and filter settings it is built on. openEditor sets
 * OptionActivity.selectedBitmap, presses done on CropActivity, starts AdjustEffectsActivityCenter
 * from the intent that screen issued, and waits until the editor's taskIdle flag is set so its
 * background work has finished. The editor tests cover the hole in the overlay, saving and
 * sharing, and the stored effect choice; the last three check exact pixel results of
 * BitmapCompositor.applyBlur and MaskBlur.blurAt, and FilterTools.FilterAdjuster's parameters.
 */
package com.soltevia.motionblur.blureffects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.soltevia.motionblur.R;
import com.soltevia.motionblur.Ui;
import com.soltevia.motionblur.motionblur.OptionActivity;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageBoxBlurFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageGlassSphereFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImagePixelationFilter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The centre blur editor, and the effects it rests on. */
@RunWith(RobolectricTestRunner.class)
public class CentreBlurTest {

    /** Crops the picture on the crop screen and opens the editor the way it does. */
    private AdjustEffectsActivityCenter openEditor() throws Exception {
        Ui.storage();
        // CropActivity reads its picture from this static, so it must be set before the activity
        // is built.
        OptionActivity.selectedBitmap = Ui.picture(200, 150);
        CropActivity crop = Robolectric.buildActivity(CropActivity.class).setup().visible().get();
        crop.findViewById(R.id.done_crop).performClick();
        assertTrue(crop.isFinishing());
        // The editor is started from the intent the crop screen issued; the cropped picture itself
        // travels through CropActivity.sourceBitmap, not the intent.
        Intent next = shadowOf(crop).getNextStartedActivity();
        assertEquals(AdjustEffectsActivityCenter.class.getName(), next.getComponent().getClassName());
        final AdjustEffectsActivityCenter editor = Robolectric.buildActivity(AdjustEffectsActivityCenter.class, next)
                .setup().visible().get();
        // waitFor runs the main looper every 50 ms and gives up after 200 rounds.
        Ui.waitFor(() -> editor.taskIdle);
        return editor;
    }

    private static Bitmap overlay(AdjustEffectsActivityCenter editor) {
        // The bitmap overlay_image shows at the moment of the call, i.e. the current effect with
        // its hole.
        return ((BitmapDrawable) ((ImageView) editor.findViewById(R.id.overlay_image)).getDrawable()).getBitmap();
    }

    @Test
    public void cropEffectHoleAndDoneSaveThePictureAndOpenTheShareScreen() throws Exception {
        AdjustEffectsActivityCenter editor = openEditor();
        assertTrue(editor.findViewById(R.id.footer).isShown());
        Bitmap[] effects = {editor.simpleBitmap, editor.lineBitmap, editor.glassBitmap, editor.boxBitmap, editor.pixelBitmap};
        // Each of the five effects must differ from the original and from every earlier one, so no
        // effect is skipped or built twice.
        for (int i = 0; i < effects.length; i++) {
            assertFalse(effects[i].sameAs(editor.originalBitmap));
            for (int j = 0; j < i; j++) {
                assertFalse(effects[i].sameAs(effects[j]));
            }
        }

        editor.findViewById(R.id.imag_blur_glassrine).performClick();
        // Lifting a finger at (80, 60) moves the hole there: that pixel must be fully transparent
        // while the far corner keeps full alpha.
        Ui.touch(editor.findViewById(R.id.overlay_image), MotionEvent.ACTION_UP, 80, 60);
        Bitmap shown = overlay(editor);
        assertEquals(0, Color.alpha(shown.getPixel(80, 60)));
        assertEquals(255, Color.alpha(shown.getPixel(shown.getWidth() - 1, shown.getHeight() - 1)));
        assertTrue(editor.findViewById(R.id.drawView).isShown());

        editor.findViewById(R.id.done).performClick();
        // Saving ends asynchronously, so the test waits for the share intent; peek leaves it
        // queued for getNextStartedActivity.
        Ui.waitFor(() -> shadowOf(editor).peekNextStartedActivity() != null);
        Intent share = shadowOf(editor).getNextStartedActivity();
        assertEquals(ShareActivityNew.class.getName(), share.getComponent().getClassName());
        Bitmap saved = BitmapFactory.decodeFile(share.getStringExtra("uri"));
        // The saved file has the width of the overlay that was shown.
        assertEquals(shown.getWidth(), saved.getWidth());
    }

    @Test
    public void doneThatCannotSaveToastsAndOpensNothing() throws Exception {
        AdjustEffectsActivityCenter editor = openEditor();
        // Called after the editor is open, so only the save on done meets the file blocking the
        // folder; a save_failed toast and no started activity are expected.
        Ui.blockSaving();

        editor.findViewById(R.id.done).performClick();
        Ui.waitFor(() -> editor.getString(R.string.save_failed).equals(ShadowToast.getTextOfLatestToast()));

        assertNull(shadowOf(editor).getNextStartedActivity());
    }

    @Test
    public void theChosenEffectIsStoredAndHighlightedAtTheNextStart() throws Exception {
        AdjustEffectsActivityCenter editor = openEditor();
        // The highlighted effect's label is black and the others white; txtx2 starts highlighted.
        assertEquals(Color.BLACK, ((TextView) editor.findViewById(R.id.txtx2)).getCurrentTextColor());
        editor.findViewById(R.id.imag_blur_box).performClick();
        // Choosing box stores "yes" under its key and "no" under the others, such as "line".
        assertEquals("yes", editor.prefs.getString("box", null));
        assertEquals("no", editor.prefs.getString("line", null));

        // The second editor reads the same preferences, so box's label txtx4 is black now and
        // txtx2 white.
        AdjustEffectsActivityCenter again = openEditor();
        assertEquals(Color.BLACK, ((TextView) again.findViewById(R.id.txtx4)).getCurrentTextColor());
        assertEquals(Color.WHITE, ((TextView) again.findViewById(R.id.txtx2)).getCurrentTextColor());
    }

    @Test
    public void theHoleFollowsTouchAndSizeBarAndTheLineIsRebuiltAtTheTouch() throws Exception {
        final AdjustEffectsActivityCenter editor = openEditor();
        // Touch coordinates refer to currentBitmap, whose width sets the scale to originalBitmap.
        int width = AdjustEffectsActivityCenter.currentBitmap.getWidth();
        Ui.touch(editor.findViewById(R.id.overlay_image), MotionEvent.ACTION_DOWN, 60, 50);
        Ui.waitFor(() -> editor.taskIdle);
        assertEquals(0, Color.alpha(overlay(editor).getPixel(60, 50)));
        // E.g. with an original 400 wide and a current bitmap 200 wide, toOriginal is 2 and the
        // touch at (60, 50) maps to (120, 100).
        float toOriginal = (float) editor.originalBitmap.getWidth() / width;
        // lineBitmap must equal a fresh zoom blur of the original at the mapped touch with
        // strength 0.02, so the line effect is rebuilt at the touch.
        assertTrue(editor.lineBitmap.sameAs(MaskBlur.blurAt(editor.originalBitmap, 60 * toOriginal, 50 * toOriginal, 0.02f)));

        // A point 45 pixels right of the hole's centre; after the size bar moves to 20 its alpha
        // must rise by more than 100.
        int before = Color.alpha(overlay(editor).getPixel(60 + 45, 50));
        ((SeekBar) editor.findViewById(R.id.seekbar)).setProgress(20);
        assertTrue(editor.findViewById(R.id.drawView).isShown());
        assertTrue(Color.alpha(overlay(editor).getPixel(60 + 45, 50)) > before + 100);
    }

    @Test
    public void applyBlurSoftensASharpEdgeOfAScaledCopy() {
        Bitmap edge = Bitmap.createBitmap(40, 10, Bitmap.Config.ARGB_8888);
        edge.eraseColor(Color.BLACK);
        for (int x = 20; x < 40; x++) {
            for (int y = 0; y < 10; y++) {
                edge.setPixel(x, y, Color.WHITE);
            }
        }

        // Scale 0.5 turns 40×10 into 20×10, with the black-to-white edge at x 10; radius 3 gives a
        // 7-pixel window.
        Bitmap blurred = BitmapCompositor.applyBlur(edge, 0.5f, 3);

        assertEquals(20, blurred.getWidth());
        // The window at x 10 spans columns 7 to 13, about three black and four white, so red lands
        // near 4/7 of 255, about 146.
        int atEdge = Color.red(blurred.getPixel(10, 2));
        assertTrue(atEdge > 60 && atEdge < 200);
        // At x 0 the window is clamped to columns 0 to 3, all black; at x 19 to columns 16 to 19,
        // all white, so both ends stay exact.
        assertEquals(Color.BLACK, blurred.getPixel(0, 2));
        assertEquals(Color.WHITE, blurred.getPixel(19, 2));
        // The source must be left unchanged.
        assertEquals(Color.BLACK, edge.getPixel(19, 5));
    }

    @Test
    public void blurAtStreaksAwayFromTheCentreOnly() {
        Bitmap stripes = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 60; x++) {
            for (int y = 0; y < 60; y++) {
                stripes.setPixel(x, y, x % 2 == 0 ? Color.BLACK : Color.WHITE);
            }
        }

        // Centre (10, 30), strength 0.05; even columns black, odd white.
        Bitmap zoomed = MaskBlur.blurAt(stripes, 10, 30, 0.05f);

        // At the centre both steps are zero, so all ten samples hit the pixel itself.
        assertEquals(stripes.getPixel(10, 30), zoomed.getPixel(10, 30));
        // At (10, 5) the horizontal step is zero, so samples stay in black column 10 and the pixel
        // is unchanged.
        assertEquals(stripes.getPixel(10, 5), zoomed.getPixel(10, 5));
        // At (55, 30) the step is -2.25 in x; rounded samples land on columns 55, 53, 51, 48, 46,
        // 44, 42, 39, 37, 35, six odd and four even, so red is 6 × 255 / 10 = 153.
        int far = Color.red(zoomed.getPixel(55, 30));
        assertTrue(far > 40 && far < 215);
    }

    @Test
    public void filterAdjusterSetsEachFiltersOwnParameter() {
        GPUImageGlassSphereFilter glass = new GPUImageGlassSphereFilter();
        GPUImageBoxBlurFilter box = new GPUImageBoxBlurFilter();
        GPUImagePixelationFilter pixel = new GPUImagePixelationFilter();
        // Expected: glass radius 100 / 100 = 1, box size 200 / 10 = 20, pixel 10.
        new FilterTools.FilterAdjuster(glass).setIntensity(100);
        new FilterTools.FilterAdjuster(box).setIntensity(200);
        new FilterTools.FilterAdjuster(pixel).setIntensity(10);
        assertEquals(1f, glass.getRadius(), 0);
        assertEquals(20f, box.getBlurSize(), 0);
        assertEquals(10f, pixel.getPixel(), 0);
    }
}
