/*
 * Drives the photo editor end to end under Robolectric. Each test writes small images into a
 * temporary folder and opens EditDashboard with an ACTION_SEND intent carrying a media-store or
 * file URI. It then waits on the main looper until the editor finishes or shows its bottom tools.
 * Helpers use reflection to read the displayed bitmap and the task executor. Others apply a tool
 * by clicking it, pushing its slider to the end and waiting for the history count to rise after
 * OK. Tests cover loading, orientation, down-sampling, previews, cancel, compare-on-hold, revert,
 * crop, save, share and back.
 */
package com.cyvofen.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.cyvofen.ui.view.ControlMidPointSeekBarView;
import com.cyvofen.ui.view.ControlSeekBarView;
import com.cyvofen.ui.view.ControlTitleView;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * The editor's jobs, with the editor opened as a share of an image in the media-store stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class EditDashboardTest {

    /**
     * The eight tool buttons in the order the filter test applies them. TITLES must keep the same
     * order, and the first four must open a mid-point slider, which is checked with i < 4.
     */
    private static final int[] TOOLS = {R.id.eg_exposure, R.id.eg_contrast, R.id.eg_saturation,
            R.id.eg_temperature, R.id.eg_sharpen, R.id.shoes_sepia, R.id.shoes_fade, R.id.shoes_vignette};
    /**
     * Title each tool's control panel shows, matched to TOOLS by index.
     */
    private static final int[] TITLES = {R.string.text_filter_exposure, R.string.text_filter_contrast,
            R.string.text_filter_saturation, R.string.text_filter_temperature, R.string.text_filter_sharpness,
            R.string.text_filter_sepia, R.string.text_filter_fade, R.string.text_filter_vignette};

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private File folder;

    @Before
    public void setUp() throws Exception {
        // Each test starts with an empty folder for its images, which TemporaryFolder deletes
        // afterwards.
        folder = tmp.newFolder("Camera");
    }

    /** A 60x40 image: two coloured halves, so every filter has colour and an edge to work on. */
    private File twoTone(String name) throws Exception {
        // Background rgb(90,110,140); the rectangle from x=30 to x=60 over all 40 rows paints the
        // right half rgb(200,170,120), so the edge sits at column 30.
        Bitmap bitmap = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(90, 110, 140));
        Paint paint = new Paint();
        paint.setColor(Color.rgb(200, 170, 120));
        new Canvas(bitmap).drawRect(30, 0, 60, 40, paint);
        return Harness.writeBitmap(folder, name, bitmap);
    }

    /** Opens the editor as another app's share of the folder's only image would. */
    private EditDashboard open(File image) throws Exception {
        Harness.mediaStore(folder);
        // Id 1 addresses the first row; with a single image in the folder, that row is this file.
        Uri uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1);
        return open(uri);
    }

    private static EditDashboard open(Uri uri) {
        Intent send = new Intent(Intent.ACTION_SEND).setType("image/*").putExtra(Intent.EXTRA_STREAM, uri);
        EditDashboard dash = Robolectric.buildActivity(EditDashboard.class, send).setup().get();
        // Returns in either state: finishing means the image could not be opened, visible bottom
        // tools mean it loaded. Callers check which one happened.
        Harness.idleUntil(() -> dash.isFinishing()
                || dash.findViewById(R.id.bottom_tools_layout).getVisibility() == View.VISIBLE);
        return dash;
    }

    private static Bitmap shown(EditDashboard dash) {
        // Reads the private imageView field, so renaming that field breaks every check of what is
        // displayed.
        ImageView view = ReflectionHelpers.getField(dash, "imageView");
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    private static Bitmap copy(Bitmap bitmap) {
        // Immutable snapshot, so later changes to the editor's bitmap can't alter the value
        // compared against.
        return bitmap.copy(Bitmap.Config.ARGB_8888, false);
    }

    private static TaskExecutor executor(EditDashboard dash) {
        return ReflectionHelpers.getField(dash, "taskExecutor");
    }

    private static boolean revertEnabled(EditDashboard dash) {
        Toolbar toolbar = dash.findViewById(R.id.edml_second_toolbar);
        // Revert is enabled only while there is an edit to undo, as the tests below expect.
        return toolbar.getMenu().findItem(R.id.ed_revert).isEnabled();
    }

    /** Opens a tool and drags its slider to the end. */
    private static void drag(EditDashboard dash, int tool) {
        // The click opens the tool's control panel; which seek bar id exists depends on the kind
        // of panel.
        dash.findViewById(tool).performClick();
        SeekBar seekBar = dash.findViewById(R.id.cmsv_seekbar);
        // The mid-point panel's seek bar is tried first, then the plain panel's.
        if (seekBar == null) {
            seekBar = dash.findViewById(R.id.csv_seekbar);
        }
        // The far end of the range, so each tool changes the two-tone image visibly.
        seekBar.setProgress(seekBar.getMax());
    }

    private static void applyFilter(EditDashboard dash, int tool) {
        // Snapshot and history count are taken before the drag so the waits below know what change
        // to expect.
        Bitmap before = copy(dash.getBitmapModel().getBitmapIn());
        int operations = dash.getFilterHistorySize();
        drag(dash, tool);
        // The preview must differ before OK is pressed, which shows the filter actually ran.
        Harness.idleUntil(() -> !shown(dash).sameAs(before));
        dash.findViewById(R.id.btn_positive).performClick();
        // Done only once the history holds exactly one more entry.
        Harness.idleUntil(() -> dash.getFilterHistorySize() == operations + 1);
    }

    /**
     * Presses BUTTON_POSITIVE or BUTTON_NEGATIVE on the newest AlertDialog, then drains the main
     * looper so the button's action has run before the next assertion.
     */
    private static void clickDialogButton(int which) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void loadShowsTheSharedImageRotatedByItsMediaStoreOrientation() throws Exception {
        File image = Harness.writeImage(folder, "turned.jpg", 40, 30, Color.GREEN);
        ExifInterface exif = new ExifInterface(image.getPath());
        // A 40x30 image tagged ROTATE_90 must load as 30 wide and 40 tall.
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();
        EditDashboard dash = open(image);

        Bitmap loaded = dash.getBitmapModel().getBitmapIn();
        assertEquals(30, loaded.getWidth());
        assertEquals(40, loaded.getHeight());
        // The loaded bitmap itself is displayed, not a copy of it.
        assertSame(loaded, shown(dash));
        assertEquals(View.VISIBLE, dash.findViewById(R.id.edml_main_toolbar).getVisibility());
        // A small image is processed at full size, with no down-sampling strategy.
        assertTrue(executor(dash).getProcessingStrategy() instanceof NoSampleImplementation);
    }

    @Test
    public void loadReadsEachImagesOwnOrientationWhenTheFolderHoldsSeveral() throws Exception {
        Harness.writeImage(folder, "flat.jpg", 40, 30, Color.RED);
        File image = Harness.writeImage(folder, "turned.jpg", 40, 30, Color.GREEN);
        ExifInterface exif = new ExifInterface(image.getPath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();
        // The orientation tag is written before the folder is loaded, so the media store sees both
        // files as they end up.
        Harness.mediaStore(folder);

        // Rows follow the folder's listing order, so both are opened: whichever was scanned second is checked.
        for (long id = 1; id <= 2; id++) {
            // Each id opens its own editor activity.
            Bitmap shown = shown(open(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id)));
            // Green above 128 at (0,0) marks the turned image (the red one has green 0). Only that
            // image must be taller than wide: 30x40 against 40x30.
            assertEquals(Color.green(shown.getPixel(0, 0)) > 128, shown.getHeight() > shown.getWidth());
        }
    }

    @Test
    public void aLargeImageIsDecodedWithinTheMemoryBudgetAndPreviewedDownSampled() throws Exception {
        Harness.writeImage(folder, "large.png", 2400, 1200, Color.GRAY);
        EditDashboard dash = open(new File(folder, "large.png"));

        Bitmap loaded = dash.getBitmapModel().getBitmapIn();
        long budget = com.cyvofen.util.MemoryInfoUtil.getDashMaxBytesPerImage(dash);
        // Four bytes per ARGB_8888 pixel; for example, 1200x600 would need 2,880,000 bytes, and
        // the decoded size must fit the per-image budget.
        assertTrue(loaded.getWidth() * loaded.getHeight() * 4L <= budget);
        assertTrue(loaded.getWidth() < 2400);
        // Decoding keeps the 2:1 aspect of the 2400x1200 source.
        assertEquals(loaded.getWidth(), 2 * loaded.getHeight());
        assertTrue(executor(dash).getProcessingStrategy() instanceof DownSampleImplementation);
        // The adjustable preview is smaller again than the loaded bitmap.
        assertTrue(dash.getAdjustableModel().getBitmapIn().getWidth() < loaded.getWidth());
    }

    @Test
    public void anUndecodableImageClosesTheEditorWithAnError() throws Exception {
        File broken = new File(folder, "broken.jpg");
        try (FileOutputStream out = new FileOutputStream(broken)) {
            out.write("not an image".getBytes());
        }
        // Opened by file URI, so no media-store row is involved.
        EditDashboard dash = open(Uri.fromFile(broken));

        assertTrue(dash.isFinishing());
        // The editor closes and shows the decode-failure text as a toast.
        assertEquals(dash.getString(R.string.text_error_failed_to_decode), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void everyFilterPreviewsOnTheSliderAndOkAppliesIt() throws Exception {
        EditDashboard dash = open(twoTone("a.png"));

        for (int i = 0; i < TOOLS.length; i++) {
            Bitmap before = copy(dash.getBitmapModel().getBitmapIn());
            drag(dash, TOOLS[i]);
            // The panel's title view is the first child of the top container.
            ControlTitleView title = (ControlTitleView) ((ViewGroup) dash.findViewById(
                    R.id.control_top_single_container)).getChildAt(0);
            assertEquals(dash.getString(TITLES[i]), title.getTitle().toString());
            View slider = ((ViewGroup) dash.findViewById(R.id.ctc2_childRoot)).getChildAt(0);
            // Indices 0..3 (exposure, contrast, saturation, temperature) use the mid-point slider;
            // 4..7 use the plain one.
            assertEquals(i < 4 ? ControlMidPointSeekBarView.class : ControlSeekBarView.class, slider.getClass());
            assertEquals(View.VISIBLE, dash.findViewById(R.id.control_tameplate_container2).getVisibility());
            Harness.idleUntil(() -> !shown(dash).sameAs(before));

            dash.findViewById(R.id.btn_positive).performClick();
            // An effectively final copy is needed for the lambda. Each OK adds one entry, so after
            // tool i the history holds i + 1.
            int applied = i + 1;
            Harness.idleUntil(() -> dash.getFilterHistorySize() == applied);
            // The committed input differs from the state before this tool, so each filter builds
            // on the previous one.
            assertFalse(dash.getBitmapModel().getBitmapIn().sameAs(before));
            // OK closes the control panel.
            assertEquals(View.GONE, dash.findViewById(R.id.control_tameplate_container2).getVisibility());
            assertTrue(revertEnabled(dash));
        }
    }

    @Test
    public void cancelOrBackDropsTheFilterAndOnlyOneToolOpensAtATime() throws Exception {
        EditDashboard dash = open(twoTone("a.png"));
        Bitmap original = copy(dash.getBitmapModel().getBitmapIn());

        drag(dash, R.id.eg_contrast);
        Harness.idleUntil(() -> !shown(dash).sameAs(original));
        // Tapping another tool while one is open must keep the first; the title below still reads
        // contrast.
        dash.findViewById(R.id.eg_saturation).performClick();
        TextView title = (TextView) ((ViewGroup) ((ViewGroup) dash.findViewById(
                R.id.control_top_single_container)).getChildAt(0)).getChildAt(0);
        assertEquals(dash.getString(R.string.text_filter_contrast), title.getText().toString());
        // Cancel restores the preview to the unfiltered image.
        dash.findViewById(R.id.btn_negative).performClick();
        Harness.idleUntil(() -> shown(dash).sameAs(original));

        drag(dash, R.id.shoes_vignette);
        Harness.idleUntil(() -> !shown(dash).sameAs(original));
        // Back with a tool open cancels the tool instead of leaving the editor.
        dash.onBackPressed();
        Harness.idleUntil(() -> shown(dash).sameAs(original));
        assertFalse(dash.isFinishing());
        // Neither the cancelled nor the backed-out filter reached the history, the input bitmap or
        // the revert action.
        assertEquals(0, dash.getFilterHistorySize());
        assertTrue(dash.getBitmapModel().getBitmapIn().sameAs(original));
        assertFalse(revertEnabled(dash));
    }

    @Test
    public void holdingTheImageComparesWithTheOriginalAlsoAfterRevertAndCrop() throws Exception {
        EditDashboard dash = open(twoTone("a.png"));
        Bitmap original = copy(dash.getBitmapModel().getBitmapIn());
        applyFilter(dash, R.id.shoes_sepia);
        Bitmap edited = copy(dash.getBitmapModel().getBitmapIn());
        View image = dash.findViewById(R.id.edm_image_view);

        long now = SystemClock.uptimeMillis();
        // The press begins with ACTION_DOWN; the long click then switches the view to the
        // original.
        image.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        image.performLongClick();
        Harness.idleUntil(() -> shown(dash).sameAs(original));

        // Releasing the press brings back the edited result.
        image.dispatchTouchEvent(MotionEvent.obtain(now, now + 900, MotionEvent.ACTION_UP, 10, 10, 0));
        assertTrue(shown(dash).sameAs(edited));
        // A held press that ends in a cancelled gesture shows the edited image again too.
        image.dispatchTouchEvent(MotionEvent.obtain(now, now + 1000, MotionEvent.ACTION_DOWN, 10, 10, 0));
        image.performLongClick();
        image.dispatchTouchEvent(MotionEvent.obtain(now, now + 1900, MotionEvent.ACTION_CANCEL, 10, 10, 0));
        assertTrue(shown(dash).sameAs(edited));

        ((Toolbar) dash.findViewById(R.id.edml_second_toolbar)).getMenu().performIdentifierAction(R.id.ed_revert, 0);
        // Confirming revert empties the history before the crop is tried.
        clickDialogButton(AlertDialog.BUTTON_POSITIVE);
        Harness.idleUntil(() -> dash.getFilterHistorySize() == 0);
        // One-slot array so cropScreen can hand back the started request along with the crop
        // activity.
        ShadowActivity.IntentForResult[] started = new ShadowActivity.IntentForResult[1];
        // Crop bounds 10..50 by 5..25 give a smaller image than the 60x40 original.
        UCropActivity crop = cropScreen(dash, 50, 25, started);
        ((ViewGroup) ((ViewGroup) crop.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0).performClick();
        // Delivers the crop screen's result intent to the editor as its activity result.
        shadowOf(dash).receiveResult(started[0].intent, Activity.RESULT_OK, shadowOf(crop).getResultIntent());
        // The crop is the only history entry, since the revert cleared the earlier one.
        Harness.idleUntil(() -> dash.getFilterHistorySize() == 1);

        long later = SystemClock.uptimeMillis();
        image.dispatchTouchEvent(MotionEvent.obtain(later, later, MotionEvent.ACTION_DOWN, 10, 10, 0));
        image.performLongClick();
        // The compare must show the uncropped original: width 60 first, then height 40.
        Harness.idleUntil(() -> shown(dash).getWidth() == original.getWidth());
        assertEquals(original.getHeight(), shown(dash).getHeight());
    }

    @Test
    public void aCompareThatCannotReadTheOriginalReportsItAndTheToolsStillWork() throws Exception {
        File file = twoTone("a.png");
        EditDashboard dash = open(file);
        applyFilter(dash, R.id.shoes_sepia);
        // Deleting the source leaves the original unreadable when the compare tries to load it.
        assertTrue(file.delete());

        long now = SystemClock.uptimeMillis();
        dash.findViewById(R.id.edm_image_view)
                .dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        Harness.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(dash.getString(R.string.text_error_failed_to_decode), ShadowToast.getTextOfLatestToast());
        // The editor must still apply a filter after the failed compare.
        applyFilter(dash, R.id.eg_exposure);
    }

    @Test
    public void aToolLeftAtZeroShowsTheImageAgainSoATapAndTheNextToolDrawIt() throws Exception {
        EditDashboard dash = open(twoTone("a.png"));
        applyFilter(dash, R.id.eg_exposure);
        Bitmap edited = copy(dash.getBitmapModel().getBitmapIn());
        drag(dash, R.id.eg_saturation);
        Harness.idleUntil(() -> !shown(dash).sameAs(edited));
        SeekBar seekBar = dash.findViewById(R.id.cmsv_seekbar);
        // Half of the maximum is the slider's mid-point, a zero setting, so the preview returns to
        // the edited image.
        seekBar.setProgress(seekBar.getMax() / 2);
        Harness.idleUntil(() -> shown(dash).sameAs(edited));
        dash.findViewById(R.id.btn_positive).performClick();

        View image = dash.findViewById(R.id.edm_image_view);
        long now = SystemClock.uptimeMillis();
        // A short press released after 100 ms: a tap, not a hold.
        image.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        image.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 10, 10, 0));
        // Waits until the tap has loaded the original bitmap into the model.
        Harness.idleUntil(() -> dash.getBitmapModel().getOriginalBitmap() != null);
        dash.findViewById(R.id.eg_contrast).performClick();
        Harness.drawFrame(dash);
        // After the next tool opens and a frame is drawn, the displayed bitmap must not be
        // recycled.
        assertFalse(shown(dash).isRecycled());
    }

    @Test
    public void revertAsksThenReloadsTheOriginal() throws Exception {
        EditDashboard dash = open(twoTone("a.png"));
        Bitmap original = copy(dash.getBitmapModel().getBitmapIn());
        Toolbar toolbar = dash.findViewById(R.id.edml_second_toolbar);
        // Before any edit revert is disabled, so the menu reports the action as not performed.
        assertFalse(toolbar.getMenu().performIdentifierAction(R.id.ed_revert, 0));
        applyFilter(dash, R.id.eg_temperature);

        toolbar.getMenu().performIdentifierAction(R.id.ed_revert, 0);
        // Declining keeps the edit in the history.
        clickDialogButton(AlertDialog.BUTTON_NEGATIVE);
        assertEquals(1, dash.getFilterHistorySize());

        toolbar.getMenu().performIdentifierAction(R.id.ed_revert, 0);
        clickDialogButton(AlertDialog.BUTTON_POSITIVE);
        Harness.idleUntil(() -> dash.getFilterHistorySize() == 0);
        // Confirming reloads the original into both the model and the view.
        assertTrue(dash.getBitmapModel().getBitmapIn().sameAs(original));
        assertTrue(shown(dash).sameAs(original));
        assertFalse(revertEnabled(dash));
    }

    /** Opens the crop screen from the crop tool, with the rectangle the user would choose. */
    private static UCropActivity cropScreen(EditDashboard dash, int right, int bottom,
                                         ShadowActivity.IntentForResult[] started) {
        dash.findViewById(R.id.action_crop).performClick();
        // The crop tool starts the crop screen for a result; the wait ends once that request is
        // recorded.
        Harness.idleUntil(() -> shadowOf(dash).peekNextStartedActivityForResult() != null);
        started[0] = shadowOf(dash).getNextStartedActivityForResult();
        assertEquals(UCrop.REQUEST_CROP, started[0].requestCode);
        // Adds the rectangle to the editor's own request: left 10 and top 5, with right and bottom
        // from the caller.
        Intent intent = new Intent(started[0].intent)
                .putExtra(UCrop.EXTRA_CROP_LEFT, 10).putExtra(UCrop.EXTRA_CROP_TOP, 5)
                .putExtra(UCrop.EXTRA_CROP_RIGHT, right).putExtra(UCrop.EXTRA_CROP_BOTTOM, bottom);
        return Robolectric.buildActivity(UCropActivity.class, intent).setup().get();
    }

    @Test
    public void cropReplacesTheImageWithTheChosenCut() throws Exception {
        EditDashboard dash = open(twoTone("a.png"));
        ShadowActivity.IntentForResult[] started = new ShadowActivity.IntentForResult[1];
        UCropActivity crop = cropScreen(dash, 50, 25, started);

        // Clicking the first child of the screen's root confirms the crop, as the RESULT_OK check
        // below shows.
        ViewGroup content = crop.findViewById(android.R.id.content);
        ((ViewGroup) content.getChildAt(0)).getChildAt(0).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        Intent result = shadowOf(crop).getResultIntent();
        Bitmap written = BitmapFactory.decodeFile(UCrop.getOutput(result).getPath());
        // Right 50 minus left 10 gives width 40.
        assertEquals(40, written.getWidth());

        shadowOf(dash).receiveResult(started[0].intent, Activity.RESULT_OK, result);
        Harness.idleUntil(() -> dash.getFilterHistorySize() == 1);
        assertEquals(40, dash.getBitmapModel().getBitmapIn().getWidth());
        // Bottom 25 minus top 5 gives height 20.
        assertEquals(20, dash.getBitmapModel().getBitmapIn().getHeight());
        // The cropped bitmap itself becomes both the model input and the displayed image.
        assertSame(dash.getBitmapModel().getBitmapIn(), shown(dash));
        assertTrue(revertEnabled(dash));
    }

    @Test
    public void cancellingTheCropShowsTheImageAsItWas() throws Exception {
        EditDashboard dash = open(twoTone("a.png"));
        Bitmap original = copy(dash.getBitmapModel().getBitmapIn());
        ShadowActivity.IntentForResult[] started = new ShadowActivity.IntentForResult[1];
        UCropActivity crop = cropScreen(dash, 50, 25, started);
        crop.onBackPressed();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(crop).getResultCode());

        // A cancelled crop comes back with no result data.
        shadowOf(dash).receiveResult(started[0].intent, Activity.RESULT_CANCELED, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown(dash).sameAs(original));
        assertEquals(0, dash.getFilterHistorySize());
        // The output bitmap is still set after the cancel.
        assertNotNull(dash.getBitmapModel().getBitmapOut());
    }

    private static File album() {
        // Saved images go to this folder under the public Pictures directory.
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Grafo");
    }

    @Test
    public void saveWritesTheImageInItsFormatAndShowsTheShareScreen() throws Exception {
        EditDashboard dash = open(twoTone("a.png"));
        applyFilter(dash, R.id.eg_saturation);
        Bitmap edited = copy(dash.getBitmapModel().getBitmapIn());

        Toolbar toolbar = dash.findViewById(R.id.edml_main_toolbar);
        toolbar.getMenu().performIdentifierAction(R.id.ed_save, 0);
        // The share button appears only after the save has finished.
        Harness.idleUntil(() -> dash.findViewById(R.id.ed_share_btn) != null);

        // The album starts empty in each test, so exactly one file must be there.
        File[] saved = album().listFiles();
        assertEquals(1, saved.length);
        // Name is the album name, an underscore, digits and .png; a PNG source stays PNG.
        assertTrue(saved[0].getName().matches("Grafo_\\d+\\.png"));
        BitmapFactory.Options options = new BitmapFactory.Options();
        assertTrue(BitmapFactory.decodeFile(saved[0].getPath(), options).sameAs(edited));
        assertEquals("image/png", options.outMimeType);
        List<Intent> broadcasts = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // The last broadcast asks the media scanner to index the saved file.
        Intent scan = broadcasts.get(broadcasts.size() - 1);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(Uri.fromFile(saved[0]), scan.getData());
        Harness.idleUntil(() -> ((ImageView) dash.findViewById(R.id.ed_share_image_view)).getDrawable() != null);
        // Saving leaves the edited image on display.
        assertTrue(shown(dash).sameAs(edited));
    }

    @Test
    public void aFailedSaveReportsIt() throws Exception {
        EditDashboard dash = open(twoTone("a.png"));
        // Creates Pictures so that a plain file can take the album's path.
        album().getParentFile().mkdirs();
        // A file where the album folder belongs: the folder can't be made.
        assertTrue(album().createNewFile());

        Toolbar toolbar = dash.findViewById(R.id.edml_main_toolbar);
        toolbar.getMenu().performIdentifierAction(R.id.ed_save, 0);
        Harness.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(dash.getString(R.string.text_error_failed_to_save), ShadowToast.getTextOfLatestToast());
        // No share screen follows a failed save.
        assertNull(dash.findViewById(R.id.ed_share_btn));
    }

    @Test
    public void shareSendsTheImageThroughTheFileProvider() throws Exception {
        EditDashboard dash = open(twoTone("a.png"));
        ((Toolbar) dash.findViewById(R.id.edml_main_toolbar)).getMenu().performIdentifierAction(R.id.ed_save, 0);
        Harness.idleUntil(() -> dash.findViewById(R.id.ed_share_btn) != null);

        dash.findViewById(R.id.ed_share_btn).performClick();
        Harness.idleUntil(() -> shadowOf(dash).peekNextStartedActivity() != null);
        Intent share = shadowOf(dash).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("image/png", share.getType());
        Uri stream = share.getParcelableExtra(Intent.EXTRA_STREAM);
        // The file leaves through a content URI of the app's files authority, with read permission
        // granted to the receiving app.
        assertEquals("content", stream.getScheme());
        assertEquals("com.cyvofen.ui.files", stream.getAuthority());
        assertTrue((share.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        Bitmap sent = BitmapFactory.decodeStream(dash.getContentResolver().openInputStream(stream));
        // The shared bytes decode to the editor's current image.
        assertTrue(sent.sameAs(dash.getBitmapModel().getBitmapIn()));
    }

    @Test
    public void backAsksBeforeLosingEditsAndReturnsOkFromTheShareScreen() throws Exception {
        EditDashboard unchanged = open(twoTone("a.png"));
        // With no edits, back leaves at once.
        unchanged.onBackPressed();
        assertTrue(unchanged.isFinishing());

        // Reopened by file URI, using the image written for the first editor.
        EditDashboard edited = open(Uri.fromFile(new File(folder, "a.png")));
        applyFilter(edited, R.id.shoes_fade);
        // With an edit, back asks first, and the editor leaves only after the positive button.
        edited.onBackPressed();
        assertFalse(edited.isFinishing());
        clickDialogButton(AlertDialog.BUTTON_POSITIVE);
        assertTrue(edited.isFinishing());

        EditDashboard saved = open(Uri.fromFile(new File(folder, "a.png")));
        ((Toolbar) saved.findViewById(R.id.edml_main_toolbar)).getMenu().performIdentifierAction(R.id.ed_save, 0);
        Harness.idleUntil(() -> saved.findViewById(R.id.ed_share_btn) != null);
        // After a save, back leaves without asking and reports RESULT_OK.
        saved.onBackPressed();
        assertTrue(saved.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(saved).getResultCode());
    }
}
