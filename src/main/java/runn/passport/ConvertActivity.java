/*
 * Fits a photo into a chosen photo size, lets the user toggle grayscale and tune brightness and
 * contrast, then saves the shown image as a JPEG. The source is decoded asynchronously and then
 * drawn by selectFormat into formattedBitmap. When grayscaleBitmap exists it replaces
 * formattedBitmap as the base that applyAdjustments starts from to build adjustedBitmap. Changing
 * the format or toggling grayscale resets both seek bars. The save button writes whatever the
 * ImageView currently shows and opens the viewer, and onDestroy recycles the source, formatted and
 * grayscale bitmaps.
 */
package runn.passport;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.photosize.PhotoSize;
import app.photosize.PhotoSizeCatalog;

import java.io.File;

import utils.BitmapUtils;
import utils.FileUtils;

public class ConvertActivity extends ImageShareActivity {
    private ImageView imageView;
    private RecyclerView backgroundRecycler;
    private Uri imageUri;
    /**
     * These are the processing stages: the decoded source, the source padded onto a white canvas,
     * an optional grayscale copy of that canvas, and the brightness/contrast result of the current
     * base.
     */
    private Bitmap sourceBitmap, formattedBitmap, adjustedBitmap, grayscaleBitmap;
    /**
     * This becomes the second underscore-separated field of the saved file name, which
     * ViewImageActivity parses back into a size index.
     */
    private int formatIndex;
    private SeekBar brightnessSeekBar, contrastSeekBar;
    private boolean paused = false;

    public static void start(Activity activity, Uri uri) {
        Intent intent = new Intent(activity, ConvertActivity.class);
        intent.putExtra("uri", uri);
        activity.startActivity(intent);
    }

    /**
     * Does nothing until a format has been rendered. Brightness progress is divided by 10, so the
     * reset value 10 gives factor 1.0 and progress 15 gives 1.5. Contrast is passed through
     * unscaled.
     */
    private void applyAdjustments(int brightnessProgress, int contrastProgress) {
        if (formattedBitmap != null) {
            // The view is cleared first so it no longer draws the bitmap that is about to be
            // recycled.
            imageView.setImageBitmap(null);
            BitmapUtils.recycle(adjustedBitmap);
            // Each adjustment starts from the base bitmap rather than the previous adjusted one,
            // so repeated slider moves do not compound.
            adjustedBitmap = BitmapUtils.adjust(getCurrentBitmap(),
                    brightnessProgress / 10f, contrastProgress);
            imageView.setImageBitmap(adjustedBitmap);
        }
    }

    /**
     * Renders the source onto a white canvas with the chosen size's aspect ratio and shows it. The
     * index is kept for the saved file name. A grayscale copy of the previous format is dropped.
     * Any exception, such as no source loaded yet, is printed and leaves the previous image shown.
     */
    private void selectFormat(int index) {
        try {
            formatIndex = index;
            PhotoSize size = PhotoSizeCatalog.getInstance().getSizes().get(index);
            int destinationWidth = sourceBitmap.getWidth();
            // The width is kept and the height is scaled by the size's ratio. For example, a
            // 1000x800 source with ratio 1.25 gives a 1000x1000 canvas.
            int destinationHeight = (int) (sourceBitmap.getHeight() * size.getAspectRatio());
            formattedBitmap = Bitmap.createBitmap(destinationWidth, destinationHeight, Bitmap.Config.ARGB_8888);
            formattedBitmap.eraseColor(Color.WHITE);
            Bitmap resizedBitmap = BitmapUtils.resize(sourceBitmap, destinationHeight, destinationHeight);
            Canvas canvas = new Canvas(formattedBitmap);
            // The image is centred horizontally and aligned to the top. If the resized image is
            // wider than the canvas, the offset is negative and both sides are cropped.
            canvas.drawBitmap(resizedBitmap, (sourceBitmap.getWidth() - resizedBitmap.getWidth()) / 2, 0, null);
            // resize may hand back the source itself, which must survive for later format changes
            // and so is not recycled here.
            if (resizedBitmap != sourceBitmap)
                BitmapUtils.recycle(resizedBitmap);
            imageView.setImageBitmap(formattedBitmap);
            BitmapUtils.recycle(grayscaleBitmap);
            grayscaleBitmap = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Brightness 10 maps to factor 1.0 and contrast 0 to no change. Setting progress from code
     * reports fromUser false, so the listeners do not re-run adjustments.
     */
    private void resetSeekBars() {
        brightnessSeekBar.setProgress(10);
        contrastSeekBar.setProgress(0);
    }

    /**
     * When a grayscale copy exists it takes priority, so adjustments apply on top of grayscale.
     */
    private Bitmap getCurrentBitmap() {
        if (grayscaleBitmap != null) {
            return grayscaleBitmap;
        }
        return formattedBitmap;
    }

    @Override
    public void onBillingDisconnected() {
        super.onBillingDisconnected();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_convert);
        imageUri = getIntent().getParcelableExtra("uri");
        imageView = findViewById(R.id.image);
        // The save button saves the drawable actually displayed, which may be the adjusted,
        // grayscale or plain formatted bitmap.
        findViewById(R.id.save).setOnClickListener(view -> {
            imageView.invalidate();
            Bitmap bitmap = ((BitmapDrawable) imageView.getDrawable()).getBitmap();
            if (bitmap != null) {
                try {
                    File dir = new File(getFilesDir(), "converted");
                    dir.mkdir();

                    int brightnessProgress = brightnessSeekBar.getProgress();
                    int contrastProgress = contrastSeekBar.getProgress();

                    // For example, URI hash -812, format 2, brightness 10 and contrast 0 give
                    // "-812_2_10_0_.jpg". A negative hash adds no underscore, so field 1 is still
                    // the format.
                    File dest = new File(dir, imageUri.hashCode() + "_" + formatIndex + "_" + brightnessProgress + "_" + contrastProgress + "_" + ".jpg");
                    // Removing any earlier file first means saving the same photo with the same
                    // settings overwrites it.
                    dest.delete();
                    dest.createNewFile();
                    BitmapUtils.saveJpeg(bitmap, dest);
                    ViewImageActivity.start(this, dest, false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                logEvent("result_bitmap_is_null");
            }
        });

        backgroundRecycler = findViewById(R.id.background_recycler);
        backgroundRecycler.setLayoutManager(new LinearLayoutManager(getApplicationContext()));

        brightnessSeekBar = findViewById(R.id.seekbar_brightness);
        brightnessSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // This guard stops programmatic resets from triggering a recompute. Both bar
                // values are read, so either bar's change applies the pair.
                if (fromUser) {
                    applyAdjustments(brightnessSeekBar.getProgress(), contrastSeekBar.getProgress());
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        contrastSeekBar = findViewById(R.id.seekbar_contrast);
        contrastSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    applyAdjustments(brightnessSeekBar.getProgress(), contrastSeekBar.getProgress());
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        findViewById(R.id.grayscale).setOnClickListener(v -> {
            if (grayscaleBitmap == null) {
                // The grayscale copy is derived from the formatted bitmap, not from any adjusted
                // result, so earlier slider changes are dropped.
                grayscaleBitmap = BitmapUtils.toGrayscale(formattedBitmap);
                imageView.setImageBitmap(grayscaleBitmap);
            } else {
                BitmapUtils.recycle(grayscaleBitmap);
                grayscaleBitmap = null;
                imageView.setImageBitmap(formattedBitmap);
            }
            // After the toggle the view shows an unadjusted base, so the bars return to their
            // neutral values to match it.
            resetSeekBars();
        });

        String[] formatNames = PhotoSizeCatalog.getInstance().getNames();
        ArrayAdapter<String> formats = new ArrayAdapter<>(this, R.layout.dropdown_item, formatNames);
        AutoCompleteTextView autoCompleteTextView = findViewById(R.id.autoCompleteTextView);
        // The first name is shown because the load callback below selects format 0.
        autoCompleteTextView.setText(formatNames[0]);
        autoCompleteTextView.setAdapter(formats);
        // The dropdown position indexes getSizes(), so getNames() and getSizes() must list sizes
        // in the same order.
        autoCompleteTextView.setOnItemClickListener((parent, view1, position, id) -> {
            selectFormat(position);
            resetSeekBars();
        });
        // Until this callback fires, sourceBitmap is null, and any format pick fails inside
        // selectFormat's catch.
        loadBitmapAsync(imageUri, new BitmapCallback() {
            @Override
            public void deliver(Bitmap bitmap) {
                sourceBitmap = bitmap;
                selectFormat(0);
            }
        });
    }

    @Override
    protected void onDestroy() {
        FileUtils.clearDirectory(getTempDir());
        BitmapUtils.recycle(sourceBitmap);
        BitmapUtils.recycle(formattedBitmap);
        BitmapUtils.recycle(grayscaleBitmap);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        paused = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        paused = false;
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
