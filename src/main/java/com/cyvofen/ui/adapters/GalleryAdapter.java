/*
 * Feeds a grid of square image thumbnails from a lazily filled list of ThumbInfo entries, loads
 * each image through Picasso and reports taps to one subscriber. getView either inflates a new
 * cell via createThumbnailHolder or reuses a recycled one, and in both cases starts an
 * asynchronous load for that row's thumbnail URI. Click routing relies on a chain of view tags:
 * the fading frame's tag holds the image view, whose tag is an ImageTag with the current position,
 * which ImageListener turns back into an item. Taps are delivered only after setOnThumbListener,
 * and removeListeners detaches them again.
 */
package com.cyvofen.ui.adapters;

import android.annotation.TargetApi;
import android.os.Build;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;

import com.cyvofen.ui.R;
import com.cyvofen.ui.thumbnail.GalleryItemData;
import com.cyvofen.ui.thumbnail.MyImageView;
import com.cyvofen.ui.thumbnail.ThumbInfo;
import com.cyvofen.ui.thumbnail.ThumbnailHolder;
import com.squareup.picasso.Picasso;

public class GalleryAdapter extends BaseAdapter {

    private final int columnWidth;
    private final int columnHeight;
    /**
     * Backing list whose size comes from its cursor; entries are built only when first fetched, so
     * getItem can trigger a cursor read.
     */
    private LazyList<ThumbInfo> infoList;
    private ImageListener imageListener;
    /**
     * Receives taps; it stays null until setOnThumbListener is called, and while it is null clicks
     * are ignored.
     */
    private EventSubscriber eventSubscriber;
    private Picasso picasso;

    public GalleryAdapter(LazyList<ThumbInfo> infoList, int columnWidth, Picasso picasso) {
        this.infoList = infoList;
        this.columnWidth = columnWidth;
        this.columnHeight = columnWidth; // !!! IMPORTANT: ALL GRID CELLS ARE SQUARES!
        imageListener = new ImageListener(); //for click
        this.picasso = picasso;
    }

    public Picasso getPicasso() {
        return picasso;
    }

    @Override
    public int getCount() {
        return infoList.size();
    }

    @Override
    public ThumbInfo getItem(int position) {

        return infoList.get(position);
    }

    @Override
    public long getItemId(int position) {

        // The ThumbInfo id serves as the adapter's item id, so fetching it may build the item from
        // the cursor.
        return getItem(position).getId();
    }

    public void setInfoList(LazyList<ThumbInfo> infoList) {
        this.infoList = infoList;
    }

    public LazyList<ThumbInfo> getInfoList() {

        return infoList;
    }

    /**
     * If the convertView is null we create a new holder, otherwise we reuse the holder stored in its tag.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ThumbInfo info = getItem(position);
        if (convertView == null) {
            // if it's not recycled, initialize some attributes
            ThumbnailHolder holder = createThumbnailHolder(position, parent);
            // A new cell already carries an ImageTag with this position from
            // createThumbnailHolder, so only the image load remains to be started.
            ImageView iv = holder.getImageView();

            final String uri = info.getThumbUri();
            loadImageAsync(iv, uri);
            convertView = holder.getParentView();
        } else {
            ThumbnailHolder holder = (ThumbnailHolder) convertView.getTag();
            MyImageView imageView = holder.getImageView();
            final ImageTag imageTag = (ImageTag) imageView.getTag();
            // A recycled cell still holds the position it showed before; without this update a tap
            // would report the item that used to be in that cell.
            imageTag.setPosition(position); // !!! imageview tag updated when recycled !!!
            final String uri = info.getThumbUri();
            loadImageAsync(imageView, uri);
        }

        return convertView;
    }

    private void loadImageAsync(ImageView iv, String uri) {
        // fit() sizes the decode to the image view and centerCrop fills the square cell; because
        // the target is the same view, a new load into a recycled cell replaces its earlier
        // request, so stale images are not shown.
        picasso
                .load(uri)
                .fit()
                .centerCrop()
                .placeholder(R.color.third_color)
                .error(R.color.opaque)
                .tag(iv)
                .into(iv);
    }

    public void clearPicassoCache() {
        // Rows never fetched through get are still stored as null placeholders, which is why null
        // entries are skipped here.
        for (ThumbInfo info : infoList) {
            if (info != null) {
                String thumbUri = info.getThumbUri();
                // Drops Picasso's cached bitmap for that URI so the next load of it is fetched
                // again.
                picasso.invalidate(thumbUri);
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private ThumbnailHolder createThumbnailHolder(int position, ViewGroup parent) {

        View convertView = LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.gallery_iv_thumbnail, parent, false);

        MyImageView imageView = (MyImageView) convertView.findViewById(R.id.git_iv_thumbnail);

        FrameLayout imageViewFadingFrame = (FrameLayout) convertView.findViewById(R.id.git_thumbnail_fading_frame);

        // Both bounds equal columnWidth, capping the image at one square cell.
        imageView.setMaxWidth(columnWidth);

        imageView.setMaxHeight(columnHeight);

        imageView.setTag(new ImageTag(position));
        // The click listener sits on the frame, so the frame's tag points at the image view whose
        // ImageTag holds the position.
        imageViewFadingFrame.setTag(imageView); // preserve view
        imageViewFadingFrame.setOnClickListener(imageListener);
        imageViewFadingFrame.setOnLongClickListener(imageListener);

        final ThumbnailHolder vh = ThumbnailHolder.create(imageView, convertView);

        // Kept on the root view so getView can recover the holder when this view is handed back as
        // convertView.
        convertView.setTag(vh);

        return vh;
    }

    /**
     * Each key of the sparse array is used as a list position, and fetching it builds that item if
     * needed; the item is marked selected only if its thumbnail URI equals the stored path, e.g.
     * key 5 with path p selects item 5 only when item 5's URI is p.
     */
    public void setSelected(SparseArray<GalleryItemData> selectedItems) {
        for (int i = 0; i < selectedItems.size(); i++) {
            int key = selectedItems.keyAt(i);
            ThumbInfo info = infoList.get(key);
            String uri = selectedItems.get(key).getPath();
            if (info.getThumbUri().equals(uri)) {
                info.select();
            }
        }
    }

    public void setOnThumbListener(EventSubscriber thumbActivity) {
        eventSubscriber = thumbActivity;
    }

    public void removeListeners(GridView gridView) {

        // Walks the cells currently attached to the grid and clears the click, long-click and
        // touch listeners on each.
        for (int i = 0; i < gridView.getChildCount(); i++) {
            View convertView = gridView.getChildAt(i);
            ThumbnailHolder vh = (ThumbnailHolder) convertView.getTag();
            View imageViewFadingFrame = convertView.findViewById(R.id.git_thumbnail_fading_frame);
            imageViewFadingFrame.setOnClickListener(null);
            imageViewFadingFrame.setOnLongClickListener(null);
            vh.getImageView().setOnTouchListener(null);
        }

        // With no subscriber, any later click on a cell that still has a listener does nothing.
        eventSubscriber = null;
    }

    /**
     * One instance is shared by all cells; it recovers the image view from the clicked frame's tag
     * and the position from that view's ImageTag.
     */
    private class ImageListener implements View.OnClickListener, View.OnLongClickListener {

        @Override
        public void onClick(View v) {
            View iv = (View) v.getTag();
            selectImage(iv, false);
        }

        @Override
        public boolean onLongClick(View v) {
            selectImage((View) v.getTag(), true);
            // Returning true consumes the long press, so no regular click follows it.
            return true;
        }

        private void selectImage(View iv, boolean longClick) {
            if (eventSubscriber != null) {
                final ImageTag imageTag = (ImageTag) iv.getTag();
                final int position = imageTag.getPosition();
                ThumbInfo item = getItem(position);
                eventSubscriber.onImageClicked(item, position, longClick);
            }
        }
    }

    public interface EventSubscriber {

        void onImageClicked(ThumbInfo item, int position, boolean longClick);
    }

    /**
     * Mutable holder for the position a cell currently shows; it lives on the image view and is
     * rewritten when the cell is recycled.
     */
    public class ImageTag {
        private int position;

        public ImageTag(int position) {
            this.position = position;
        }

        public int getPosition() {
            return position;
        }

        public void setPosition(int position) {
            this.position = position;
        }
    }
}
