/*
 * Robolectric tests that start GalleryActivity from the package's launch intent and check its
 * grid, the hand-off to the editor, the selection action mode with edit, share and delete, the
 * restore after a restart, and the overflow menu. Each test first writes images into the temporary
 * Camera folder with chosen modification times. Only then does it call launch, which registers the
 * "media" provider over that folder and builds the activity, so the images must exist before that
 * call. The static helpers locate the grid, its adapter and a cell by adapter position. They also
 * read the snackbar text after letting the main looper run, and wait for the editor's
 * start-for-result intent by drawing frames so the grid's fade-out can finish.
 */
package com.cyvofen.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.view.ActionMode;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvofen.ui.adapters.GalleryAdapter;
import com.cyvofen.util.Util;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import mediastore.MediaStoreProvider;

/**
 * The gallery's jobs, run from the launcher intent over the media-store stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class GalleryActivityTest {

    /**
     * JUnit gives each test its own directory under this rule and removes it afterwards, so images
     * never carry over between tests.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * The Camera directory that launch and the empty-gallery test hand to Harness.mediaStore,
     * which scans it.
     */
    private File folder;
    private MediaStoreProvider mediaStore;
    /**
     * Kept from launch so the restart test can call recreate on the same activity lifecycle.
     */
    private ActivityController<GalleryActivity> controller;

    @Before
    public void setUp() throws Exception {
        // Created before every test, including the one with no images, so there is always a
        // directory to scan.
        folder = tmp.newFolder("Camera");
    }

    /**
     * Harness.writeImage picks PNG for a ".png" name and JPEG for anything else. The modification
     * time set here decides the gallery's newest-first order, so tests pass times to fix each
     * image's position.
     */
    private File image(String name, long taken) throws Exception {
        File file = Harness.writeImage(folder, name, 48, 32, Color.BLUE);
        file.setLastModified(taken);
        return file;
    }

    private GalleryActivity launch() throws Exception {
        mediaStore = Harness.mediaStore(folder);
        // Uses the same intent the launcher would send for the package, rather than a bare
        // component intent.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.cyvofen.ui");
        // setup() drives the activity through create, start, resume and becoming visible before
        // the test touches its views.
        controller = Robolectric.buildActivity(GalleryActivity.class, launch).setup();
        GalleryActivity gallery = controller.get();
        // The grid is filled by a loader off the main thread; waiting for an adapter and at least
        // one laid-out child keeps cell() from reading a missing child.
        Harness.idleUntil(() -> grid(gallery).getAdapter() != null && grid(gallery).getChildCount() > 0);
        return gallery;
    }

    private static GridView grid(Activity activity) {
        return activity.findViewById(R.id.galleryGridView);
    }

    private static GalleryAdapter adapter(Activity activity) {
        return (GalleryAdapter) grid(activity).getAdapter();
    }

    private static View cell(Activity activity, int position) {
        GridView grid = grid(activity);
        // getChildAt counts only visible children, so the adapter position is offset by the first
        // visible one: with position 30 and first visible 28, child 2 is taken. The fading frame
        // inside the cell is what receives the clicks.
        return grid.getChildAt(position - grid.getFirstVisiblePosition())
                .findViewById(R.id.git_thumbnail_fading_frame);
    }

    private static String snackbar(Activity activity) {
        // Half a second of main-looper time lets a posted snackbar appear before its text view is
        // looked up; with none shown the view is missing and null is returned.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        TextView text = activity.findViewById(android.support.design.R.id.snackbar_text);
        return text == null ? null : text.getText().toString();
    }

    /** The editor starts when the grid's fade-out has been drawn to its end. */
    private static ShadowActivity.IntentForResult waitForEditor(Activity activity) {
        // drawFrame returns true every time, so each poll draws a frame and advances the fade
        // animation before the started-activity queue is checked.
        Harness.idleUntil(() -> Harness.drawFrame(activity)
                && shadowOf(activity).peekNextStartedActivityForResult() != null);
        // getNext removes the intent from the queue, so the next call sees only later starts.
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    private static ActionMode actionMode(GalleryActivity gallery) {
        // Reads the activity's private actionMode field by reflection; the tests take null to mean
        // no selection is active.
        return ReflectionHelpers.getField(gallery, "actionMode");
    }

    private int mediaStoreCount() {
        // The query goes through the content resolver to the provider registered for authority
        // "media", so the count reflects rows the gallery deleted.
        try (Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, null)) {
            return cursor.getCount();
        }
    }

    @Test
    public void browseShowsTheMediaStoreImagesNewestFirstInSquareCells() throws Exception {
        // Times are written out of order (1000000, 3000000, 2000000), so a newest-first grid must
        // list new.jpg, middle.png, old.png.
        image("old.png", 1000000L);
        File newest = image("new.jpg", 3000000L);
        image("middle.png", 2000000L);
        GalleryActivity gallery = launch();

        assertEquals(3, adapter(gallery).getCount());
        assertEquals("file://" + newest.getAbsolutePath(), adapter(gallery).getItem(0).getThumbUri());
        assertTrue(adapter(gallery).getItem(2).getThumbUri().endsWith("old.png"));
        View first = grid(gallery).getChildAt(0);
        // Square cells: the first child's laid-out width equals its height.
        assertEquals(first.getWidth(), first.getHeight());
        ImageView thumbnail = first.findViewById(R.id.git_iv_thumbnail);
        // The thumbnail counts as loaded once it holds either a plain BitmapDrawable or the image
        // loader's own drawable class, matched by simple name.
        Harness.idleUntil(() -> thumbnail.getDrawable() instanceof BitmapDrawable
                || thumbnail.getDrawable().getClass().getSimpleName().equals("PicassoDrawable"));
        assertEquals(View.GONE, gallery.findViewById(R.id.no_media_stub).getVisibility());
    }

    @Test
    public void anEmptyMediaStoreShowsTheEmptyView() throws Exception {
        // With an empty folder, launch() cannot be used, because its wait needs a grid child that
        // never appears.
        mediaStore = Harness.mediaStore(folder);
        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class).setup().get();
        // Waits until loader 0 exists and has finished; the extra idle then delivers its result to
        // the main thread.
        Harness.idleUntil(() -> gallery.getSupportLoaderManager().getLoader(0) != null
                && !gallery.getSupportLoaderManager().hasRunningLoaders());
        shadowOf(Looper.getMainLooper()).idle();

        // With no rows the grid never gets an adapter and the empty stub is shown instead.
        assertNull(grid(gallery).getAdapter());
        assertEquals(View.VISIBLE, gallery.findViewById(R.id.no_media_stub).getVisibility());
    }

    @Test
    public void tapChecksTheImageThenOpensTheEditorWithItsContentUri() throws Exception {
        image("a.jpg", 1000L);
        GalleryActivity gallery = launch();
        // The row id from the adapter forms the expected media content URI below.
        int id = adapter(gallery).getItem(0).getOriginalImageId();

        cell(gallery, 0).performClick();
        // The click adds the "homeProgress" fragment through a transaction; executing pending
        // transactions makes it findable at once.
        gallery.getSupportFragmentManager().executePendingTransactions();
        assertNotNull(gallery.getSupportFragmentManager().findFragmentByTag("homeProgress"));

        Intent editor = waitForEditor(gallery).intent;
        assertEquals(EditDashboard.class.getName(), editor.getComponent().getClassName());
        assertEquals(Intent.ACTION_SEND, editor.getAction());
        assertEquals(Uri.parse("content://media/external/images/media/" + id),
                editor.getParcelableExtra(Intent.EXTRA_STREAM));
        // Once the editor has started, the progress fragment is gone and the main layout is
        // hidden, not removed.
        assertNull(gallery.getSupportFragmentManager().findFragmentByTag("homeProgress"));
        assertEquals(View.INVISIBLE, gallery.findViewById(R.id.galleryMainLayout).getVisibility());
    }

    @Test
    public void anUndecodableOrUnsupportedImageShowsAnErrorAndOpensNothing() throws Exception {
        try (FileOutputStream out = new FileOutputStream(new File(folder, "broken.jpg"))) {
            out.write("not an image".getBytes());
        }
        // broken.jpg is given the later time, so it sits at position 0 and plain.bmp at position
        // 1.
        new File(folder, "broken.jpg").setLastModified(2000L);
        // A BMP decodes, but its type is not one the editor supports.
        Harness.writeImage(folder, "plain.png", 8, 8, Color.RED).renameTo(new File(folder, "plain.bmp"));
        // Overwrites the renamed PNG's content with the BMP bytes, so the file's content matches
        // its extension.
        writeBmp(new File(folder, "plain.bmp"));
        new File(folder, "plain.bmp").setLastModified(1000L);
        GalleryActivity gallery = launch();
        String notFound = gallery.getString(R.string.text_error_file_not_found);

        // Both positions are tapped in turn; each waits for the progress fragment to go before
        // reading the snackbar, and each must show the file-not-found text.
        for (int position = 0; position < 2; position++) {
            cell(gallery, position).performClick();
            Harness.idleUntil(() -> gallery.getSupportFragmentManager().findFragmentByTag("homeProgress") == null);
            assertEquals(notFound, snackbar(gallery));
        }
        // Neither failure may leave an editor start in the queue.
        assertNull(shadowOf(gallery).getNextStartedActivityForResult());
    }

    /** A 2x2 24-bit BMP. */
    private static void writeBmp(File file) throws Exception {
        // The header array is written as given, followed by 16 zero bytes as the pixel data.
        byte[] header = {'B', 'M', 70, 0, 0, 0, 0, 0, 0, 0, 54, 0, 0, 0, 40, 0, 0, 0, 2, 0, 0, 0, 2, 0,
                0, 0, 1, 0, 24, 0, 0, 0, 0, 0, 16, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(header);
            out.write(new byte[16]);
        }
    }

    @Test
    public void allPhotosPicksAnImageThroughTheSystemPicker() throws Exception {
        image("a.jpg", 1000L);
        // The picked file lives in a separate Download folder, so it is not one of the scanned
        // gallery rows.
        File picked = Harness.writeImage(tmp.newFolder("Download"), "picked.png", 20, 10, Color.GREEN);
        GalleryActivity gallery = launch();

        gallery.findViewById(R.id.ag_btn_all_photos).performClick();
        ShadowActivity.IntentForResult chooser = shadowOf(gallery).getNextStartedActivityForResult();
        Intent getContent = chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, getContent.getAction());
        assertEquals("image/*", getContent.getType());

        // A cancelled pick must start nothing, which the null check after idling confirms.
        shadowOf(gallery).receiveResult(chooser.intent, Activity.RESULT_CANCELED, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(gallery).getNextStartedActivityForResult());

        // A successful pick returns a file URI, and the editor receives that same URI as
        // EXTRA_STREAM, not a media content URI.
        shadowOf(gallery).receiveResult(chooser.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(picked)));
        Intent editor = waitForEditor(gallery).intent;
        assertEquals(Uri.fromFile(picked), editor.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void backFromTheEditorRestoresTheGridAtItsPlaceOrAtTheTopAfterASave() throws Exception {
        // Forty images with times 1000 to 40000 give a grid long enough to scroll.
        for (int i = 0; i < 40; i++) {
            image("img" + i + ".png", 1000L * (i + 1));
        }
        GalleryActivity gallery = launch();
        GridView grid = grid(gallery);
        // setSelection only requests the scroll; the wait lets layout apply it before the first
        // visible position is read.
        grid.setSelection(30);
        Harness.idleUntil(() -> grid.getFirstVisiblePosition() > 0);
        int scrolled = grid.getFirstVisiblePosition();

        cell(gallery, scrolled).performClick();
        ShadowActivity.IntentForResult editor = waitForEditor(gallery);
        // While the editor is open the grid has no adapter.
        assertNull(grid.getAdapter());
        // A cancelled edit brings the grid back with an adapter, visible, and at the same first
        // visible position.
        shadowOf(gallery).receiveResult(editor.intent, Activity.RESULT_CANCELED, null);
        Harness.idleUntil(() -> grid.getChildCount() > 0);
        assertEquals(View.VISIBLE, gallery.findViewById(R.id.galleryMainLayout).getVisibility());
        assertNotNull(grid.getAdapter());
        assertEquals(scrolled, grid.getFirstVisiblePosition());

        cell(gallery, scrolled).performClick();
        editor = waitForEditor(gallery);
        // A RESULT_OK return, read here as a save, reloads the grid scrolled back to the top.
        shadowOf(gallery).receiveResult(editor.intent, Activity.RESULT_OK, null);
        Harness.idleUntil(() -> grid.getChildCount() > 0);
        assertEquals(0, grid.getFirstVisiblePosition());
    }

    @Test
    public void longPressStartsTheSelectionAndTapsToggleItsCount() throws Exception {
        image("a.png", 1000L);
        image("b.png", 2000L);
        image("c.png", 3000L);
        GalleryActivity gallery = launch();

        // A long press starts the action mode with the pressed image selected; the title is the
        // count with two leading spaces.
        cell(gallery, 0).performLongClick();
        ActionMode mode = actionMode(gallery);
        assertNotNull(mode);
        assertEquals("  1", mode.getTitle().toString());
        // Edit is enabled only while exactly one image is selected, so it turns off at two.
        assertTrue(mode.getMenu().findItem(R.id.agsm_edit).isEnabled());

        // During selection a tap toggles the image instead of opening the editor, as the empty
        // start queue shows.
        cell(gallery, 2).performClick();
        assertEquals("  2", mode.getTitle().toString());
        assertFalse(mode.getMenu().findItem(R.id.agsm_edit).isEnabled());
        assertNull(shadowOf(gallery).getNextStartedActivityForResult());

        cell(gallery, 2).performClick();
        assertEquals("  1", mode.getTitle().toString());
        cell(gallery, 0).performClick();
        // Deselecting the last image ends the action mode.
        assertNull(actionMode(gallery));
    }

    @Test
    public void editOpensTheOneSelectedImage() throws Exception {
        image("a.png", 1000L);
        image("b.png", 2000L);
        GalleryActivity gallery = launch();
        int id = adapter(gallery).getItem(1).getOriginalImageId();

        cell(gallery, 1).performLongClick();
        // performIdentifierAction runs the menu item as a tap would; edit ends the action mode and
        // opens the selected image.
        actionMode(gallery).getMenu().performIdentifierAction(R.id.agsm_edit, 0);

        assertNull(actionMode(gallery));
        assertEquals(Uri.parse("content://media/external/images/media/" + id),
                waitForEditor(gallery).intent.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void shareSendsOneImageOrSeveral() throws Exception {
        image("a.png", 1000L);
        image("b.png", 2000L);
        GalleryActivity gallery = launch();

        cell(gallery, 0).performLongClick();
        actionMode(gallery).getMenu().performIdentifierAction(R.id.agsm_share, 0);
        // Share starts a chooser; the share intent is taken from its EXTRA_INTENT.
        Intent one = shadowOf(gallery).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, one.getAction());
        assertEquals(Uri.parse("content://media/external/images/media/"
                + adapter(gallery).getItem(0).getOriginalImageId()), one.getParcelableExtra(Intent.EXTRA_STREAM));

        cell(gallery, 1).performClick();
        actionMode(gallery).getMenu().performIdentifierAction(R.id.agsm_share, 0);
        Intent several = shadowOf(gallery).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, several.getAction());
        ArrayList<Uri> uris = several.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(2, uris.size());
        assertEquals("image/*", several.getType());
    }

    @Test
    public void deleteAsksThenRemovesTheSelectedImagesFromTheMediaStore() throws Exception {
        File a = image("a.png", 1000L);
        File b = image("b.png", 2000L);
        image("c.png", 3000L);
        GalleryActivity gallery = launch();

        // Newest first puts c at 0, b at 1 and a at 2, so positions 1 and 2 select b and a.
        cell(gallery, 1).performLongClick();
        cell(gallery, 2).performClick();
        actionMode(gallery).getMenu().performIdentifierAction(R.id.agsm_delete, 0);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Choosing delete only opens a confirmation dialog; all three rows remain until the
        // positive button is clicked.
        assertEquals(3, mediaStoreCount());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, mediaStoreCount());
        assertFalse(a.exists());
        assertFalse(b.exists());
        // After confirming, the snackbar reports the number deleted (2), both files are gone from
        // disk and the selection ends.
        assertEquals(gallery.getString(R.string.text_info_items_deleted, 2), snackbar(gallery));
        assertNull(actionMode(gallery));
        // The grid reloads from the provider until it shows the one remaining image.
        Harness.idleUntil(() -> adapter(gallery).getCount() == 1);
    }

    @Test
    public void aFailedDeleteReportsIt() throws Exception {
        image("a.png", 1000L);
        GalleryActivity gallery = launch();
        cell(gallery, 0).performLongClick();
        // The row goes away behind the gallery's back.
        RuntimeEnvironment.getApplication().getContentResolver().delete(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null);
        // Gives the gallery main-looper time to react to the provider change before delete is
        // tried.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));

        actionMode(gallery).getMenu().performIdentifierAction(R.id.agsm_delete, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(gallery.getString(R.string.text_error_failed_to_delete_item), snackbar(gallery));
        // On a failed delete the error is shown and the action mode stays open with its selection.
        assertNotNull(actionMode(gallery));
    }

    @Test
    public void selectionAndScrollSurviveARestart() throws Exception {
        for (int i = 0; i < 40; i++) {
            image("img" + i + ".png", 1000L * (i + 1));
        }
        GalleryActivity gallery = launch();
        grid(gallery).setSelection(30);
        Harness.idleUntil(() -> grid(gallery).getFirstVisiblePosition() > 0);
        int scrolled = grid(gallery).getFirstVisiblePosition();
        cell(gallery, scrolled).performLongClick();
        cell(gallery, scrolled + 1).performClick();

        // recreate destroys the activity and builds a new one from its saved state; controller.get
        // then returns the new instance.
        controller.recreate();
        GalleryActivity restarted = controller.get();
        Harness.idleUntil(() -> grid(restarted).getAdapter() != null && grid(restarted).getChildCount() > 0);

        // The restored action mode still counts two, the scroll position is kept, and the second
        // tapped image is still marked selected.
        assertEquals("  2", actionMode(restarted).getTitle().toString());
        assertEquals(scrolled, grid(restarted).getFirstVisiblePosition());
        assertTrue(adapter(restarted).getItem(scrolled + 1).isSelected());
    }

    @Test
    public void overflowMenuOpensTheStorePageOrAFeedbackMail() throws Exception {
        image("a.png", 1000L);
        GalleryActivity gallery = launch();

        // Overflow position 0 opens the store page for this package with ACTION_VIEW.
        clickOverflowItem(gallery, 0);
        Intent rate = shadowOf(gallery).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("http://play.google.com/store/apps/details?id=com.cyvofen.ui", rate.getDataString());

        // Position 1 starts a chooser around an ACTION_SENDTO "mailto:" intent whose body is
        // Util.createFeedbackText().
        clickOverflowItem(gallery, 1);
        Intent mail = shadowOf(gallery).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:", mail.getDataString());
        assertEquals(Util.createFeedbackText(), mail.getStringExtra(Intent.EXTRA_TEXT));
    }

    private static void clickOverflowItem(GalleryActivity gallery, int position) {
        // The overflow button shows a popup window; idling lets it be created before Robolectric's
        // latest popup is read.
        gallery.findViewById(R.id.ag_btn_overflow).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = findList(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView());
        // performItemClick is given the position as both position and id, and the following idle
        // runs whatever the item starts.
        list.performItemClick(null, position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Depth-first search of the view tree that returns the first ListView it meets, or null when
     * there is none.
     */
    private static ListView findList(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                ListView list = findList(group.getChildAt(i));
                if (list != null) {
                    return list;
                }
            }
        }
        return null;
    }
}
