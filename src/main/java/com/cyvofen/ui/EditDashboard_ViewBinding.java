/*
 * Binds the edit screen's views and resources to fields of the activity. The constructor looks up
 * each view by id inside a source view, by default the window's decor view, and assigns it to the
 * matching target field, then reads colours, integers and a string from resources through the
 * source view's context. unbind nulls only the view fields, leaving the resource values in place,
 * and can succeed only once.
 */
package com.cyvofen.ui;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cyvofen.ui.view.ControlImageView;

public class EditDashboard_ViewBinding implements Unbinder {
  private EditDashboard target;

  @UiThread
  public EditDashboard_ViewBinding(EditDashboard target) {
    // The decor view is the root of the whole window, so every id lookup below searches the full
    // layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public EditDashboard_ViewBinding(EditDashboard target, View source) {
    this.target = target;

    // Butter Knife's required lookups throw if the id is missing or the view has another type, and
    // the quoted field name goes into the error message.
    target.mainToolbar = Utils.findRequiredViewAsType(source, R.id.edml_main_toolbar, "field 'mainToolbar'", Toolbar.class);
    target.secondToolbar = Utils.findRequiredViewAsType(source, R.id.edml_second_toolbar, "field 'secondToolbar'", Toolbar.class);
    target.imageViewContainer = Utils.findRequiredViewAsType(source, R.id.edm_image_view_container, "field 'imageViewContainer'", FrameLayout.class);
    target.imageView = Utils.findRequiredViewAsType(source, R.id.edm_image_view, "field 'imageView'", ControlImageView.class);
    target.bottomToolsLayout = Utils.findRequiredView(source, R.id.bottom_tools_layout, "field 'bottomToolsLayout'");
    Context context = source.getContext();
    Resources res = context.getResources();
    // Resource values are read once here; they do not follow later configuration changes unless
    // the binding is created again.
    target.accentColor = ContextCompat.getColor(context, R.color.accent_color);
    target.cropToolBarColor = ContextCompat.getColor(context, R.color.dash_primary);
    target.cropToolbarWidgetColor = ContextCompat.getColor(context, R.color.white);
    target.cropStatusBarColor = ContextCompat.getColor(context, R.color.dash_status_bar_background);
    target.inactiveIconOpacity = res.getInteger(R.integer.inactive_icon_opacity);
    target.activeIconOpacity = res.getInteger(R.integer.active_icon_opacity);
    target.cropActivityTitle = res.getString(R.string.text_filter_crop);
  }

  @Override
  @CallSuper
  public void unbind() {
    EditDashboard target = this.target;
    // The target is nulled right after this check, so a second call to unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mainToolbar = null;
    target.secondToolbar = null;
    target.imageViewContainer = null;
    target.imageView = null;
    target.bottomToolsLayout = null;
  }
}
