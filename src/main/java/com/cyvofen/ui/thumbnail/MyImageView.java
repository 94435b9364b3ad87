package com.cyvofen.ui.thumbnail;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The image view of a gallery cell. Its height follows its width, so every cell is square.
 */
public class MyImageView extends ImageView {

	public MyImageView( Context context, AttributeSet attrs ) {
		super( context, attrs );
	}

	@Override
	protected void onMeasure( int widthMeasureSpec, int heightMeasureSpec ) {
		super.onMeasure( widthMeasureSpec, widthMeasureSpec );
	}
}
