/*
 * Puts an overflow button on the gallery screen that opens a popup menu with icons shown. Rate and
 * feedback choices go to ControlOverflowPresenter, which starts the matching activity on
 * GalleryActivity. The button listener is set in onFinishInflate, after which the presenter is
 * told that inflation has finished.
 */
package com.cyvofen.ui.view;

import android.content.Context;
import android.support.v7.view.menu.MenuBuilder;
import android.support.v7.view.menu.MenuPopupHelper;
import android.support.v7.widget.PopupMenu;
import android.util.AttributeSet;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;

import com.cyvofen.ui.GalleryActivity;
import com.cyvofen.ui.R;

public class ControlOverflowMenu extends FrameLayout implements
        ControlView, PopupMenu.OnMenuItemClickListener, View.OnClickListener {

    private ControlOverflowPresenter presenter = new ControlOverflowPresenter(this);
    private View anchor;

    public ControlOverflowMenu(Context context) {
        super(context);
    }

    public ControlOverflowMenu(Context context, AttributeSet attrs) {
        // Chains to the three-argument constructor with default style 0.
        this(context, attrs, 0);
    }

    public ControlOverflowMenu(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override public Presenter getPresenter() {
        return presenter;
    }

    @Override protected void onFinishInflate() {
        super.onFinishInflate();
        anchor = findViewById(R.id.ag_btn_overflow);
        anchor.setOnClickListener(this);
        presenter.onInflateFinished();
    }

    @Override public void onClick(View v) {
        // Requires a GalleryActivity host, and a new popup is built on every click.
        GalleryActivity context = (GalleryActivity) getContext();
        PopupMenu popup = new PopupMenu(context, anchor);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.activity_gallery_overflow, popup.getMenu());
        popup.setOnMenuItemClickListener(this);
        MenuBuilder menu = (MenuBuilder) popup.getMenu();
        // The menu is shown through MenuPopupHelper rather than popup.show() so that icons can be
        // forced on. The item listener stays on the PopupMenu that owns the menu.
        MenuPopupHelper popupHelper = new MenuPopupHelper(context, menu, anchor);
        popupHelper.setForceShowIcon(true);
        popupHelper.show();
    }

    @Override public boolean onMenuItemClick(MenuItem item) {
        int itemId = item.getItemId();
        switch (itemId){
            case R.id.ago_rate:
                presenter.onRateClicked();
                break;
            case R.id.ago_feedback:
                presenter.onFeedbackClicked();
                break;
            default:
                break;
        }
        // Returns true for every item, including items not matched above, which marks the click as
        // consumed.
        return true;
    }
}
