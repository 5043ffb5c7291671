/*
 * Runs OptionActivity under Robolectric from the package's launch intent and covers its four mode
 * choices, each mode's source dialog, the gallery and camera results, and the exit dialog. Most
 * tests launch the screen, choose a mode and source, return a result with receiveResult, and then
 * read the next started activity to see which editor opened. The picked picture is checked through
 * the static OptionActivity.selectedBitmap, whose size shows which file was decoded. The camera
 * and exit paths use fixed file names, UPM.jpg and MUS.png, in the folder Ui.storage returns.
 */
package com.soltevia.motionblur.motionblur;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import com.soltevia.motionblur.R;
import com.soltevia.motionblur.Ui;
import com.soltevia.motionblur.blureffects.CropActivity;
import com.soltevia.motionblur.blureffects.ImageFileConverter;
import com.soltevia.motionblur.photoglamour.CropGlamaourActivity;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The start screen, picking a picture for a mode, and the exit dialog. */
@RunWith(RobolectricTestRunner.class)
public class OptionActivityTest {

    /**
     * Robolectric's application for the test; shadowOf(app) records every broadcast the screen
     * sends.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    private OptionActivity launch() {
        // Resolving the launch intent, rather than building OptionActivity directly, also checks
        // that the manifest makes this screen the entry point.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(OptionActivity.class.getName(), launch.getComponent().getClassName());
        // setup runs create, start and resume; visible attaches the window, which isShown and
        // performClick need.
        return Robolectric.buildActivity(OptionActivity.class, launch).setup().visible().get();
    }

    /**
     * Counts launcher shortcut-install broadcasts since the test began, so a second launch shows
     * whether the shortcut was sent again.
     */
    private long shortcutBroadcasts() {
        return shadowOf(app).getBroadcastIntents().stream()
                .filter(i -> "com.android.launcher.action.INSTALL_SHORTCUT".equals(i.getAction())).count();
    }

    /** Chooses a mode and one of its dialog's sources; returns the request the screen sent. */
    private Intent choose(OptionActivity screen, int mode, int source, int title) {
        screen.findViewById(mode).performClick();
        // Robolectric keeps the most recently shown dialog, which is the one the mode tap just
        // opened.
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The title shows that the dialog belongs to the mode that was tapped.
        assertEquals(screen.getString(title), ((TextView) dialog.findViewById(R.id.txt_title)).getText().toString());
        dialog.findViewById(source).performClick();
        // getNextStartedActivity consumes the intent, so a later call sees only activities started
        // after this one.
        return shadowOf(screen).getNextStartedActivity();
    }

    @Test
    public void startScreenShowsFourChoicesAndSendsTheShortcutOnce() {
        OptionActivity screen = launch();
        // The three arrays are parallel: index i pairs an image, its label and the label's text.
        int[] choices = {R.id.img_clissic, R.id.img_verity, R.id.img_glamer, R.id.img_myPic};
        int[] labels = {R.id.txt1, R.id.txt2, R.id.txt3, R.id.txt4};
        String[] texts = {"Classic Motion Blur", "Centre Blur", "Glamour", "My Pictures"};
        for (int i = 0; i < 4; i++) {
            assertTrue(screen.findViewById(choices[i]).isShown());
            TextView label = screen.findViewById(labels[i]);
            assertEquals(texts[i], label.getText().toString());
            assertTrue(label.getTypeface().isBold());
        }
        assertEquals(1, shortcutBroadcasts());
        // The second launch happens in the same application, so the record of the sent shortcut
        // must outlive the first activity for the count to stay at 1.
        launch();
        assertEquals(1, shortcutBroadcasts());
    }

    @Test
    public void adViewIsHiddenWithoutNetwork() {
        // A null active network means no connection; the banner must be GONE, not merely
        // INVISIBLE, so it takes no space.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertEquals(View.GONE, launch().findViewById(R.id.adView).getVisibility());
    }

    @Test
    public void galleryPickForCentreBlurOpensCropWithThePicture() throws Exception {
        File picked = Ui.write(Ui.picture(40, 30), new File(Ui.storage(), "picked.png"));
        OptionActivity screen = launch();
        Intent chooser = choose(screen, R.id.img_verity, R.id.img_gallery, R.string.pic_verirty);
        // The gallery source starts a chooser, and the real ACTION_PICK request is wrapped inside
        // it as EXTRA_INTENT.
        Intent pick = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals("image/*", pick.getType());

        // receiveResult matches the result to the pending request by its intent, so the chooser
        // itself must be passed, not the inner pick.
        shadowOf(screen).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));

        assertEquals(CropActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        // 40 by 30 are the sizes of the file written above, so these checks prove that the picked
        // file was decoded.
        assertEquals(40, OptionActivity.selectedBitmap.getWidth());
        assertEquals(30, OptionActivity.selectedBitmap.getHeight());
    }

    @Test
    public void cameraResultConvertsUpmJpgAndOpensTheMotionBlurEditor() throws Exception {
        Ui.storage(null);
        OptionActivity screen = launch();
        Intent capture = choose(screen, R.id.img_clissic, R.id.img_camera, R.string.pic_clissic);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The camera is told to write to the fixed UPM.jpg path, which the screen reads back when
        // the result arrives.
        assertEquals(new File(Ui.storage(), "UPM.jpg").getPath(), output.getPath());
        // No camera runs here, so the test writes the picture at the output path itself.
        Ui.write(Ui.picture(24, 12), new File(output.getPath()));

        // A camera result carries no data, so the screen can only find the picture through the
        // path it chose before starting the capture.
        shadowOf(screen).receiveResult(capture, Activity.RESULT_OK, null);

        assertEquals(MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        // Classic mode converts the capture to MUS.png before opening MainActivity; width 24 shows
        // the converted picture is the capture.
        assertTrue(new File(Ui.storage(), "MUS.png").exists());
        assertEquals(24, OptionActivity.selectedBitmap.getWidth());
    }

    @Test
    public void galleryResultReadsThePathFromTheDataColumn() throws Exception {
        File picked = Ui.write(Ui.picture(16, 48), new File(Ui.storage(), "media.png"));
        Ui.storage(picked);
        // A media store URI names no file, so the screen must look up the path in the data column;
        // height 48 shows it reached media.png.
        Uri content = Uri.parse("content://media/external/images/media/7");
        OptionActivity screen = launch();
        Intent chooser = choose(screen, R.id.img_glamer, R.id.img_gallery, R.string.pic_glamer);

        shadowOf(screen).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(content));

        assertEquals(CropGlamaourActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertEquals(48, OptionActivity.selectedBitmap.getHeight());
    }

    @Test
    public void cameraResultAfterTheScreenWasRecreatedStillOpensTheEditor() throws Exception {
        Ui.storage(null);
        // A controller is kept instead of using launch, because recreate needs it.
        ActivityController<OptionActivity> controller = Robolectric.buildActivity(OptionActivity.class).setup();
        Intent capture = choose(controller.get(), R.id.img_verity, R.id.img_camera, R.string.pic_verirty);
        Ui.write(Ui.picture(24, 12), new File(Ui.storage(), "UPM.jpg"));

        // recreate destroys the activity and builds a new one, as a configuration change would, so
        // the pending capture must survive into the new instance.
        OptionActivity screen = controller.recreate().get();
        shadowOf(screen).receiveResult(capture, Activity.RESULT_OK, null);

        assertEquals(CropActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aPictureThatCannotBeConvertedOpensNoEditor() throws Exception {
        // A MUS.png is left in place first, so an old file cannot make a failed conversion look
        // like a success.
        Ui.write(Ui.picture(4, 4), new File(Ui.storage(null), "MUS.png"));
        File text = new File(Ui.storage(), "notes.txt");
        Files.write(text.toPath(), "not a picture".getBytes());
        OptionActivity screen = launch();

        Intent chooser = choose(screen, R.id.img_clissic, R.id.img_gallery, R.string.pic_clissic);
        shadowOf(screen).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(text)));
        assertNull(shadowOf(screen).getNextStartedActivity());
        // A media store answer without a row names no file.
        chooser = choose(screen, R.id.img_glamer, R.id.img_gallery, R.string.pic_glamer);
        shadowOf(screen).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        assertNull(shadowOf(screen).getNextStartedActivity());
        // The camera left no picture.
        Intent capture = choose(screen, R.id.img_verity, R.id.img_camera, R.string.pic_verirty);
        shadowOf(screen).receiveResult(capture, Activity.RESULT_OK, null);
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void cancelledResultOpensNothing() {
        Ui.storage();
        OptionActivity screen = launch();
        Intent chooser = choose(screen, R.id.img_clissic, R.id.img_gallery, R.string.pic_clissic);

        // A cancelled result comes with null data and must be ignored before any data is read.
        shadowOf(screen).receiveResult(chooser, Activity.RESULT_CANCELED, null);

        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void converterRefusesAFileThatIsNotAPicture() throws Exception {
        File text = new File(Ui.storage(), "notes.txt");
        Files.write(text.toPath(), "not a picture".getBytes());
        File target = new File(Ui.storage(), "out.png");

        // The converter throws IOException for text that does not decode as a picture.
        assertThrows(java.io.IOException.class, () -> ImageFileConverter.convert(text.getPath(), target.getPath()));
        // The target file is not created, so a failed conversion leaves no output file behind.
        assertFalse(target.exists());
    }

    @Test
    public void exitDialogYesDeletesTheTemporaryPicturesAndFinishes() throws Exception {
        File mus = Ui.write(Ui.picture(4, 4), new File(Ui.storage(), "MUS.png"));
        File upm = Ui.write(Ui.picture(4, 4), new File(Ui.storage(), "UPM.jpg"));
        OptionActivity screen = launch();

        // Back shows a confirmation dialog instead of finishing the screen at once.
        screen.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The dialog's button listener runs through a posted message, so queued work is run before
        // the checks.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Ui.idle();

        assertFalse(mus.exists());
        assertFalse(upm.exists());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void exitDialogNoKeepsTheScreen() {
        OptionActivity screen = launch();

        screen.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The title shows that this is the exit dialog and not an earlier one.
        assertEquals(screen.getString(R.string.alrt_title), shadowOf(dialog).getTitle().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Ui.idle();

        assertFalse(dialog.isShowing());
        assertFalse(screen.isFinishing());
    }
}
