/*
 * Walks the glamour flow under Robolectric. A picture in OptionActivity.selectedBitmap is cropped
 * in CropGlamaourActivity, which starts SelectOverlaysActivity; its five pager tabs each hold a
 * grid of fifteen thumbnails, and a tap starts AdjustEffectsActivity with a category name and a
 * 1-based overlay number. The editor is also opened directly with those extras and with
 * CropGlamaourActivity.sourceBitmap set, to check which drawable it loads, the transparent hole
 * that follows touch and the size bar, and a save that leads either to ShareActivityNew or to a
 * failure toast. Drawables are told apart by their top-left pixel.
 */
package com.soltevia.motionblur.photoglamour;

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
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.soltevia.motionblur.R;
import com.soltevia.motionblur.Ui;
import com.soltevia.motionblur.blureffects.ShareActivityNew;
import com.soltevia.motionblur.motionblur.OptionActivity;

import java.io.File;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The glamour editor, from the crop through the overlay tabs to the saved picture. */
@RunWith(RobolectricTestRunner.class)
public class GlamourTest {

    private SelectOverlaysActivity openOverlays() {
        Ui.storage();
        // selectedBitmap is static and is set before the crop screen is built, because that screen
        // gets no intent extras.
        OptionActivity.selectedBitmap = Ui.picture(200, 150);
        CropGlamaourActivity crop = Robolectric.buildActivity(CropGlamaourActivity.class).setup().visible().get();
        crop.findViewById(R.id.done_crop).performClick();
        assertTrue(crop.isFinishing());
        Intent next = shadowOf(crop).getNextStartedActivity();
        assertEquals(SelectOverlaysActivity.class.getName(), next.getComponent().getClassName());
        // Robolectric does not start the intent by itself, so the test feeds it into a new
        // controller.
        SelectOverlaysActivity overlays = Robolectric.buildActivity(SelectOverlaysActivity.class, next).setup().visible().get();
        Ui.idle();
        return overlays;
    }

    /** The grid of the tab shown: the pager keeps its neighbours' pages too. */
    private static GridView grid(SelectOverlaysActivity overlays) {
        for (Fragment page : overlays.getSupportFragmentManager().getFragments()) {
            // FragmentPagerAdapter marks only the current page as visible to the user; the
            // neighbouring pages it keeps alive are not.
            if (page.getUserVisibleHint()) {
                return page.getView().findViewById(R.id.gridView);
            }
        }
        // No visible page means the pager has not yet set its current item.
        throw new AssertionError("no tab shown");
    }

    /** Taps the next tab's title, then draws the frames that the pager turns in. */
    private static void nextTab(SelectOverlaysActivity overlays) {
        // The strip's children are the previous, current and next titles, so tapping index 2 turns
        // to the next tab.
        title(overlays, 2).performClick();
        // One second lets the pager's smooth scroll finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Ui.drawWindow(overlays.getWindow().getDecorView());
        Ui.drawWindow(overlays.getWindow().getDecorView());
    }

    /** Taps a thumbnail of the tab shown; returns the intent that opens the editor. */
    private static Intent tap(final SelectOverlaysActivity overlays, int position) throws Exception {
        GridView grid = grid(overlays);
        // Every tab shows fifteen overlays.
        assertEquals(15, grid.getCount());
        grid.performItemClick(grid.getChildAt(position), position, 0);
        // The editor is started after the click call returns, so the test waits for it; peek
        // leaves the intent for getNextStartedActivity.
        Ui.waitFor(() -> shadowOf(overlays).peekNextStartedActivity() != null);
        return shadowOf(overlays).getNextStartedActivity();
    }

    private static TextView title(SelectOverlaysActivity overlays, int index) {
        // Index 1 is the current tab's title and index 2 the next tab's.
        return (TextView) ((ViewGroup) overlays.findViewById(R.id.pager_header)).getChildAt(index);
    }

    private static AdjustEffectsActivity openEditor(String category, int number) {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), AdjustEffectsActivity.class)
                .putExtra("categoryname", category).putExtra("selectedOverlayNumber", number);
        return Robolectric.buildActivity(AdjustEffectsActivity.class, open).setup().visible().get();
    }

    private static Bitmap overlay(AdjustEffectsActivity editor) {
        // The overlay is held as a BitmapDrawable, so its pixels can be read back.
        return ((BitmapDrawable) ((ImageView) editor.findViewById(R.id.overlay_image)).getDrawable()).getBitmap();
    }

    private static int thumbnail(SelectOverlaysActivity overlays, int position) {
        ImageView cell = grid(overlays).getChildAt(position).findViewById(R.id.imageView);
        return ((BitmapDrawable) cell.getDrawable()).getBitmap().getPixel(0, 0);
    }

    private static int colour(int drawable) {
        // Decodes the resource and takes its top-left pixel as a fingerprint to compare with the
        // overlay shown.
        return BitmapFactory.decodeResource(RuntimeEnvironment.getApplication().getResources(), drawable).getPixel(0, 0);
    }

    @Test
    public void cropTabThumbnailAndDoneSaveThePictureWithTheOverlay() throws Exception {
        SelectOverlaysActivity overlays = openOverlays();
        assertFalse(overlays.getSupportActionBar().isShowing());
        // On the first tab, Magic, Shiny is the next title at index 2; after the turn it becomes
        // the current title at index 1.
        assertEquals("Shiny", title(overlays, 2).getText().toString());
        nextTab(overlays);
        assertEquals("Shiny", title(overlays, 1).getText().toString());

        // Position 2 sends overlay number 3, which the editor shows as shiny3.
        Intent open = tap(overlays, 2);
        assertEquals(AdjustEffectsActivity.class.getName(), open.getComponent().getClassName());
        AdjustEffectsActivity editor = Robolectric.buildActivity(AdjustEffectsActivity.class, open).setup().visible().get();
        Bitmap shown = overlay(editor);
        assertEquals(colour(R.drawable.shiny3), shown.getPixel(0, 0));
        // The centre pixel is fully transparent because the editor cuts a hole in the overlay.
        assertEquals(0, Color.alpha(shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2)));

        editor.findViewById(R.id.done).performClick();
        Ui.waitFor(() -> shadowOf(editor).peekNextStartedActivity() != null);
        Intent share = shadowOf(editor).getNextStartedActivity();
        assertEquals(ShareActivityNew.class.getName(), share.getComponent().getClassName());
        // The saved picture's path is passed to the share screen in the uri extra.
        assertTrue(new File(share.getStringExtra("uri")).isFile());
    }

    @Test
    public void eachTabShowsItsTitleAndSendsItsCategoryWithPositionPlusOne() throws Exception {
        SelectOverlaysActivity overlays = openOverlays();
        String[] titles = {"Magic", "Shiny", "Color", "Season", "Out"};
        String[] categories = {"magic", "shiny", "color", "season", "out"};
        Class<?>[] fragments = {MagicFragment.class, ShinyFragment.class, ColorFragment.class, SeasonFragment.class, OutFragment.class};
        // The adapter is built with no fragment manager only to query items and titles; it is
        // never attached.
        SelectOverlaysActivity.OverlayPagerAdapter adapter = new SelectOverlaysActivity.OverlayPagerAdapter(null);
        for (int tab = 0; tab < 5; tab++) {
            assertEquals(fragments[tab], adapter.getItem(tab).getClass());
            assertEquals(titles[tab], adapter.getPageTitle(tab));
            assertEquals(titles[tab], title(overlays, 1).getText().toString());
            // Cells 7 and 8 differ, so the grid shows distinct overlays and not one picture
            // repeated.
            assertTrue(thumbnail(overlays, 8) != thumbnail(overlays, 7));
            Intent open = tap(overlays, tab + 4);
            assertEquals(categories[tab], open.getStringExtra("categoryname"));
            // The number is the position plus one: on tab 0, cell 4 sends 5.
            assertEquals(tab + 5, open.getIntExtra("selectedOverlayNumber", 0));
            nextTab(overlays);
        }
        assertEquals(5, adapter.getCount());
        // Past the last tab, getItem and getPageTitle return null instead of throwing.
        assertNull(adapter.getItem(5));
        assertNull(adapter.getPageTitle(5));
    }

    @Test
    public void loadOverlayTakesTheNumberedDrawableOfEachCategory() {
        // When the editor is opened directly, it takes its picture from sourceBitmap.
        CropGlamaourActivity.sourceBitmap = Ui.picture(120, 90);
        assertEquals(colour(R.drawable.magic1), overlay(openEditor("magic", 1)).getPixel(0, 0));
        assertEquals(colour(R.drawable.shiny15), overlay(openEditor("shiny", 15)).getPixel(0, 0));
        // The color category uses drawables named m with the number, unlike the other categories,
        // which are named after themselves.
        assertEquals(colour(R.drawable.m7), overlay(openEditor("color", 7)).getPixel(0, 0));
        assertEquals(colour(R.drawable.m9), overlay(openEditor("color", 9)).getPixel(0, 0));
        assertEquals(colour(R.drawable.season10), overlay(openEditor("season", 10)).getPixel(0, 0));
        assertEquals(colour(R.drawable.out3), overlay(openEditor("out", 3)).getPixel(0, 0));
    }

    @Test
    public void doneThatCannotSaveToastsAndOpensNothing() throws Exception {
        CropGlamaourActivity.sourceBitmap = Ui.picture(120, 90);
        AdjustEffectsActivity editor = openEditor("out", 1);
        Ui.blockSaving();

        editor.findViewById(R.id.done).performClick();
        // The failure is reported with the save_failed toast after the click returns, so the test
        // waits for it.
        Ui.waitFor(() -> editor.getString(R.string.save_failed).equals(ShadowToast.getTextOfLatestToast()));

        assertNull(shadowOf(editor).getNextStartedActivity());
    }

    @Test
    public void theHoleFollowsTouchAndSizeBar() {
        CropGlamaourActivity.sourceBitmap = Ui.picture(120, 90);
        AdjustEffectsActivity editor = openEditor("out", 1);
        // Lifting the finger at (60, 50) centres the hole there, making that pixel fully
        // transparent.
        Ui.touch(editor.findViewById(R.id.overlay_image), MotionEvent.ACTION_UP, 60, 50);
        assertEquals(0, Color.alpha(overlay(editor).getPixel(60, 50)));
        assertTrue(editor.findViewById(R.id.drawView).isShown());

        // The point 45 pixels right of the centre lies where a change in the hole's size shows up.
        int before = Color.alpha(overlay(editor).getPixel(60 + 45, 50));
        ((SeekBar) editor.findViewById(R.id.seekbar)).setProgress(20);
        // At size 20 that point gains more than 100 alpha levels, so the bar changes how far the
        // transparency reaches around the same centre.
        assertTrue(Color.alpha(overlay(editor).getPixel(60 + 45, 50)) > before + 100);
    }
}
