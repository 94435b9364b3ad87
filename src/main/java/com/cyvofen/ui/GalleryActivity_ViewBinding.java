/*
 * Fills GalleryActivity's annotated fields. The constructor looks up each view by id under a
 * source view and reads the accent color and column width from resources. unbind clears only the
 * view fields, and only once.
 */
package com.cyvofen.ui;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class GalleryActivity_ViewBinding implements Unbinder {
private GalleryActivity target;

  @UiThread
  public GalleryActivity_ViewBinding(GalleryActivity target) {
    // Without a source view, the activity window's decor view is searched, which covers the
    // content set in onCreate.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GalleryActivity_ViewBinding(GalleryActivity target, View source) {
    this.target = target;

    // A missing view fails immediately, and the typed lookups also fail on a view of the wrong
    // type.
    target.galleryMainLayout = Utils.findRequiredView(source, R.id.galleryMainLayout, "field 'galleryMainLayout'");
    target.galleryCoordinatorLayout = Utils.findRequiredView(source, R.id.galleryCoordinatorLayout, "field 'galleryCoordinatorLayout'");
    target.gridView = Utils.findRequiredViewAsType(source, R.id.galleryGridView, "field 'gridView'", GridView.class);
    target.allPhotos = Utils.findRequiredViewAsType(source, R.id.ag_btn_all_photos, "field 'allPhotos'", LinearLayout.class);
    target.overflow = Utils.findRequiredViewAsType(source, R.id.ag_btn_overflow, "field 'overflow'", LinearLayout.class);

    Context context = source.getContext();
    Resources res = context.getResources();
    target.accentColor = ContextCompat.getColor(context, R.color.accent_color);
    target.columnWidth = res.getDimensionPixelSize(R.dimen.grid_column_width);
  }

  @Override
  @CallSuper
  public void unbind() {
    GalleryActivity target = this.target;
    // A second unbind call throws, because target is already null after the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.galleryMainLayout = null;
    target.galleryCoordinatorLayout = null;
    target.gridView = null;
    target.allPhotos = null;
    target.overflow = null;
  }
}
