package com.brireren;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.Adapter;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TextView;

import com.brireren.Activity.DonateFood;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The donor fills Donate Food, adds a photo from the camera and two from the gallery picker
 * (picked in order, Back picks none), and the donation with all its
 * photos reaches the server; the form's checks in their order; an upload that can't reach the
 * server, and the form rotated.
 */
public class DonateFoodJobTest extends AppTestBase {

    /** Plays the device's media store: lists the given photos and scans camera files. */
    public static class FakeMedia extends ContentProvider {
        /**
         * Empty until a test assigns it after registering the provider; query lists the paths in
         * this exact array order.
         */
        String[] photos = new String[0];

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The cursor has only the DATA column, one row per path; projection, selection and
            // sort order are ignored, so the picker sees the photos in array order.
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            for (String photo : photos) {
                cursor.addRow(new Object[]{photo});
            }
            return cursor;
        }

        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle answer = new Bundle();
            // Whatever method is asked, the answer wraps the path given in arg as a file Uri under
            // EXTRA_STREAM.
            answer.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return answer;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        /**
         * Writes are not supported: insert returns null, and delete and update report 0 rows.
         */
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

    /**
     * The form under test, which text, submitSays and addPhoto read; each test must build it
     * before calling them.
     */
    private DonateFood donate;

    @Test
    public void donationWithCameraAndGalleryPhotosPostsAllPhotos() throws Exception {
        signInDonor();
        placeDevice(19.0596, 72.8295);
        String first = photo(new File(app.getCacheDir(), "first.png"));
        String second = photo(new File(app.getCacheDir(), "second.png"));
        // Registered under the "media" authority that MediaStore uses, so the gallery picker lists
        // first.png, then second.png.
        Robolectric.setupContentProvider(FakeMedia.class, "media").photos = new String[]{first, second};
        donate = Robolectric.buildActivity(DonateFood.class).setup().get();
        // The nanoTime suffix makes the description unique, so the history scan below finds this
        // donation and not one from an earlier run.
        String desc = "rice and dal " + System.nanoTime();
        ((Spinner) donate.findViewById(R.id.spn_foodtype)).setSelection(1);
        text(R.id.edtxt_serves).setText("12");
        text(R.id.edtxt_desc).setText(desc);
        text(R.id.edtxt_address).setText("Bandra West, Mumbai");
        text(R.id.edtxt_contact).setText("9876543210");
        text(R.id.txtvw_date).performClick();
        DatePickerDialog datePicker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months start at 0, so (2025, 0, 15) must show as "1/15/2025": the form writes
        // month + 1 with no zero padding.
        datePicker.updateDate(2025, 0, 15);
        datePicker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the date-set callback queued by the OK click before the date text is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1/15/2025", text(R.id.txtvw_date).getText().toString());

        // Option 0 is the camera. Its request carries an EXTRA_OUTPUT Uri; the test writes a PNG
        // at that path to act as the camera, then returns the Uri as the result's data.
        ShadowActivity.IntentForResult capture = addPhoto(0);
        Uri shot = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        photo(new File(shot.getPath()));
        shadowOf(donate).receiveResult(capture.intent, Activity.RESULT_OK, new Intent().setData(shot));

        // Option 1 is the gallery; the picker is built from the exact intent the form started.
        ShadowActivity.IntentForResult gallery = addPhoto(1);
        Activity picker = Robolectric.buildActivity(AlbumSelectActivity.class, gallery.intent).setup().get();
        GridView grid = (GridView) picker.findViewById(R.id.grid_images);
        assertEquals(Arrays.asList(first, second), items(grid.getAdapter()));
        // Taps index 1 (second) before index 0 (first); the expected order further down shows the
        // picks keep tap order, added after the camera photo.
        grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        picker.findViewById(R.id.btn_done).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        // The picker's own result intent is handed back, so the test covers the "images" extra the
        // picker really builds.
        shadowOf(donate).receiveResult(gallery.intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        final GridView photos = (GridView) donate.findViewById(R.id.gvDonateFoodImages);
        assertEquals(Arrays.asList(shot.getPath(), second, first), items(photos.getAdapter()));

        donate.findViewById(R.id.linear_submit).performClick();
        // The upload runs off the main thread, so the test keeps running the looper until the
        // success toast appears.
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowToast.getTextOfLatestToast() != null;
            }
        });
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Thanks for your donation"));
        // After a successful donation the form clears both its photo grid and its fields.
        assertEquals(0, photos.getAdapter().getCount());
        assertEquals("", text(R.id.edtxt_desc).getText().toString());
        // The donor's history is read straight from the server to prove the donation arrived with
        // all its data.
        JSONArray history = new JSONArray(post(Appconfig.URL_USER_NOTIFICATION, "userId", DONOR_ID));
        for (int i = 0; i < history.length(); i++) {
            JSONObject donation = history.getJSONObject(i);
            if (donation.getString("description").equals(desc)) {
                // Spinner index 1 is expected to arrive as "Breakfast".
                assertEquals("Breakfast", donation.getString("foodtype"));
                assertEquals("1/15/2025", donation.getString("cooked_date"));
                // Three images: the camera shot plus the two gallery picks.
                assertEquals(3, donation.getJSONArray("Images").length());
                return;
            }
        }
        // Reached only if no history entry carries this test's unique description.
        throw new AssertionError("donation not on the server: " + history);
    }

    @Test
    public void galleryBackReturnsCanceledAndAddsNoPhoto() throws Exception {
        signInDonor();
        Robolectric.setupContentProvider(FakeMedia.class, "media").photos =
                new String[]{photo(new File(app.getCacheDir(), "only.png"))};
        donate = Robolectric.buildActivity(DonateFood.class).setup().get();
        ShadowActivity.IntentForResult gallery = addPhoto(1);
        Activity picker = Robolectric.buildActivity(AlbumSelectActivity.class, gallery.intent).setup().get();
        picker.onBackPressed();
        // Back in the picker must answer RESULT_CANCELED, and the form then adds nothing.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(picker).getResultCode());
        shadowOf(donate).receiveResult(gallery.intent, Activity.RESULT_CANCELED, shadowOf(picker).getResultIntent());
        assertEquals(0, ((GridView) donate.findViewById(R.id.gvDonateFoodImages)).getAdapter().getCount());
    }

    @Test
    public void submitChecksEachFieldInOrder() {
        signInDonor();
        donate = Robolectric.buildActivity(DonateFood.class).setup().get();
        // The form must fill the time on its own: the upload test never sets it yet gets past
        // every check. The field is cleared here so that the cooked-time message comes up when its
        // turn arrives.
        text(R.id.Txtvw_time).setText("");
        // Each step fixes only the field the previous toast named, so the messages must come in
        // exactly this order. Spinner index 0 counts as no food type.
        submitSays("Please Choose valid FoodType !");
        ((Spinner) donate.findViewById(R.id.spn_foodtype)).setSelection(1);
        submitSays("Please fill no. of Serves !");
        text(R.id.edtxt_serves).setText("5");
        submitSays("Please select Cooked Date !");
        text(R.id.txtvw_date).setText("1/15/2025");
        submitSays("Please select Cooked Time !");
        text(R.id.Txtvw_time).setText("01:30 PM");
        submitSays("Please enter a small description !");
        text(R.id.edtxt_desc).setText("Veg pulao");
        submitSays("Please provide address !");
        text(R.id.edtxt_address).setText("Bandra West, Mumbai");
        submitSays("Please fill Contact Number !");
        // A number containing letters passes the empty check but fails the digits-only check.
        text(R.id.edtxt_contact).setText("98765abcde");
        submitSays("Please fill only Contact Number !");
        text(R.id.edtxt_contact).setText("9876543210");
        // With every field valid, the last block is the missing photo.
        submitSays("Please upload food image !");
    }

    @Test
    public void photoUploadThatCannotReachTheServerSaysSoAndRotationKeepsOneForm() throws Exception {
        signInDonor();
        // URL_UPLOAD_IMAGE is static and shared by every test in the JVM, so it is saved here and
        // put back in finally, even if an assertion fails.
        String upload = Appconfig.URL_UPLOAD_IMAGE;
        // Binding port 0 and closing the socket at once yields a local port with no listener, so
        // the upload's connection is refused.
        ServerSocket closed = new ServerSocket(0);
        closed.close();
        try {
            Appconfig.URL_UPLOAD_IMAGE = "http://127.0.0.1:" + closed.getLocalPort() + "/upload";
            donate = Robolectric.buildActivity(DonateFood.class).setup().get();
            ((Spinner) donate.findViewById(R.id.spn_foodtype)).setSelection(2);
            text(R.id.edtxt_serves).setText("8");
            text(R.id.txtvw_date).setText("1/15/2025");
            text(R.id.edtxt_desc).setText("Veg biryani");
            text(R.id.edtxt_address).setText("Bandra West, Mumbai");
            text(R.id.edtxt_contact).setText("9876543210");
            // The gallery result is fed in directly as an "images" extra of Image parcelables,
            // skipping the picker.
            ArrayList<Image> picked = new ArrayList<>(Arrays.asList(new Image(photo(new File(app.getCacheDir(), "lunch.png")))));
            shadowOf(donate).receiveResult(addPhoto(1).intent, Activity.RESULT_OK,
                    new Intent().putParcelableArrayListExtra("images", picked));
            donate.findViewById(R.id.linear_submit).performClick();
            waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
            // A failed upload must end in this network-error toast, not hang or crash.
            assertEquals("You have Internal problem Or Network Error", ShadowToast.getTextOfLatestToast());
        } finally {
            Appconfig.URL_UPLOAD_IMAGE = upload;
        }
        // Runs after the URL is restored; a recreated form must still show a single screen.
        assertOneScreenAfterRecreation(DonateFood.class);
    }

    private TextView text(int id) {
        return (TextView) donate.findViewById(id);
    }

    /**
     * The form shows validation toasts during the click itself, so no looper run is needed before
     * checking.
     */
    private void submitSays(String toast) {
        donate.findViewById(R.id.linear_submit).performClick();
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    /** Taps "Add Photo!" and the option at the index; returns the request the fragment starts. */
    private ShadowActivity.IntentForResult addPhoto(int option) {
        donate.findViewById(R.id.btn_addPicture).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Add Photo!", shadowOf(dialog).getTitle().toString());
        // Items come in dialog order; the tests use 0 for the camera and 1 for the gallery.
        shadowOf(dialog).clickOnItem(option);
        // The started-for-result request carries the request code that receiveResult needs to
        // route the reply.
        return shadowOf(donate).getNextStartedActivityForResult();
    }

    /** Writes a small real PNG at the file; returns its path. */
    private static String photo(File file) throws Exception {
        // The camera's output folder may not exist yet, so it is created first.
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        // An 8×8 ARGB bitmap yields a real decodable PNG; PNG is lossless, so the quality value of
        // 100 is ignored.
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return file.getPath();
    }

    /**
     * Copies the adapter's items in index order so a whole grid can be compared with a List in one
     * assertEquals.
     */
    private static List<Object> items(Adapter adapter) {
        List<Object> items = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            items.add(adapter.getItem(i));
        }
        return items;
    }
}
