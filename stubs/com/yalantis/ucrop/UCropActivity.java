/*
 * Cuts a fixed rectangle taken from the intent instead of offering crop gestures: onCreate decodes
 * the input and shows a button above the image, and a click cuts, scales and writes the image
 * before finishing. In uCrop, by contrast, the user moves and scales the crop frame.
 */
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stand-in for uCrop's crop screen. It shows the source under a bar with the title and a button;
 * the button cuts the crop rectangle (UCrop.EXTRA_CROP_*, the whole image when absent), scales the
 * cut down to the max result size, writes it to the destination in the options' format and
 * quality, and returns RESULT_OK with the destination. Back returns RESULT_CANCELED.
 */
public class UCropActivity extends Activity {

    private Bitmap source;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        source = decode((Uri) intent.getParcelableExtra(UCrop.EXTRA_INPUT_URI));

        Button crop = new Button(this);
        crop.setText(intent.hasExtra(UCrop.Options.EXTRA_TOOLBAR_TITLE)
                ? intent.getStringExtra(UCrop.Options.EXTRA_TOOLBAR_TITLE) : "Crop");
        crop.setBackgroundColor(intent.getIntExtra(UCrop.Options.EXTRA_TOOLBAR_COLOR, 0xFF000000));
        crop.setTextColor(intent.getIntExtra(UCrop.Options.EXTRA_TOOLBAR_WIDGET_COLOR, 0xFFFFFFFF));
        crop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCropClicked();
            }
        });
        getWindow().setStatusBarColor(intent.getIntExtra(UCrop.Options.EXTRA_STATUS_BAR_COLOR, 0xFF000000));
        ImageView imageView = new ImageView(this);
        imageView.setImageBitmap(source);

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(crop, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layout.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        setContentView(layout);
    }

    private void onCropClicked() {
        Intent intent = getIntent();
        Uri output = intent.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        // When decoding or writing fails, the activity finishes with the default RESULT_CANCELED,
        // while uCrop reports UCrop.RESULT_ERROR with the error in the result intent. On success
        // only the output URI is returned, while uCrop also adds the aspect ratio and image size
        // extras.
        if (source != null && write(cut(intent), output, intent)) {
            setResult(RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, output));
        }
        finish();
    }

    private Bitmap cut(Intent intent) {
        int left = intent.getIntExtra(UCrop.EXTRA_CROP_LEFT, 0);
        int top = intent.getIntExtra(UCrop.EXTRA_CROP_TOP, 0);
        int right = intent.getIntExtra(UCrop.EXTRA_CROP_RIGHT, source.getWidth());
        int bottom = intent.getIntExtra(UCrop.EXTRA_CROP_BOTTOM, source.getHeight());
        Bitmap cut = Bitmap.createBitmap(source, left, top, right - left, bottom - top);

        int maxWidth = intent.getIntExtra(UCrop.EXTRA_MAX_SIZE_X, 0);
        int maxHeight = intent.getIntExtra(UCrop.EXTRA_MAX_SIZE_Y, 0);
        float scale = 1f;
        if (maxWidth > 0 && maxHeight > 0) {
            scale = Math.min(1f, Math.min(maxWidth / (float) cut.getWidth(), maxHeight / (float) cut.getHeight()));
        }
        if (scale < 1f) {
            cut = Bitmap.createScaledBitmap(cut, Math.max(1, Math.round(cut.getWidth() * scale)),
                    Math.max(1, Math.round(cut.getHeight() * scale)), true);
        }
        return cut;
    }

    private Bitmap decode(Uri uri) {
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            return null;
        }
    }

    private boolean write(Bitmap bitmap, Uri output, Intent intent) {
        String formatName = intent.getStringExtra(UCrop.Options.EXTRA_COMPRESSION_FORMAT);
        Bitmap.CompressFormat format = formatName == null
                ? Bitmap.CompressFormat.JPEG : Bitmap.CompressFormat.valueOf(formatName);
        int quality = intent.getIntExtra(UCrop.Options.EXTRA_COMPRESSION_QUALITY, 90);
        try (OutputStream out = new FileOutputStream(output.getPath())) {
            return bitmap.compress(format, quality, out);
        } catch (IOException e) {
            return false;
        }
    }
}
