/*
 * Shows a grid of image thumbnails through a GalleryAdapter and lets the user open one image in an
 * editor, or select several to share or delete in an action mode. Taps and long presses arrive in
 * onImageClicked. An image to open first goes through ImageScanner, which checks its MIME type in
 * the background; startEditor then fades the grid out, recycles it and starts EditDashboard for a
 * result. The selection lives in selectedItems, keyed by grid position, and is shared by
 * ActionModeObserver, the delete and share paths and the saved state. The adapter is created only
 * in setupAdapter, so every path that reads thumbnails through getSelectedThumbInfo needs that
 * call to have run first.
 */
package com.cyvofen.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.design.widget.Snackbar;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.animation.FastOutSlowInInterpolator;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.view.ActionMode;
import android.util.Log;
import android.util.SparseArray;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import butterknife.BindColor;
import butterknife.BindDimen;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.cyvofen.ui.adapters.GalleryAdapter;
import com.cyvofen.ui.adapters.ImageLoader;
import com.cyvofen.ui.adapters.LazyList;
import com.cyvofen.ui.thumbnail.GalleryItemData;
import com.cyvofen.ui.thumbnail.MyImageView;
import com.cyvofen.ui.thumbnail.ThumbInfo;
import com.cyvofen.ui.thumbnail.ThumbnailHolder;
import com.cyvofen.util.BitmapUtil;
import com.cyvofen.util.ImageFileUtil;
import com.cyvofen.util.MemoryInfoUtil;
import com.cyvofen.util.Util;
import com.cyvofen.util.ui.GridUtil;
import com.squareup.picasso.LruCache;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;

/**
 * Shows a grid of image thumbnails from the user's gallery.
 */
public class GalleryActivity extends AppCompatActivity implements GalleryAdapter.EventSubscriber {

    private static final String tag = GalleryActivity.class.getName();
    
    /**
     * Bundle key for the selection; it is written only while the action mode is open, so
     * restoreGalleryState must handle it being absent.
     */
    private static final String SELECTED_ITEMS_KEY = "gallery.selectedItems";
    private static final String FIRST_VISIBLE_POSITION = "firstVisibleImage";

    /**
     * The request codes tell apart the two results handled in onActivityResult.
     */
    private static final int REQUEST_SELECT_PICTURE = 0x80;
    private static final int REQUEST_EDIT_IMAGE = 0x81;

    @BindView(R.id.galleryMainLayout)
    View galleryMainLayout;

    @BindView(R.id.galleryCoordinatorLayout)
    View galleryCoordinatorLayout;

    @BindView(R.id.galleryGridView)
    GridView gridView;

    @BindView(R.id.ag_btn_all_photos)
    LinearLayout allPhotos;

    @BindView(R.id.ag_btn_overflow)
    LinearLayout overflow;

    /**
     * Maps grid position to the thumbnail's data. SparseArray keeps keys sorted, so index 0 is
     * always the lowest selected grid position. restoreGalleryState assigns it on every start, so
     * it is non-null afterwards.
     */
    private SparseArray<GalleryItemData> selectedItems;

    private Animation fadeAnimation;
    /**
     * Scroll position to return to when the adapter is attached again, either at first setup or
     * after the editor closes.
     */
    private int firstVisiblePosition;

    private GalleryAdapter adapter;

    private ActionMode actionMode;
    private ActionModeObserver actionModeObserver;

    private ImageLoader imageLoader;

    @BindDimen(R.dimen.grid_column_width)
    int columnWidth;

    @BindColor(R.color.accent_color)
    int accentColor;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(tag, "onCreate");
        // Views must be bound before restoreGalleryState and setupViews run, because both use the
        // bound fields.
        setContentView(R.layout.activity_gallery);
        ButterKnife.bind(this);
        
        restoreGalleryState(savedInstanceState);
        setupAnimations();
        setupViews();
        
        File cacheDir = this.getExternalCacheDir();
        // A missing external cache dir is only logged; creation continues.
        if (cacheDir == null) {
            Util.logException(new RuntimeException("cacheDir is null"));
        }

        imageLoader = new ImageLoader(this);
    }
    
    public void restoreGalleryState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey(SELECTED_ITEMS_KEY)) {
                selectedItems = savedInstanceState.getSparseParcelableArray(SELECTED_ITEMS_KEY);
            } else {
                selectedItems = new SparseArray<GalleryItemData>();
            }
            // getInt yields 0 when the key is missing, so the grid then starts at the top.
            firstVisiblePosition = savedInstanceState.getInt(FIRST_VISIBLE_POSITION);
        } else {
            selectedItems = new SparseArray<GalleryItemData>();
        }
    }
    
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Log.d(tag, "onSaveInstanceState");
        // Outside the action mode nothing is saved, so a restart begins with an empty selection
        // and no action mode.
        if (actionMode != null) {
            outState.putSparseParcelableArray(SELECTED_ITEMS_KEY, selectedItems);
        }
        outState.putInt(FIRST_VISIBLE_POSITION, gridView.getFirstVisiblePosition());
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        Log.d(tag, "onRestoreInstanceState");
    }

    private void setupAnimations() {
        fadeAnimation = AnimationUtils.loadAnimation(this.getApplicationContext(),
                R.anim.gallery_fade_out);
        fadeAnimation.setInterpolator(new FastOutSlowInInterpolator());
    }

    /**
     * Clicks on a grid cell are forwarded to its image view's own click handler, so tapping
     * anywhere in the cell behaves like tapping the image. This relies on each cell's tag holding
     * a ThumbnailHolder.
     */
    private void setupViews() {
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (view != null) {
                    ThumbnailHolder holder = (ThumbnailHolder) view.getTag();
                    MyImageView iv = holder.getImageView();
                    iv.performClick();
                }
            }
        });

        allPhotos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startImageChooser();
            }
        });
        // The stub is shown whenever the grid has no items or no adapter.
        gridView.setEmptyView(findViewById(R.id.no_media_stub));
    }

    /**
     * Opens a web page whose address is built from this app's package name.
     */
    public void startRateActivity() {
        Context context = getApplicationContext();
        String uriString = "http://play.google.com/store/apps/details?id=" + context.getPackageName();
        Uri uri = Uri.parse(uriString);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(intent);
    }

    public void startFeedbackActivity() {
        // ACTION_SENDTO with a bare mailto: data URI restricts the chooser to email apps; the
        // address, subject and body go in as extras.
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        intent.setData(Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{"feedback@mail.example"});
        intent.putExtra(Intent.EXTRA_SUBJECT, "Grafo Feedback");
        intent.putExtra(Intent.EXTRA_TEXT, Util.createFeedbackText());

        startActivity(Intent.createChooser(intent, "Email"));
    }


    /**
     * Teardown runs only when finishing, because onStop also fires while EditDashboard covers this
     * activity and the grid must then survive. Listeners are removed before the grid is recycled,
     * and the cursor is closed only after the adapter is detached.
     */
    @Override
    protected void onStop() {
        Log.d(tag, "onStop");
        super.onStop();
        if (isFinishing()) {
            Log.d(tag, "isFinishing");
            if (adapter != null) {
                adapter.removeListeners(gridView);
            }
            
            recycleGrid(gridView);
            if (adapter != null) {
                LazyList<ThumbInfo> infoList = adapter.getInfoList();
                if (infoList != null) {
                    infoList.destroyCursor();
                }
            }
            imageLoader.destroy();
        }
    }

    @Override
    protected void onDestroy() {
        Log.d(tag, "onDestroy");
        super.onDestroy();
    }

    private void startImageChooser() {
        // The picked image comes back in onActivityResult under REQUEST_SELECT_PICTURE.
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);

        String chooserText = getString(R.string.text_title_dialog_pick_source);
        Intent chooser = Intent.createChooser(intent, chooserText);
        startActivityForResult(chooser, REQUEST_SELECT_PICTURE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The editor's return is handled whatever the result code; a picked image is scanned only
        // on RESULT_OK.
        if (requestCode == REQUEST_EDIT_IMAGE) {
            onEditDashBoardFollowup(resultCode);
        } else if (requestCode == REQUEST_SELECT_PICTURE) {
            if (resultCode == RESULT_OK) {
                new ImageScanner().execute(data.getData());
            }
        }
    }

    /**
     * Undoes startEditor, which hid the layout and detached the adapter. On RESULT_OK the grid
     * jumps to position 0; otherwise it returns to the position recorded before the editor opened.
     */
    private void onEditDashBoardFollowup(int resultCode) {
        galleryMainLayout.setVisibility(View.VISIBLE);
        if (adapter != null) {
            gridView.setAdapter(adapter);
        }

        if (resultCode == RESULT_OK) {
            firstVisiblePosition = 0;
        }
        gridView.setSelection(firstVisiblePosition);
    }

    private void showProgressDialog() {
        FragmentManager fm = getSupportFragmentManager();
        // The fragment tag keeps repeated calls from stacking a second dialog.
        HomeScanningDialog oldProgress = (HomeScanningDialog) fm.findFragmentByTag("homeProgress");
        if (oldProgress == null) {
            HomeScanningDialog progressDialog = new HomeScanningDialog();
            progressDialog.setCancelable(false);

            FragmentTransaction transaction = fm.beginTransaction();
            transaction.add(progressDialog, "homeProgress");
            transaction.show(progressDialog);
            // Committing while allowing state loss lets this run even after onSaveInstanceState,
            // for example when a scan starts late; the dialog is then simply not restored.
            transaction.commitAllowingStateLoss();
        }
    }

    private void hideProgressDialog() {
        FragmentManager fm = getSupportFragmentManager();
        HomeScanningDialog progressDialog = (HomeScanningDialog) fm.findFragmentByTag("homeProgress");
        if (progressDialog != null) {
            FragmentTransaction transaction = fm.beginTransaction();
            transaction.remove(progressDialog);
            transaction.commitAllowingStateLoss();
        }
    }

    /**
     * Outside action mode a tap opens the image and a long press starts the mode; inside it the
     * tap adds or removes the grid position in selectedItems, and the action bar updates from the
     * new count.
     */
    @Override
    public void onImageClicked(ThumbInfo info, int position, boolean longClick) {
        if (actionMode == null && !longClick) {
            Uri uri = getOriginalImageContentUri(info);
            new ImageScanner().execute(uri);
        } else {
            // select() is read back through isSelected, so it acts as a toggle: a second tap on
            // the same thumbnail deselects it.
            info.select();
            if (info.isSelected()) {
                selectedItems.put(position, new GalleryItemData(info.getThumbUri()));
            } else {
                selectedItems.remove(position);
            }

            // The first long press opens the action mode; later taps reuse it.
            if (actionMode == null) {
                actionModeObserver = new ActionModeObserver();
                actionMode = startSupportActionMode(actionModeObserver);
            }
            // A count of 0 here closes the mode, which clears the selection.
            actionModeObserver.onItemCheckedStateChanged(actionMode, selectedItems.size());
        }
    }

    /**
     * position is an index into selectedItems, not a grid position.
     */
    private Uri getOriginalImageContentUri(int position) {
        ThumbInfo ti = getSelectedThumbInfo(position);
        return getOriginalImageContentUri(ti);
    }

    /**
     * Appends the original image id to the images content URI, e.g. id 42 gives that URI followed
     * by "/42".
     */
    private Uri getOriginalImageContentUri(ThumbInfo ti) {
        int imgId = ti.getOriginalImageId();
        return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(imgId));
    }

    private void showDeleteNoticeDialog() {
        // Picks the singular or plural message from the number of selected items.
        int msgRes = getDeleteDialogTxtRes(selectedItems.size());
        new AlertDialog.Builder(this, R.style.GrafoTheme_NoticeDialog)
                .setMessage(msgRes)
                .setPositiveButton(R.string.text_button_delete, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        onDeleteItemsConfirmed();
                    }
                })
                .setNegativeButton(R.string.text_button_cancel, null)
                .show();
    }

    private void onDeleteItemsConfirmed() {
        // The where clause and the args are both sized from selectedItems, so their placeholder
        // and value counts match.
        String[] selectionArgs = createDeleteSelectionArgs();
        String deleteWhereClause = createDeleteWhereInClause(selectedItems.size());

        int itemsDeleted = getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, deleteWhereClause, selectionArgs);

        // On failure the action mode stays open with the selection intact. On success, finishing
        // the mode clears the selection through onDestroyActionMode.
        if (itemsDeleted < 1) {
            int msgRes = getFailedToDeleteMsgRes(selectedItems.size());
            Snackbar.make(galleryCoordinatorLayout, msgRes, Snackbar.LENGTH_LONG).show();
        } else {
            String message = getImagesDeletedMsgStr(itemsDeleted);
            Snackbar.make(galleryCoordinatorLayout, message, Snackbar.LENGTH_LONG).show();
            actionMode.finish();
        }
    }

    /**
     * Needs count of at least 1. For count 3 the loop gives "_id IN (?,?,?," and the last comma is
     * replaced, giving "_id IN (?,?,?)".
     */
    private String createDeleteWhereInClause(int count) {
        StringBuilder whereClause = new StringBuilder();
        whereClause.append(MediaStore.Images.Media._ID).append(" IN (");

        for (int i = 0; i < count; i++) {
            whereClause.append("?,");
        }
        whereClause.replace(whereClause.length() - 1, whereClause.length(), ")");
        return whereClause.toString();
    }

    private String[] createDeleteSelectionArgs() {
        String[] selectionArgs = new String[selectedItems.size()];

        // The args follow the sorted key order of selectedItems.
        for (int i = 0; i < selectedItems.size(); i++) {
            selectionArgs[i] = String.valueOf(getSelectedThumbInfo(i).getOriginalImageId());
        }

        return selectionArgs;
    }

    /**
     * Turns a selection index into a grid position and then into the adapter's item, e.g. with
     * keys {2, 7}, index 1 gives the item at grid position 7.
     */
    private ThumbInfo getSelectedThumbInfo(int selectedItemPosition) {
        Log.d(tag, "getSelectedThumbInfo: " + selectedItemPosition);
        int key = selectedItems.keyAt(selectedItemPosition);
        return adapter.getItem(key);
    }

    private void startEditor(final Uri uri) {
        // The grid fades out first; the editor starts only when the animation ends.
        galleryMainLayout.setAnimation(fadeAnimation);

        galleryMainLayout.getAnimation().setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The scroll position is read here because recycleGrid detaches the adapter, after
                // which it is lost.
                firstVisiblePosition = gridView.getFirstVisiblePosition();
                // Recycling before the editor starts releases the thumbnail bitmaps while the grid
                // is hidden.
                recycleGrid(gridView);

                Intent intent = new Intent(getApplicationContext(), EditDashboard.class);
                intent.setAction(Intent.ACTION_SEND);
                intent.putExtra(Intent.EXTRA_STREAM, uri);
                startActivityForResult(intent, REQUEST_EDIT_IMAGE);
                overridePendingTransition(R.anim.pannel_fade_in, R.anim.pannel_fade_out);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {              
            }

        });

        galleryMainLayout.getAnimation().start();
        // Hiding the layout keeps it invisible once the fade ends; onEditDashBoardFollowup shows
        // it again.
        galleryMainLayout.setVisibility(View.INVISIBLE);
    }

    /*
     * When GridView is recycled, all of it's references to the adapter instance are nullified.
     */
    private void recycleGrid(GridView gridView) {
        long t1 = System.nanoTime();
        if (adapter != null) {
            // Pending loads are cancelled and the cache cleared before bitmaps are recycled, so no
            // finished request writes into a recycled view.
            GridUtil.cancelLoadRequests(gridView, adapter.getPicasso());
            adapter.clearPicassoCache();
        }

        GridUtil.imageRecycle(gridView);
        GridUtil.imageDetach(gridView);
        gridView.setAdapter(null);
        System.gc();
        // Elapsed time in milliseconds: the nanosecond difference divided by one million.
        Log.d(tag, "metrics recycleGrid: " + (System.nanoTime() - t1) / 1E06);
    }

    private Intent createShareIntent(ArrayList<Uri> uriList) {
        Intent shareIntent = new Intent();

        // A single URI goes as one EXTRA_STREAM with ACTION_SEND. Any other count, including zero,
        // uses ACTION_SEND_MULTIPLE with the whole list.
        if (uriList.size() == 1) {
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.putExtra(Intent.EXTRA_STREAM, uriList.get(0));
        } else {
            shareIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
            shareIntent.putExtra(Intent.EXTRA_STREAM, uriList);
        }
        shareIntent.setType("image/*");
        return shareIntent;
    }
    
    /**
     * The first call creates the adapter, reapplies a saved selection, reopens the action mode and
     * restores the scroll. Later calls swap in the new list and redraw the existing views, keeping
     * the current scroll.
     */
    public void setupAdapter(LazyList<ThumbInfo> infoList) {
        if (adapter == null) {
            Log.d(tag, "App just started");
            adapter = createAdapter(infoList);
            // Only a selection restored from saved state can exist here, since taps need the
            // adapter to be attached.
            if (hasSelectedImages()) {
                adapter.setSelected(selectedItems);
                actionModeObserver = new ActionModeObserver();
                actionMode = startSupportActionMode(actionModeObserver);     
            }

            gridView.setAdapter(adapter);
            gridView.setSelection(firstVisiblePosition);
        } else {
            Log.d(tag, "The loader found new images");
            if (hasSelectedImages()) {
                adapter.setSelected(selectedItems);
            }

            adapter.setInfoList(infoList);
            gridView.invalidateViews();
        }
    }

    private GalleryAdapter createAdapter(LazyList<ThumbInfo> infoList) {
        Context ctx = this.getApplicationContext();
        Picasso picasso = createPicasso(ctx);
        
        GalleryAdapter adapter = new GalleryAdapter(infoList, columnWidth, picasso);
        adapter.setOnThumbListener(this);
        return adapter;
    }

    private Picasso createPicasso(Context ctx) {
        // The memory cache is bounded by a limit computed from the device's memory. ARGB_8888 uses
        // 4 bytes per pixel, so a 200×200 thumbnail takes 160,000 bytes of it.
        long cacheSize = MemoryInfoUtil.getGalleryCacheLimit(ctx);
        
        return new Picasso.Builder(ctx).defaultBitmapConfig(Bitmap.Config.ARGB_8888)
                .memoryCache(new LruCache((int)cacheSize)).build();
    }
    
    private boolean hasSelectedImages() {
        return selectedItems != null && selectedItems.size() > 0;
    }
    
    private int getDeleteDialogTxtRes(int selectedItems) {
        return selectedItems == 1 
                ? R.string.text_dialog_delete_item
                : R.string.text_dialog_delete_items;
    }

    private int getFailedToDeleteMsgRes(int selectedItems) {
        return selectedItems == 1
                ? R.string.text_error_failed_to_delete_item
                : R.string.text_error_failed_to_delete_items;
    }

    private String getImagesDeletedMsgStr(int itemsDeleted) {
        // The count is passed as a format argument for the message.
        return itemsDeleted == 1
                ? getString(R.string.text_info_item_deleted, itemsDeleted)
                : getString(R.string.text_info_items_deleted, itemsDeleted);
    }

    /**
     * Drives the selection action mode. Its menu tracks the selection count, and closing the mode
     * clears the selection and may launch the editor.
     */
    private class ActionModeObserver implements ActionMode.Callback {

        /**
         * Kept so count changes can update the edit item; it is cleared when the mode is
         * destroyed.
         */
        private MenuItem editMenuItem;
        /**
         * Set by the edit action so onDestroyActionMode opens the editor after the mode closes.
         */
        private boolean editClicked;
        
        @Override
        public boolean onCreateActionMode(ActionMode actionMode, Menu menu) {
            actionMode.getMenuInflater().inflate(R.menu.action_mode_galley_menu, menu);
            editMenuItem = menu.findItem(R.id.agsm_edit);
            Util.tintMenuItemIcon(editMenuItem, accentColor);
            // When setupAdapter reopens the mode from saved state, the count is already above zero
            // and the menu must reflect it immediately.
            if (selectedItems.size() > 0) {
                onItemCheckedStateChanged(actionMode, selectedItems.size());
            }
            return true;
        }

        public void onItemCheckedStateChanged(ActionMode mode, int count) {
        
            // 0 closes the mode; 1 enables edit at full opacity; 2 or more disables edit and dims
            // its icon to 76 of 255, about 30%. The title shows the count after two spaces.
            switch (count) {
            case 0:
                mode.finish();
                break;
            case 1:
                editMenuItem.setEnabled(true);
                mode.setTitle("  " + count);
                editMenuItem.getIcon().setAlpha(0xFF);
                break;
            default:
                if (editMenuItem.isEnabled()) {
                    editMenuItem.setEnabled(false);
                }
                mode.setTitle("  " + count);
                editMenuItem.getIcon().setAlpha(76);
            }
        }
        
        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // Returning false tells the framework the menu was not changed.
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            switch (item.getItemId()) {
            case R.id.agsm_delete:
                showDeleteNoticeDialog();
                break;

            case R.id.agsm_share:
                share();
                break;

            case R.id.agsm_edit:
                // Editing starts only after the mode is destroyed, in onDestroyActionMode.
                editClicked = true;
                mode.finish();
                break;
            }

            return true;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            long t1 = System.nanoTime();
            // actionMode is cleared first so later taps open images instead of selecting them.
            actionMode = null;
            editMenuItem = null;
            
            if (editClicked) {
                // The URI must be read before clearSelectedItems runs, because it needs the
                // selection. Index 0 is the lowest selected grid position, which is the only item
                // when edit is enabled.
                Uri imgContentUri = getOriginalImageContentUri(0);
                startEditor(imgContentUri);
            }
            clearSelectedItems();
            
            Log.d(tag, "metrics onDestroyActionMode: " + (System.nanoTime() - t1) / 1E06);
        }

        private void share() {
            ArrayList<Uri> imageUris = new ArrayList<Uri>();
            // URIs follow the sorted grid-position order of the selection.
            for (int i = 0; i < selectedItems.size(); i++) {
                Uri imgContentUri = getOriginalImageContentUri(i);
                imageUris.add(imgContentUri);
            }

            Intent shareIntent = createShareIntent(imageUris);
            String shareToStr = getResources().getString(R.string.text_title_dialog_share_to);
            startActivity(Intent.createChooser(shareIntent, shareToStr));
        }

        public void clearSelectedItems() {
            // Each selected thumbnail is toggled back before the map is cleared, since
            // getSelectedThumbInfo reads the keys of the map.
            for (int i = 0; i < selectedItems.size(); i++) {
                getSelectedThumbInfo(i).select();
            }
            selectedItems.clear();
        }
        
    }

    /**
     * Checks in the background whether a URI is an image the app can open. onPreExecute shows the
     * progress dialog on the UI thread, and onPostExecute opens the editor or shows an error
     * there.
     */
    public class ImageScanner extends AsyncTask<Uri, Void, Boolean> {

        /**
         * Stored in doInBackground so onPostExecute can pass it to startEditor.
         */
        private Uri imageUri = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgressDialog();
        }

        @Override
        protected Boolean doInBackground(Uri... params) {
            long t1 = System.nanoTime();
            try {
                imageUri = params[0];
                Context context = getApplicationContext();
                BitmapFactory.Options op = BitmapUtil.getBitmapOptions(imageUri, context);
                // Fails when no options are returned, the MIME type could not be read, or the type
                // is unsupported; each of these leads to the error snackbar.
                return op != null && op.outMimeType != null && ImageFileUtil.isMimeTypeSupported(op.outMimeType);
            } finally {
                // The finally block logs the elapsed time even if reading the options throws.
                Log.d(tag, "ImageScanner metrics: " + Util.elapsedTimeInMillis(t1));
            }
        }

        @Override
        protected void onPostExecute(Boolean scanPassed) {
            super.onPostExecute(scanPassed);
            if (scanPassed) {
                startEditor(imageUri);
            } else {
                Snackbar.make(galleryCoordinatorLayout, R.string.text_error_file_not_found, Snackbar.LENGTH_LONG).show();
            }
            // The dialog is hidden whether or not the scan passed.
            hideProgressDialog();
        }
    }

}
