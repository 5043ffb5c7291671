/*
 * Home screen that lets the user start one of three image flows or open the saved history. Each
 * flow tile opens a dialog offering camera or gallery; camera requests use codes 1 to 3 and
 * gallery requests use 4 to 6, so one code carries both the source and the flow. When a result
 * arrives, the image is converted into the fixed file MUS.png and decoded into the public static
 * selectedBitmap, and then the activity for that flow is started without extras. For camera
 * results, imageuri must be set by launchCamera, or restored from the saved state, before
 * onActivityResult runs. The activity also loads a banner and an interstitial ad, asks for a
 * home-screen shortcut on first run, and confirms exit on back press by deleting the temporary
 * files.
 */
package com.soltevia.motionblur.motionblur;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soltevia.motionblur.R;
import com.soltevia.motionblur.adslibrary.AdHelper;
import com.soltevia.motionblur.blureffects.CropActivity;
import com.soltevia.motionblur.blureffects.ImageFileConverter;
import com.soltevia.motionblur.blureffects.SavedHistoryActivity;
import com.soltevia.motionblur.motionblur.util.ImageUtils;
import com.soltevia.motionblur.photoglamour.CropGlamaourActivity;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import java.io.File;
import java.io.IOException;

public class OptionActivity extends Activity implements View.OnClickListener {

    /**
     * Mirrors the "isAppInstalled" preference read in onCreate; false means the shortcut broadcast
     * has not been sent yet.
     */
    boolean appInstalled = false;
    AdView adView;
    /**
     * Written by both result handlers just before the next activity starts, which is the only way
     * the image reaches it. It is null when BitmapFactory cannot decode the converted file, and
     * the next activity is started anyway.
     */
    public static Bitmap selectedBitmap;
    /**
     * Holds the camera output URI from launchCamera until handleCameraResult reads it; the gallery
     * handler overwrites it with the picked URI.
     */
    Uri imageuri;
    /**
     * Loaded once in onCreate and shown from onBackPressed only if it has finished loading by
     * then.
     */
    InterstitialAd mInterstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView; requesting them after content
        // is set throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_option);
        // The camera's output file has to outlive the activity while the camera is in front.
        if (savedInstanceState != null)
            imageuri = savedInstanceState.getParcelable("imageuri");

        // The ads SDK is initialized with the app id before the banner request below is built and
        // sent.
        MobileAds.initialize(getApplicationContext(), getString(R.string.appid));
        adView = (AdView) findViewById(R.id.adView);

        AdRequest adRequest = new AdRequest.Builder().build();

        adView.loadAd(adRequest);

        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.full));
        loadInterstitialAd();
        // The banner request is still sent first; without an active network only the banner view
        // is hidden.
        if (!isNetworkConnected()) {
            adView.setVisibility(View.GONE);
        }

        AdHelper adHelper = new AdHelper();

        adHelper.init(getPackageName());

        adHelper.start(getPackageName());
        // Default preferences hold the first-run flag. commit writes synchronously, so the flag is
        // stored before the rest of onCreate runs and later launches skip addShortcut.
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        appInstalled = prefs.getBoolean("isAppInstalled", false);
        if (!appInstalled) {
            addShortcut();
            SharedPreferences.Editor ed = prefs.edit();
            ed.putBoolean("isAppInstalled", true);
            ed.commit();
        }

        TextView tv = (TextView) findViewById(R.id.txt_motion);
        tv.setText(getResources().getString(R.string.app_name) + " ");
        tv.setTypeface(ImageUtils.loadTypeface(this, "breecbo.ttf"));
        setupOptionViews();


    }

    /**
     * Assigned in onCreate and read only there.
     */
    SharedPreferences prefs;

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Paired with the restore in onCreate so handleCameraResult still finds the camera output
        // after the activity is recreated.
        outState.putParcelable("imageuri", imageuri);
    }

    /**
     * Sends the launcher's install-shortcut broadcast with the app name, the launcher icon and an
     * intent that opens this activity. The "duplicate" extra set to false asks the launcher not to
     * add a second icon; whether that is honored is up to the launcher.
     */
    public void addShortcut() {
        //Adding shortcut for this activity
        //on Home screen
        Intent shortcutIntent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");

        shortcutIntent.putExtra("duplicate", false);

        shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME,
                getString(R.string.app_name));
        Parcelable icon = Intent.ShortcutIconResource.fromContext(getApplicationContext(),
                R.mipmap.ic_launcher);

        shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, icon);

        Intent intent = new Intent(getApplicationContext(), OptionActivity.class);
        shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);
        sendBroadcast(shortcutIntent);

    }


    @Override
    protected void onResume() {
        super.onResume();


    }

    /**
     * Routes the four tiles to this activity's onClick and applies the bold Daiichi font to the
     * four tile labels.
     */
    private void setupOptionViews() {
        LinearLayout lay_options = (LinearLayout) findViewById(R.id.lay_options);
        lay_options.setVisibility(View.VISIBLE);
        RelativeLayout img_clissic = (RelativeLayout) findViewById(R.id.img_clissic);
        RelativeLayout img_glamer = (RelativeLayout) findViewById(R.id.img_glamer);
        RelativeLayout img_verity = (RelativeLayout) findViewById(R.id.img_verity);
        RelativeLayout rel_saved_pics = (RelativeLayout) findViewById(R.id.img_myPic);

        img_clissic.setOnClickListener(this);
        img_glamer.setOnClickListener(this);
        img_verity.setOnClickListener(this);
        rel_saved_pics.setOnClickListener(this);

        TextView txt1 = (TextView) findViewById(R.id.txt1);
        txt1.setTypeface(ImageUtils.loadTypeface(OptionActivity.this, "Daiichi.ttf"), Typeface.BOLD);

        TextView txt2 = (TextView) findViewById(R.id.txt2);
        txt2.setTypeface(ImageUtils.loadTypeface(OptionActivity.this, "Daiichi.ttf"), Typeface.BOLD);

        TextView txt3 = (TextView) findViewById(R.id.txt3);
        txt3.setTypeface(ImageUtils.loadTypeface(OptionActivity.this, "Daiichi.ttf"), Typeface.BOLD);

        TextView txt4 = (TextView) findViewById(R.id.txt4);
        txt4.setTypeface(ImageUtils.loadTypeface(OptionActivity.this, "Daiichi.ttf"), Typeface.BOLD);

    }

    @Override
    public void onClick(View view) {
        // The three flow tiles map to keys "1", "2" and "3", which showOptionDialog turns into
        // request codes. The saved-pictures tile skips the dialog, and any other id does nothing.
        String imageTask = "";
        switch (view.getId()) {
            case R.id.img_clissic:
                imageTask = "1";
                showOptionDialog(imageTask);
                break;
            case R.id.img_verity:
                imageTask = "2";
                showOptionDialog(imageTask);
                break;
            case R.id.img_glamer:
                imageTask = "3";
                showOptionDialog(imageTask);
                break;
            case R.id.img_myPic:
                Log.e("rel_saved_pics", "" + "");
                openSavedHistory();
                break;
        }

    }

    /**
     * Each capture goes to the same UPM.jpg in the external storage root, so a new capture
     * overwrites the previous one. The URI is stored before launch because handleCameraResult
     * reads this field, not the returned intent.
     */
    private void launchCamera(int requestcode) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        Uri im = Uri.fromFile(new File(Environment
                .getExternalStorageDirectory(), "UPM.jpg"));
        intent.putExtra(MediaStore.EXTRA_OUTPUT, im);
        imageuri = im;
        startActivityForResult(intent, requestcode);
    }

    private void pickImageFromGallery(int requestcode) {
        String externalStorageState = Environment.getExternalStorageState();
        // The picker only starts when external storage is mounted. Otherwise the click does
        // nothing, though the dialog is still dismissed.
        if (externalStorageState.equals(Environment.MEDIA_MOUNTED)) {
            Intent photoPickerIntent = new Intent();
            photoPickerIntent.setType("image/*");
            photoPickerIntent.setAction(Intent.ACTION_PICK);
            // A chooser with an empty title wraps the pick intent so the user can select the
            // gallery app.
            startActivityForResult(Intent.createChooser(photoPickerIntent, ""),
                    requestcode);
        }

    }

    /**
     * The flow key sets the dialog title and the request codes: the camera button sends the key
     * itself and the gallery button sends the key plus 3. For example, key "2" gives code 2 for
     * the camera and 5 for the gallery, and both lead to CropActivity. An unrecognised key leaves
     * the title unset, and both buttons only dismiss.
     */
    private void showOptionDialog(final String type) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog);

        TextView txt_title = (TextView) dialog.findViewById(R.id.txt_title);

        txt_title.setTypeface(ImageUtils.loadTypeface(this, "Daiichi.ttf"), Typeface.BOLD);

        if (type.equals("1"))
            txt_title.setText(getResources().getString(R.string.pic_clissic));
        else if (type.equals("2"))
            txt_title.setText(getResources().getString(R.string.pic_verirty));
        else if (type.equals("3"))
            txt_title.setText(getResources().getString(R.string.pic_glamer));

        ImageButton img_camera = (ImageButton) dialog
                .findViewById(R.id.img_camera);
        img_camera.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (type.equals("1")) {
                    launchCamera(1);
                } else if (type.equals("2")) {

                    launchCamera(2);
                } else if (type.equals("3")) {

                    launchCamera(3);
                }

                dialog.dismiss();
            }
        });
        ImageButton img_gallery = (ImageButton) dialog
                .findViewById(R.id.img_gallery);
        img_gallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (type.equals("1")) {
                    pickImageFromGallery(4);
                } else if (type.equals("2")) {
                    pickImageFromGallery(5);
                } else if (type.equals("3")) {
                    pickImageFromGallery(6);
                }


                dialog.dismiss();

            }
        });

        dialog.show();
    }

    /**
     * The returned path is passed unchanged to ImageFileConverter.convert as the source, null
     * included.
     */
    private String getPathFromUri(Uri uri) {
        String path;
        Cursor cursor = getContentResolver().query(uri, null, null,
                null, null);
        // Without a cursor, for example for a file URI, the raw URI path is used. Otherwise the
        // "_data" column of the first row is read; without such a row or column the path is null.
        if (cursor == null) {
            path = uri.getPath();
        } else {
            try {
                int column = cursor.getColumnIndex("_data");
                path = cursor.moveToFirst() && column >= 0 ? cursor.getString(column) : null;
            } finally {
                cursor.close();
            }
        }
        return path;
    }

    /**
     * The picked URI comes from the returned intent and replaces imageuri. After conversion and
     * decoding, code 4 opens MainActivity, 5 opens CropActivity and 6 opens CropGlamaourActivity;
     * any other code decodes the bitmap but starts nothing.
     */
    private void handleGalleryResult(final int resultCode, Intent resultData,
                                    int imageTask) throws IOException {
        imageuri = resultData.getData();
        String currentFilePath = getPathFromUri(imageuri);
        // Both flows convert their input into the same fixed PNG and decode it. If the conversion
        // fails, the exception is printed and no editor opens.
        String mCurrentPhotoPath = Environment.getExternalStorageDirectory()
                + "/MUS.png";

        try {
            ImageFileConverter.convert(currentFilePath, mCurrentPhotoPath);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        // Decoding the converted PNG rather than the source means every flow receives an image
        // from the same file in the same format.
        selectedBitmap = BitmapFactory
                .decodeFile(mCurrentPhotoPath);

        if (imageTask == 4) {
            Intent nextScreenIntent = new Intent(OptionActivity.this,
                    MainActivity.class);
            startActivity(nextScreenIntent);
        } else if (imageTask == 5) {
            Intent nextScreenIntent = new Intent(OptionActivity.this,
                    CropActivity.class);
            startActivity(nextScreenIntent);
        } else if (imageTask == 6) {

            Intent nextScreenIntent = new Intent(OptionActivity.this,
                    CropGlamaourActivity.class);
            startActivity(nextScreenIntent);
        }


    }

    /**
     * Unlike the gallery path, resultData is not read; the source is the UPM.jpg URI held in
     * imageuri, so launchCamera, or the state restore in onCreate, must have set it first.
     */
    private void handleCameraResult(final int resultCode, Intent resultData,
                                    int imageTask) throws IOException {
        String currentFilePath = getPathFromUri(imageuri);
        // Shares MUS.png with the gallery flow, so each new result overwrites the previous
        // converted image.
        String mCurrentPhotoPath = Environment.getExternalStorageDirectory()
                + "/MUS.png";

        try {
            ImageFileConverter.convert(currentFilePath, mCurrentPhotoPath);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        selectedBitmap = BitmapFactory
                .decodeFile(mCurrentPhotoPath);

        // Codes 1, 2 and 3 open the same three activities as gallery codes 4, 5 and 6.
        if (imageTask == 1) {
            Intent nextScreenIntent = new Intent(OptionActivity.this,
                    MainActivity.class);

            startActivity(nextScreenIntent);
        } else if (imageTask == 2) {
            Intent nextScreenIntent = new Intent(OptionActivity.this,
                    CropActivity.class);

            startActivity(nextScreenIntent);
        } else if (imageTask == 3) {
            Intent nextScreenIntent = new Intent(OptionActivity.this,
                    CropGlamaourActivity.class);

            startActivity(nextScreenIntent);
        }

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent resultData) {
        super.onActivityResult(requestCode, resultCode, resultData);

        // A cancelled or failed request returns here, so no handler runs and imageuri keeps its
        // previous value.
        if (resultCode != RESULT_OK)
            return;

        if (resultCode == RESULT_OK) {
            // The request code picks both the handler and the flow. Camera cases catch any
            // Exception, while gallery cases catch only IOException, so other exceptions from the
            // gallery handler propagate.
            switch (requestCode) {
                case 1:
                    try {
                        handleCameraResult(resultCode, resultData, 1);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 2:
                    try {
                        handleCameraResult(resultCode, resultData, 2);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 3:
                    try {
                        handleCameraResult(resultCode, resultData, 3);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 4:
                    try {
                        handleGalleryResult(resultCode, resultData, 4);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    break;
                case 5:
                    try {
                        handleGalleryResult(resultCode, resultData, 5);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    break;
                case 6:
                    try {
                        handleGalleryResult(resultCode, resultData, 6);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }

    }

    /**
     * Opens the saved history screen directly; no image is selected or converted first.
     */
    private void openSavedHistory() {
        Intent nextScreenIntent = new Intent(OptionActivity.this,
                SavedHistoryActivity.class);
        startActivity(nextScreenIntent);


    }

    /**
     * A null active network counts as not connected, so the banner is hidden when no network is
     * active.
     */
    private boolean isNetworkConnected() {
        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected();
    }

    @Override
    public void onBackPressed() {
        // show is non-blocking, so the exit dialog below is built and shown right away, whether or
        // not the ad appeared.
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
        // The dialog cannot be cancelled, so back or an outside touch does not dismiss it. Yes
        // removes the temporary files and finishes; No only closes the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.alrt_title);
        builder.setMessage(R.string.alrt_msg);
        builder.setIcon(R.mipmap.ic_launcher)
                .setCancelable(false)
                .setPositiveButton(R.string.alrt_yes,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {

                                try {
                                    // Each temporary file gets up to three delete attempts: by its
                                    // path, by its canonical path, then by name in the app's
                                    // private file storage. Its MediaStore row is removed
                                    // afterwards in every case, and none of the delete results are
                                    // checked.
                                    File MUSfile = new File(
                                            (Uri.parse(Environment
                                                    .getExternalStorageDirectory()
                                                    + "/MUS.png").getPath()));
                                    MUSfile.delete();
                                    if (MUSfile.exists()) {
                                        MUSfile.getCanonicalFile().delete();
                                        if (MUSfile.exists()) {
                                            getApplicationContext()
                                                    .deleteFile(
                                                            MUSfile.getName());

                                        }
                                    }
                                    removeFromMediaStore(MUSfile);

                                    File UPMfile = new File(
                                            (Uri.parse(Environment
                                                    .getExternalStorageDirectory()
                                                    + "/UPM.jpg").getPath()));
                                    UPMfile.delete();

                                    if (UPMfile.exists()) {
                                        UPMfile.getCanonicalFile().delete();
                                        if (UPMfile.exists()) {
                                            getApplicationContext()
                                                    .deleteFile(
                                                            UPMfile.getName());

                                        }
                                    }
                                    removeFromMediaStore(UPMfile);

                                    // share.png sits in a folder named after the app directly
                                    // under /sdcard, not under the external storage directory used
                                    // above.
                                    File f = new File((Uri
                                            .parse("file:///sdcard/"+ getResources().getString(R.string.app_name) +"/share.png"))
                                            .getPath());
                                    f.delete();
                                    if (f.exists()) {
                                        f.getCanonicalFile().delete();
                                        if (f.exists())
                                            getApplicationContext()
                                                    .deleteFile(
                                                            f.getName());

                                    }
                                    removeFromMediaStore(f);

                                } catch (IOException e) {
                                    // If getCanonicalFile throws, the remaining deletions are
                                    // skipped, but finish below still runs.
                                    e.printStackTrace();
                                }
                                OptionActivity.this.finish();
                            }
                        })
                .setNegativeButton(R.string.alrt_no,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });
        AlertDialog alert = builder.create();
        alert.show();

    }

    /**
     * Deletes the image rows whose DATA column equals the file's path. Any exception is printed
     * and swallowed, so the exit sequence goes on.
     */
    private void removeFromMediaStore(File file) {
        try {
            getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaStore.Images.Media.DATA + "=?", new String[]{file.getPath()});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Only request code 100 is handled. On API 23 and later, both the granted and the denied
     * branches recheck the camera, read-storage and write-storage permissions into a local result.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        switch (requestCode) {

            case 100:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        boolean result = (checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED)
                                && (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)
                                && (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED);
                    }


                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        boolean result = (checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED)
                                && (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)
                                && (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED);
                    }

                }
                break;
        }
    }

    /**
     * A fresh request is built on each call; in this class the only call is from onCreate.
     */
    private void loadInterstitialAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);
    }

}
