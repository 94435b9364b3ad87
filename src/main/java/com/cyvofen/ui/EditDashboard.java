/*
 * Hosts the photo-editing screen: it loads the image passed in a share intent, lets the user
 * adjust it with one filter at a time, crop it through UCrop, save it and share it. The loader
 * task starts only once both onCreate and the image view's inflation callback have run, whichever
 * comes second. An effect click builds a filter, a routine and a set of seekbar, progress and
 * title controls; seekbar changes and apply or cancel are forwarded to the TaskExecutor. Its
 * callbacks then update the displayed bitmap, the operation history and the revert item. Swappable
 * back-action and image-view state objects decide how back presses and edit, crop and compare
 * events behave in main, edit and share modes.
 */
package com.cyvofen.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ShareCompat;
import android.support.v4.content.FileProvider;
import android.support.v4.view.animation.FastOutSlowInInterpolator;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindColor;
import butterknife.BindInt;
import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.cyvofen.ui.model.BitmapModel;
import com.cyvofen.ui.model.TaskExecutorModel;
import com.cyvofen.ui.view.CommandMidPointSeekBarInit;
import com.cyvofen.ui.view.CommandMidPointSeekBarUpdate;
import com.cyvofen.ui.view.CommandPreprocessInit;
import com.cyvofen.ui.view.CommandProgressBarInit;
import com.cyvofen.ui.view.CommandSeekBarInit;
import com.cyvofen.ui.view.CommandSeekBarUpdate;
import com.cyvofen.ui.view.CommandTitleInit;
import com.cyvofen.ui.view.ControlImageView;
import com.cyvofen.ui.view.ControlSeekBarModel;
import com.cyvofen.ui.view.ControlSingleContainer;
import com.cyvofen.ui.view.ControlTameplate2Container;
import com.cyvofen.ui.view.ControlViewManager;
import com.cyvofen.ui.view.ImageViewState;
import com.cyvofen.ui.view.MainScreenImageViewState;
import com.cyvofen.ui.view.ProgressTransformer;
import com.cyvofen.ui.view.ShareScreenImageViewState;
import com.cyvofen.ui.view.state.backaction.BackActionState;
import com.cyvofen.ui.view.state.backaction.EditModeBackActionState;
import com.cyvofen.ui.view.state.backaction.MainScreenBackActionState;
import com.cyvofen.ui.view.state.backaction.ShareModeBackActionState;
import com.cyvofen.unit.framework.filters.AbstractFilter;
import com.cyvofen.unit.framework.filters.BrightnessExposure;
import com.cyvofen.unit.framework.filters.Contrast;
import com.cyvofen.unit.framework.filters.Fade;
import com.cyvofen.unit.framework.filters.Filter;
import com.cyvofen.unit.framework.filters.Saturation;
import com.cyvofen.unit.framework.filters.Sepia;
import com.cyvofen.unit.framework.filters.SharpenV2;
import com.cyvofen.unit.framework.filters.Temperature;
import com.cyvofen.unit.framework.filters.Vignette;
import com.cyvofen.unit.framework.model.FilterProgressModel;
import com.cyvofen.unit.framework.model.ImageFileManager;
import com.cyvofen.unit.framework.model.OperationHistory;
import com.cyvofen.unit.framework.routines.AdjustBackedBitmapRoutine;
import com.cyvofen.unit.framework.routines.AdjustBackedBitmapRoutineWithPreProcess;
import com.cyvofen.unit.framework.routines.FilterRoutine;
import com.cyvofen.util.BitmapUtil;
import com.cyvofen.util.ImageFileUtil;
import com.cyvofen.util.MemoryInfoUtil;
import com.cyvofen.util.Util;
import com.yalantis.ucrop.UCrop;

import java.io.File;

public class EditDashboard extends AppCompatActivity
        implements TaskExecutor.TaskCallbacks{

    /**
     * Upper bound of every seekbar built here, and the divisor in every progress transformer, so
     * progress 50 maps to the full filter scale and 25 to half of it.
     */
    public static final int SEEKBAR_MAX_PROGRESS = 50;
    /**
     * With a maximum of 50, five key steps of 10 cover the whole seekbar.
     */
    public static final int SEEKBAR_KEY_PROGRESS_INCREMENT = 10;

    /**
     * Log tag; it is the fully qualified class name, not the simple name.
     */
    private static final String tag = EditDashboard.class.getName();

    /* Animations */
    private Animation shortFadeOutAnimation;
    /**
     * Reused for the image fade-in on load, the panel fade-ins and the filter-controls show; null
     * until setupAnimations runs in onCreate.
     */
    private Animation shortFadeInAnimation;
    /**
     * Slides the share layout in; setupAnimations sets fillAfter so the layout keeps its end
     * position.
     */
    private Animation shareViewAnimation;

    /*Interface Elements*/
    @BindView(R.id.bottom_tools_layout)
    View bottomToolsLayout;
    /**
     * The main toolbar is made visible with a fade once the image has loaded; it carries the save
     * action.
     */
    @BindView(R.id.edml_main_toolbar)
    Toolbar mainToolbar;
    /**
     * Holds the revert item, whose enabled state follows the operation history.
     */
    @BindView(R.id.edml_second_toolbar)
    Toolbar secondToolbar;

    @BindInt(R.integer.active_icon_opacity)
    int activeIconOpacity;
    @BindInt(R.integer.inactive_icon_opacity)
    int inactiveIconOpacity;
    @BindColor(R.color.accent_color)
    int accentColor;

    /**
     * The crop colors and title are applied to the UCrop options in setCropConfig.
     */
    @BindColor(R.color.dash_primary)
    int cropToolBarColor;
    @BindColor(R.color.dash_status_bar_background)
    int cropStatusBarColor;
    @BindColor(R.color.white)
    int cropToolbarWidgetColor;
    @BindString(R.string.text_filter_crop)
    String cropActivityTitle;

    /**
     * Revert item taken from the second toolbar's menu; enabled after any recorded operation and
     * disabled again when the image is reset.
     */
    private MenuItem reset_item;

    /* Controllers */
    private ControlViewManager controlViewManager;
    /**
     * Decides what a back press does; replaced on entering edit mode, leaving it, and entering
     * share mode.
     */
    private BackActionState backActionState;
    /**
     * Receives edit-mode, crop and compare events; starts as the main-screen state and becomes the
     * share-screen state after a save.
     */
    private ImageViewState imageViewState;
    /**
     * A single listener instance is shared by every effect item.
     */
    private EffectGroupListener effectGroupListener;

    /**
     * Set together with currentRoutine on each effect click and read by filter, applyFilter and
     * cancelFilter; null before the first effect is chosen.
     */
    private Filter currentFilter;
    private FilterRoutine currentRoutine;

    /* Model */
    private TaskExecutor taskExecutor;
    /**
     * Optional; longProcessingFinished notifies it only when it has been set.
     */
    private OnProcessingFinishedListener processingFinishedListener;
    /**
     * True between the executor's onPreExecute and onPostExecute callbacks.
     */
    private boolean taskStarted;
    /**
     * This flag and imageViewFinishedInflate form a two-sided handshake so the loader task starts
     * once, after both the views are bound and the image view has inflated.
     */
    private boolean onCreateFinished;
    private boolean imageViewFinishedInflate;

    /* Interfaces */
    public interface OnProcessingFinishedListener {
        /**
         * Called each time a long task reports completion through longProcessingFinished.
         */
        public void onProcessingFinished();
    }

    /**
     * Replaced by setImageView when the share layout supplies its own image view, and set to null
     * by onDetachImageView.
     */
    @BindView(R.id.edm_image_view)
    ControlImageView imageView;
    @BindView(R.id.edm_image_view_container)
    FrameLayout imageViewContainer;

    /**
     * Starts in main-screen mode; an empty ControlViewManager is created so onEffectsGroupClicked
     * can ask whether containers are visible before any filter was chosen.
     */
    public EditDashboard() {
        super();
        controlViewManager = new ControlViewManager();
        backActionState = new MainScreenBackActionState();
        imageViewState = new MainScreenImageViewState();
    }

    /**
     * Releases the displayed bitmap and the image view before tearing down the executor.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d(tag, "onDestroy");

        long t1 = System.nanoTime();

        // onDetachImageView nulls the field, so this check keeps a second teardown from touching a
        // detached view.
        if (imageView != null) {
            onDisplayBitmap(null);
            onDetachImageView();
        }

        taskExecutor.destroy();

        // Requests a collection right after the bitmap references were dropped.
        System.gc();

        Log.d(tag, "metrics onDestroy: " + Util.elapsedTimeInMillis(t1));
    }

    @Override
    public void onBackPressed() {
        // Back behaviour depends entirely on the current mode object, e.g. edit mode versus share
        // mode.
        backActionState.onBackAction(this);
    }

    /**
     * Order matters: ButterKnife.bind must run before the setup methods because they all use bound
     * fields, and onCreateFinished is set only after setup so the loader never starts against
     * unbound views.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.d(tag, "onCreate");
        super.onCreate(savedInstanceState);
        long t1 = System.nanoTime();
        setContentView(R.layout.edit_dashbord_main_layout);
        ButterKnife.bind(this);

        setupEffectsGroupClickListenr();
        setupMainToolbar();
        setupSecondToolbar();
        setupImageView();
        setupAnimations();

        onCreateFinished = true;

        // If the image view inflated first, its callback found onCreate unfinished and skipped the
        // loader, so the loader starts here instead.
        if (imageViewFinishedInflate) {
            executeLoaderTask();
        }

        Log.d(tag, "metrics onCreate: " + Util.elapsedTimeInMillis(t1));
    }

    /**
     * Setup listeners for click events on effect menu items.
     */
    public void setupEffectsGroupClickListenr() {
        // Wires every child of the effect-group parent to the shared listener.
        ViewGroup view;
        int childCount;
        TextView itemToBeListened;

        view = (ViewGroup) findViewById(R.id.eg_parent);
        childCount = view.getChildCount();
        effectGroupListener = new EffectGroupListener();

        for (int i = 0; i < childCount; i++) {
            // Every child must be a TextView; any other child type makes this cast throw a
            // ClassCastException.
            itemToBeListened = (TextView) view.getChildAt(i);
            itemToBeListened.setOnClickListener(effectGroupListener);
        }
    }

    /**
     * Setup main toolbar params, with listeners for menu items.
     */
    private void setupMainToolbar() {
        // Only the save item is handled; the listener returns true for any item, so all clicks are
        // consumed.
        mainToolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                switch (menuItem.getItemId()) {
                    case R.id.ed_save:
                        Util.logSaveEvent();
                        // On success the executor calls onSaved, which switches the screen to
                        // share mode.
                        taskExecutor.execSaveTask();
                        break;
                }
                return true;
            }
        });

        mainToolbar.setNavigationIcon(R.drawable.ic_arrow_left_white_24dp);
        // Routes the navigation arrow through onBackPressed so it obeys the current back-action
        // state like the hardware key.
        mainToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        mainToolbar.inflateMenu(R.menu.activity_edit_dashbord);
    }

    private void setupImageView() {
        // Forces software rendering for this view's layer.
        imageView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    /**
     * Setup second toolbar params, with listeners for menu items.
     */
    private void setupSecondToolbar() {
        // Only the revert item is handled; it asks for confirmation before anything is reset.
        secondToolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                switch (menuItem.getItemId()) {
                    case R.id.ed_revert:
                        onRevert();
                        break;
                }
                return true;
            }
        });
        secondToolbar.inflateMenu(R.menu.activity_edit_dash_main_toolbar);
        // The reference is kept so onImageOperationApplied and onImageReset can toggle it without
        // searching the menu again.
        reset_item = secondToolbar.getMenu().findItem(R.id.ed_revert);
    }

    private void onRevert() {
        // The reset task runs only if the dialog's positive button is pressed.
        showRevertNoticeDialog();
    }

    private void setupAnimations() {
        shortFadeOutAnimation = AnimationUtils.loadAnimation(this, R.anim.pannel_fade_out);
        shortFadeInAnimation = AnimationUtils.loadAnimation(this, R.anim.pannel_fade_in);
        shareViewAnimation = AnimationUtils.loadAnimation(this, R.anim.share_slide_in_left);

        // All three animations share the fast-out-slow-in interpolator.
        shortFadeOutAnimation.setInterpolator(new FastOutSlowInInterpolator());
        shortFadeInAnimation.setInterpolator(new FastOutSlowInInterpolator());
        shareViewAnimation.setInterpolator(new FastOutSlowInInterpolator());
        shareViewAnimation.setFillAfter(true);
    }

    /**
     * Inflation callback of the main image view; it records the event and starts the loader only
     * when onCreate has already finished, otherwise onCreate does it.
     */
    public void onImageViewFinishInflate(View view) {
        imageViewFinishedInflate = true;
        if (isOnCreateFinished()) {
            executeLoaderTask();
        }
    }

    /**
     * Points imageView at the share layout's view so later display calls draw there, then shows
     * the current input bitmap on it.
     */
    public void onShareModeImageViewFinishInflate(View view) {

        Bitmap bitmap = getBitmapModel().getBitmapIn();
        setImageView((ControlImageView) view);

        displayBitmap(bitmap);
    }

    private void executeLoaderTask() {
        // The only place taskExecutor is assigned; before this runs, every method that delegates
        // to it has no executor to call.
        taskExecutor = createTaskExecutor();
        taskExecutor.execLoaderTask(getApplicationContext());
    }

    /**
     * Registers this activity as the callback target so every task result comes back through the
     * TaskCallbacks methods below.
     */
    private TaskExecutor createTaskExecutor() {
        Log.d(tag, "createTaskExecutor");
        TaskExecutorModel model = createTaskExecutorModel();
        TaskExecutor taskExecutor = TaskExecutor.getInstance(model);
        taskExecutor.setTaskCallbacks(this);
        return taskExecutor;
    }

    private TaskExecutorModel createTaskExecutorModel() {
        // Reads the image URI from the stream extra of the launching share intent.
        ShareCompat.IntentReader reader = ShareCompat.IntentReader.from(this);
        Uri imageUri = reader.getStream();
        // Without a stream there is nothing to load, so no model is built and null is returned.
        if (imageUri == null) {
            return null;
        }

        Context ctx = getApplicationContext();
        // Per-image memory budget supplied by MemoryInfoUtil, passed on to the model.
        long maxBytesPerImage = MemoryInfoUtil.getDashMaxBytesPerImage(ctx);
        File cacheDir = getExternalCacheDir();
        // The image view's maximum width becomes the model's view length limit, so imageView must
        // already be bound here.
        int imageViewMaxWidth = Util.getViewMaxWidth(imageView);

        TaskExecutorModel model = new TaskExecutorModel();
        model.setImgUri(imageUri);
        model.setMaxBytesPerImage(maxBytesPerImage);
        model.setCacheDirPath(cacheDir.getPath());
        model.setViewMaxLen(imageViewMaxWidth);

        return model;
    }

    private void setEnabled(MenuItem menuItem, boolean enabled) {
        menuItem.setEnabled(enabled);
    }


    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        Log.d(tag, "onConfigurationChanged");
        // Invalidates the options menu so it is rebuilt for the new configuration.
        supportInvalidateOptionsMenu();
    }

    @Override
    public void finish() {
        super.finish();
        // Applies the same fade pair used when opening the crop screen.
        overridePendingTransition(R.anim.pannel_fade_in, R.anim.pannel_fade_out);
    }

    /*
     * Glue code to button click events.
     */
    public void onEffectsGroupClicked(View view) {
        // While filter controls are visible, effect clicks are ignored, so a second filter cannot
        // start in the middle of an edit.
        if (!controlViewManager.areContainersVisible()) {
            if (view.getId() == R.id.action_crop) {
                // Crop skips filter setup; it caches the bitmap to a file first and continues in
                // onBitmapCached.
                onStartCropActivity();
            } else {
                // The view id picks the filter, the routine and the control layout; it must be one
                // of the eight ids handled by createFilter, createRoutine and getFilterConfig,
                // which give null for any other id.
                int filterId = view.getId();
                currentFilter = createFilter(filterId);
                currentRoutine = createRoutine(filterId);
                filterSetup(view.getId(), currentFilter);
            }
        }
    }

    /**
     * Replaces the current control manager with one built for this filter and shows its
     * containers.
     */
    private void filterSetup(int filterID, Filter filter) {
        controlViewManager = getFilterConfig(filterID, filter);
        controlViewManager.showFilterControls(shortFadeInAnimation);
        // When the filter's starting amount already changes the image, an adjust pass runs at once
        // so the preview matches the controls.
        if (getFilter().isDefaultAmountAltering() && getFilter().isNewAmountDifferent()) {
            filter();
        }
        // Edit mode begins only after the controls are shown, switching back handling to the
        // edit-mode state.
        onEditModeStarted();
    }

    /**
     * A fresh filter is made on every click, so amounts from a previous edit never carry over.
     */
    private Filter createFilter(int filterID) {
        AbstractFilter filter = null;
        switch (filterID) {
            case R.id.eg_exposure:
                filter = new BrightnessExposure();
                break;
            case R.id.eg_contrast:
                filter = new Contrast();
                break;
            case R.id.eg_saturation:
                filter = new Saturation();
                break;
            case R.id.eg_temperature:
                filter = new Temperature();
                break;
            case R.id.eg_sharpen:
                filter = new SharpenV2(getApplicationContext());
                break;
            case R.id.shoes_sepia:
                filter = new Sepia();
                break;
            case R.id.shoes_fade:
                filter = new Fade();
                break;
            case R.id.shoes_vignette:
                filter = new Vignette();
                break;
        }
        return filter;
    }

    /**
     * The four tone adjustments share the plain routine; sharpen, sepia, fade and vignette use the
     * routine with preprocessing, and these are exactly the four configs that also queue a
     * CommandFilterPreprocess.
     */
    private FilterRoutine createRoutine(int filterID) {
        FilterRoutine routine = null;
        switch (filterID) {
            case R.id.eg_exposure:
                routine = AdjustBackedBitmapRoutine.getInstance();
                break;
            case R.id.eg_contrast:
                routine = AdjustBackedBitmapRoutine.getInstance();
                break;
            case R.id.eg_saturation:
                routine = AdjustBackedBitmapRoutine.getInstance();
                break;
            case R.id.eg_temperature:
                routine = AdjustBackedBitmapRoutine.getInstance();
                break;
            case R.id.eg_sharpen:
                routine = AdjustBackedBitmapRoutineWithPreProcess.getInstance();
                break;
            case R.id.shoes_sepia:
                routine = AdjustBackedBitmapRoutineWithPreProcess.getInstance();
                break;
            case R.id.shoes_fade:
                routine = AdjustBackedBitmapRoutineWithPreProcess.getInstance();
                break;
            case R.id.shoes_vignette:
                routine = AdjustBackedBitmapRoutineWithPreProcess.getInstance();
                break;
        }
        return routine;
    }

    /**
     * The casts hold because createFilter built the filter from the same id, e.g. eg_contrast
     * always yields a Contrast.
     */
    private ControlViewManager getFilterConfig(int filterId, Filter filter) {
        ControlViewManager controlViewManager = null;
        switch (filterId) {
            case R.id.eg_exposure:
                controlViewManager = createExposureConfig((BrightnessExposure) filter);
                break;
            case R.id.eg_contrast:
                controlViewManager = createContrastConfig((Contrast) filter);
                break;
            case R.id.eg_saturation:
                controlViewManager = createSaturationConfig((Saturation) filter);
                break;
            case R.id.eg_temperature:
                controlViewManager = createTemperatureConfig((Temperature) filter);
                break;

            case R.id.eg_sharpen:
                controlViewManager = createSharpnessConfig((SharpenV2) filter);
                break;
            case R.id.shoes_sepia:
                controlViewManager = createSepiaConfig((Sepia) filter);
                break;
            case R.id.shoes_fade:
                controlViewManager = createFadeConfig((Fade) filter);
                break;
            case R.id.shoes_vignette:
                controlViewManager = createVignetteConfig((Vignette) filter);
                break;
        }
        return controlViewManager;
    }

    /**
     * Builds a midpoint seekbar with a 0 to 255 filter scale, a progress container that only
     * downsamples before editing, and a title; the returned manager holds only the seekbar and
     * title containers.
     */
    private ControlViewManager createContrastConfig(Contrast filter) {
        /* Filter Models */
        FilterProgressModel filterModel = filter.getFilterProgressModel();

        ControlSeekBarModel controlModel;
        ControlTameplate2Container container;
        ProgressTransformer viewToFilterTransformer;
        CommandMidPointSeekBarInit cmdInit;
        CommandMidPointSeekBarUpdate cmdUpdate;

        /*Ajusting view container*/
        controlModel = new ControlSeekBarModel()
                .setMax(SEEKBAR_MAX_PROGRESS)
                .setKeyProgressIncrement(SEEKBAR_KEY_PROGRESS_INCREMENT)
                .setProgress(0);

        /*Init Commands*/
        cmdInit = new CommandMidPointSeekBarInit(controlModel);

        /*Update Commands */
        cmdUpdate = new CommandMidPointSeekBarUpdate(filterModel);

        // Maps seekbar progress to the filter scale: 20 gives 20 / 50 * 255 = 102, and 50 gives
        // 255; the cast truncates, so 25 gives 127, not 128.
        viewToFilterTransformer = new ProgressTransformer() {
            @Override
            public int transform(int filterModelProgress) {
                float ans = (filterModelProgress / (float) EditDashboard.SEEKBAR_MAX_PROGRESS) * 255;
                return (int) ans;
            }
        };

        cmdUpdate.setTransformer(viewToFilterTransformer);


        // Each config looks up the same fixed containers by id, so all filters share one seekbar
        // slot, one progress slot and one title slot.
        container = (ControlTameplate2Container) findViewById(R.id.control_tameplate_container2);
        container.addControl(R.layout.control_midpoint_seekbar_view);
        // Assumes the control just added sits at index 0 of the container.
        container.getControlAt(0).getPresenter().init(cmdInit, cmdUpdate);


        /* Progress Container */
        ControlSingleContainer progressContainer = (ControlSingleContainer) findViewById(R.id.control_single_container_full_screen);
        progressContainer.addControl(R.layout.control_preprocess_view);
        // Contrast only needs the downsampling step before editing; no filter-specific
        // preprocessing is queued.
        TaskExecutor.ExecutorCommandComposite preProcCmd = new TaskExecutor.ExecutorCommandComposite();
        preProcCmd.addCommand(new TaskExecutor.CommandDownSampleStrategy(taskExecutor));
        CommandPreprocessInit initCommand = new CommandPreprocessInit(preProcCmd);
        // The progress control gets an init command only; it has no update command.
        progressContainer.getControl().getPresenter().init(initCommand, null);

        /* Title Container */
        ControlSingleContainer topContainer = createTitleConfig(R.string.text_filter_contrast);

        // The progress container is not added to the manager, so hideFilterControls leaves it
        // alone.
        return new ControlViewManager().addView(container).addView(topContainer);
    }

    /**
     * Shared by all eight configs; it only changes the title string shown in the top container.
     */
    private ControlSingleContainer createTitleConfig(int titleId) {
        /* Title Container */
        ControlSingleContainer topContainer = (ControlSingleContainer) findViewById(R.id.control_top_single_container);
        topContainer.addControl(R.layout.control_title_bar);
        CommandTitleInit cmdTitleInit = new CommandTitleInit(titleId);
        topContainer.getControl().getPresenter().init(cmdTitleInit, null);
        return topContainer;
    }

    /**
     * Same layout as contrast, but the filter scale is 0 to 100, so seekbar 10 becomes 20.
     */
    private ControlViewManager createSaturationConfig(Saturation filter) {
        FilterProgressModel filterModel = filter.getFilterProgressModel();

        ControlSeekBarModel controlModel;
        ControlTameplate2Container container;

        ProgressTransformer viewToFilterTransformer;

        controlModel = new ControlSeekBarModel()
                .setMax(SEEKBAR_MAX_PROGRESS)
                .setKeyProgressIncrement(SEEKBAR_KEY_PROGRESS_INCREMENT)
                .setProgress(0);


        viewToFilterTransformer = new ProgressTransformer() {
            @Override
            public int transform(int filterModelProgress) {
                /*       sat (SeekBar View)      val
                 *            0    <----->         0
                 *            25   <----->         50
                 *            50   <----->        100
                 * */
                float ans = (filterModelProgress / (float) EditDashboard.SEEKBAR_MAX_PROGRESS) * 100;
                return (int) ans;
            }
        };

        CommandMidPointSeekBarInit cmdInit = new CommandMidPointSeekBarInit(controlModel);
        CommandMidPointSeekBarUpdate cmdUpdate = new CommandMidPointSeekBarUpdate(filterModel);
        cmdUpdate.setTransformer(viewToFilterTransformer);

        container = (ControlTameplate2Container) findViewById(R.id.control_tameplate_container2);
        container.addControl(R.layout.control_midpoint_seekbar_view);
        container.getControlAt(0).getPresenter().init(cmdInit, cmdUpdate);

        /* Progress Container */
        ControlSingleContainer progressContainer = (ControlSingleContainer) findViewById(R.id.control_single_container_full_screen);
        progressContainer.addControl(R.layout.control_preprocess_view);
        TaskExecutor.ExecutorCommandComposite preProcCmd = new TaskExecutor.ExecutorCommandComposite();
        preProcCmd.addCommand(new TaskExecutor.CommandDownSampleStrategy(taskExecutor));
        CommandPreprocessInit initCommand = new CommandPreprocessInit(preProcCmd);
        progressContainer.getControl().getPresenter().init(initCommand, null);

        /* Title Container */
        ControlSingleContainer topContainer = createTitleConfig(R.string.text_filter_saturation);

        return new ControlViewManager()
                .addView(container).addView(topContainer);
    }

    private ControlViewManager createTemperatureConfig(Temperature filter) {
        // Temperature exposes its progress model through getModel rather than
        // getFilterProgressModel.
        FilterProgressModel filterModel = filter.getModel();

        ControlSeekBarModel controlModel;
        ControlTameplate2Container container;

        ProgressTransformer viewToFilterTransformer;

        controlModel = new ControlSeekBarModel()
                .setMax(SEEKBAR_MAX_PROGRESS)
                .setKeyProgressIncrement(SEEKBAR_KEY_PROGRESS_INCREMENT)
                .setProgress(0);

        viewToFilterTransformer = new ProgressTransformer() {
            @Override
            public int transform(int filterModelProgress) {
                // Scale 127: progress 50 gives 127, and 25 gives 63 because 63.5 is truncated.
                float ans = (filterModelProgress / (float) EditDashboard.SEEKBAR_MAX_PROGRESS) * 127;
                return (int) ans;
            }
        };

        CommandMidPointSeekBarInit cmdInit = new CommandMidPointSeekBarInit(controlModel);
        CommandMidPointSeekBarUpdate cmdUpdate = new CommandMidPointSeekBarUpdate(filterModel);
        cmdUpdate.setTransformer(viewToFilterTransformer);
        container = (ControlTameplate2Container) findViewById(R.id.control_tameplate_container2);
        container.addControl(R.layout.control_midpoint_seekbar_view);
        container.getControlAt(0).getPresenter().init(cmdInit, cmdUpdate);

        /* Progress Container */
        ControlSingleContainer progressContainer = (ControlSingleContainer) findViewById(R.id.control_single_container_full_screen);
        progressContainer.addControl(R.layout.control_preprocess_view);
        TaskExecutor.ExecutorCommandComposite preProcCmd = new TaskExecutor.ExecutorCommandComposite();
        preProcCmd.addCommand(new TaskExecutor.CommandDownSampleStrategy(taskExecutor));
        CommandPreprocessInit initCommand = new CommandPreprocessInit(preProcCmd);
        progressContainer.getControl().getPresenter().init(initCommand, null);

        /* Title Container */
        ControlSingleContainer topContainer = createTitleConfig(R.string.text_filter_temperature);

        return new ControlViewManager()
                .addView(container).addView(topContainer);
    }

    /**
     * Same layout as contrast with a 0 to 63 filter scale.
     */
    private ControlViewManager createExposureConfig(BrightnessExposure filter) {
        FilterProgressModel filterModel = filter.getFilterProgressModel();

        ControlSeekBarModel controlModel;
        ControlTameplate2Container container;

        ProgressTransformer viewToFilterTransformer;

        controlModel = new ControlSeekBarModel()
                .setMax(SEEKBAR_MAX_PROGRESS)
                .setKeyProgressIncrement(SEEKBAR_KEY_PROGRESS_INCREMENT)
                .setProgress(0);

        CommandMidPointSeekBarInit cmdInit = new CommandMidPointSeekBarInit(controlModel);
        CommandMidPointSeekBarUpdate cmdUpdate = new CommandMidPointSeekBarUpdate(filterModel);

        viewToFilterTransformer = new ProgressTransformer() {
            @Override
            public int transform(int filterModelProgress) {
                // Examples: 50 gives 63, 25 gives 31 (31.5 truncated), 10 gives 12 (12.6
                // truncated).
                float ans = (filterModelProgress / (float) EditDashboard.SEEKBAR_MAX_PROGRESS) * 63;
                return (int) ans;
            }
        };

        cmdUpdate.setTransformer(viewToFilterTransformer);


        container = (ControlTameplate2Container) findViewById(R.id.control_tameplate_container2);
        container.addControl(R.layout.control_midpoint_seekbar_view);
        container.getControlAt(0).getPresenter().init(cmdInit, cmdUpdate);

        /* Progress Container */
        ControlSingleContainer progressContainer = (ControlSingleContainer) findViewById(R.id.control_single_container_full_screen);
        progressContainer.addControl(R.layout.control_preprocess_view);
        TaskExecutor.ExecutorCommandComposite preProcCmd = new TaskExecutor.ExecutorCommandComposite();
        preProcCmd.addCommand(new TaskExecutor.CommandDownSampleStrategy(taskExecutor));
        CommandPreprocessInit initCommand = new CommandPreprocessInit(preProcCmd);
        progressContainer.getControl().getPresenter().init(initCommand, null);

        /* Title Container */
        ControlSingleContainer topContainer = createTitleConfig(R.string.text_filter_exposure);

        return new ControlViewManager()
                .addView(container).addView(topContainer);
    }

    /**
     * Uses a plain seekbar rather than a midpoint one; before editing it downsamples and then runs
     * the sepia filter's own preprocessing.
     */
    private ControlViewManager createSepiaConfig(Sepia filter) {
        /* Filter Models */
        FilterProgressModel filterModel = filter.getFilterProgressModel();

        ControlSeekBarModel controlModel;
        ControlTameplate2Container container;

        ProgressTransformer viewToFilterTransformer;

        controlModel = new ControlSeekBarModel()
                .setMax(SEEKBAR_MAX_PROGRESS)
                .setKeyProgressIncrement(SEEKBAR_KEY_PROGRESS_INCREMENT)
                .setProgress(0);

        viewToFilterTransformer = new ProgressTransformer() {
            @Override
            public int transform(int filterModelProgress) {
                float ans = (filterModelProgress / (float) EditDashboard.SEEKBAR_MAX_PROGRESS) * 255;
                return (int) ans;
            }
        };

        CommandSeekBarInit cmdInit = new CommandSeekBarInit(controlModel);
        CommandSeekBarUpdate cmdUpdate = new CommandSeekBarUpdate(filterModel);
        cmdUpdate.setTransformer(viewToFilterTransformer);

        container = (ControlTameplate2Container) findViewById(R.id.control_tameplate_container2);
        container.addControl(R.layout.control_seekbar_view);
        container.getControlAt(0).getPresenter().init(cmdInit, cmdUpdate);

        /* Progress Container */
        ControlSingleContainer progressContainer = (ControlSingleContainer) findViewById(R.id.control_single_container_full_screen);
        progressContainer.addControl(R.layout.control_preprocess_view);
        TaskExecutor.ExecutorCommandComposite preProcCmd = new TaskExecutor.ExecutorCommandComposite();
        preProcCmd.addCommand(new TaskExecutor.CommandDownSampleStrategy(taskExecutor));
        // This step pairs with the preprocess routine chosen for sepia in createRoutine.
        preProcCmd.addCommand(new TaskExecutor.CommandFilterPreprocess(taskExecutor, filter));
        CommandPreprocessInit initCommand = new CommandPreprocessInit(preProcCmd);
        progressContainer.getControl().getPresenter().init(initCommand, null);

        /* Title Container */
        ControlSingleContainer topContainer = createTitleConfig(R.string.text_filter_sepia);

        return new ControlViewManager()
                .addView(container).addView(topContainer);
    }

    /**
     * Plain seekbar on a 0 to 255 scale; preprocessing uses the no-sampling strategy and then the
     * filter's own preprocess step.
     */
    private ControlViewManager createSharpnessConfig(SharpenV2 filter) {
        /* Filter Models */
        FilterProgressModel filterModel = filter.getFilterProgressModel();


        /* View Models */
        ControlSeekBarModel controlModel;

        /* Containers */
        ControlTameplate2Container container;

        /*Ajusting view container*/

        controlModel = new ControlSeekBarModel()
                .setMax(SEEKBAR_MAX_PROGRESS)
                .setKeyProgressIncrement(SEEKBAR_KEY_PROGRESS_INCREMENT)
                .setProgress(0);

        ProgressTransformer viewToFilterTransformer;
        viewToFilterTransformer = new ProgressTransformer() {
            @Override
            public int transform(int filterModelProgress) {
                float ans = (filterModelProgress / (float) EditDashboard.SEEKBAR_MAX_PROGRESS) * 255;
                return (int) ans;
            }
        };

        /*Init Commands*/
        CommandSeekBarInit cmdInit = new CommandSeekBarInit(controlModel);

        /*Update Commands */
        CommandSeekBarUpdate cmdUpdate = new CommandSeekBarUpdate(filterModel);
        cmdUpdate.setTransformer(viewToFilterTransformer);

        container = (ControlTameplate2Container) findViewById(R.id.control_tameplate_container2);
        container.addControl(R.layout.control_seekbar_view);

        container.getControlAt(0).getPresenter().init(cmdInit, cmdUpdate);

        /* Progress Container */
        ControlSingleContainer progressContainer = (ControlSingleContainer) findViewById(R.id.control_single_container_full_screen);
        progressContainer.addControl(R.layout.control_preprocess_view);
        TaskExecutor.ExecutorCommandComposite preProcCmd = new TaskExecutor.ExecutorCommandComposite();
        // Unlike the four tone filters and sepia, sharpening queues the no-sampling strategy.
        preProcCmd.addCommand(new TaskExecutor.CommandNoSampleStrategy(taskExecutor));
        preProcCmd.addCommand(new TaskExecutor.CommandFilterPreprocess(taskExecutor, filter));
        CommandPreprocessInit initCommand = new CommandPreprocessInit(preProcCmd);
        progressContainer.getControl().getPresenter().init(initCommand, null);

        /* Title Container */
        ControlSingleContainer topContainer = createTitleConfig(R.string.text_filter_sharpness);

        return new ControlViewManager()
                .addView(container).addView(topContainer);
    }

    /**
     * Same shape as the sharpness config: plain seekbar, 0 to 255, no sampling, then the filter's
     * preprocess step.
     */
    private ControlViewManager createFadeConfig(Fade filter) {
        FilterProgressModel filterModel = filter.getModel();

        ControlSeekBarModel controlModel;
        ControlTameplate2Container container;

        controlModel = new ControlSeekBarModel()
                .setMax(SEEKBAR_MAX_PROGRESS)
                .setKeyProgressIncrement(SEEKBAR_KEY_PROGRESS_INCREMENT)
                .setProgress(0);

       ProgressTransformer viewToFilterTransformer;
       viewToFilterTransformer = new ProgressTransformer() {
            @Override
            public int transform(int filterModelProgress) {
                float ans = (filterModelProgress / (float) EditDashboard.SEEKBAR_MAX_PROGRESS) * 255;
                return (int) ans;
            }
        };

        /*Init Commands*/
        CommandSeekBarInit cmdInit = new CommandSeekBarInit(controlModel);

        /*Update Commands */
        CommandSeekBarUpdate cmdUpdate = new CommandSeekBarUpdate(filterModel);
        cmdUpdate.setTransformer(viewToFilterTransformer);

        container = (ControlTameplate2Container) findViewById(R.id.control_tameplate_container2);
        container.addControl(R.layout.control_seekbar_view);

        container.getControlAt(0).getPresenter().init(cmdInit, cmdUpdate);

        /* Progress Container */
        ControlSingleContainer progressContainer = (ControlSingleContainer) findViewById(R.id.control_single_container_full_screen);
        progressContainer.addControl(R.layout.control_preprocess_view);
        TaskExecutor.ExecutorCommandComposite preProcCmd = new TaskExecutor.ExecutorCommandComposite();
        preProcCmd.addCommand(new TaskExecutor.CommandNoSampleStrategy(taskExecutor));
        preProcCmd.addCommand(new TaskExecutor.CommandFilterPreprocess(taskExecutor, filter));
        CommandPreprocessInit initCommand = new CommandPreprocessInit(preProcCmd);
        progressContainer.getControl().getPresenter().init(initCommand, null);

        /* Title Container */
        ControlSingleContainer topContainer = createTitleConfig(R.string.text_filter_fade);

        return new ControlViewManager().addView(container).addView(topContainer);
    }

    private ControlViewManager createVignetteConfig(Vignette filter) {
        // The vignette filter receives the application context before its model is read and before
        // any preprocessing is queued.
        filter.setContext(getApplicationContext());


        /* Filter Models */
        FilterProgressModel filterModel = filter.getModel();

        /* View Models */
        ControlSeekBarModel controlModel;

        /* Containers */
        ControlTameplate2Container container;

        controlModel = new ControlSeekBarModel()
                .setMax(SEEKBAR_MAX_PROGRESS)
                .setKeyProgressIncrement(SEEKBAR_KEY_PROGRESS_INCREMENT)
                .setProgress(0);


        // Progress 40 maps to 40 / 50 * 255 = 204.
        ProgressTransformer viewToFilterTransformer;
        viewToFilterTransformer = new ProgressTransformer() {
            @Override
            public int transform(int filterModelProgress) {
                float ans = (filterModelProgress / (float) EditDashboard.SEEKBAR_MAX_PROGRESS) * 255;
                return (int) ans;
            }
        };
        CommandSeekBarInit cmdInit = new CommandSeekBarInit(controlModel);
        CommandSeekBarUpdate cmdUpdate = new CommandSeekBarUpdate(filterModel);
        cmdUpdate.setTransformer(viewToFilterTransformer);


        container = (ControlTameplate2Container) findViewById(R.id.control_tameplate_container2);
        container.addControl(R.layout.control_seekbar_view);

        container.getControlAt(0).getPresenter().init(cmdInit, cmdUpdate);

        /* Progress Container */
        ControlSingleContainer progressContainer = (ControlSingleContainer) findViewById(R.id.control_single_container_full_screen);
        progressContainer.addControl(R.layout.control_preprocess_view);
        TaskExecutor.ExecutorCommandComposite preProcCmd = new TaskExecutor.ExecutorCommandComposite();
        preProcCmd.addCommand(new TaskExecutor.CommandNoSampleStrategy(taskExecutor));
        preProcCmd.addCommand(new TaskExecutor.CommandFilterPreprocess(taskExecutor, filter));
        CommandPreprocessInit initCommand = new CommandPreprocessInit(preProcCmd);
        progressContainer.getControl().getPresenter().init(initCommand, null);

        /* Title Container */
        ControlSingleContainer topContainer = createTitleConfig(R.string.text_filter_vignette);

        return new ControlViewManager()
                .addView(container).addView(topContainer);
    }

    /**
     * Called with the cached file after a share request; the MIME type follows the executor's
     * compress format, so the receiving app sees the real encoding.
     */
    public void share(File file) {
        Util.logShareEvent();
        Uri uri = getUriFromFile(file);
        Bitmap.CompressFormat compressFormat = taskExecutor.getCompressFormat();
        String mimeType = ImageFileUtil.toMimeType(compressFormat);
        Intent shareIntent = createShareIntent(uri, mimeType);
        startActivity(shareIntent);
    }

    private Uri getUriFromFile(File file) {
        Context context = getApplicationContext();
        Uri uri;
        // Below KitKat a plain file URI is shared; from KitKat on a FileProvider content URI is
        // built with the app's configured authority.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            uri = Uri.fromFile(file);
        } else {
            uri = FileProvider.getUriForFile(context, BuildConfig.FILES_AUTHORITY, file);
        }
        return uri;
    }

    private Intent createShareIntent(Uri uri, String mimeType) {
        Intent shareIntent = ShareCompat.IntentBuilder.from(this)
                .setStream(uri)
                .setType(mimeType)
                .getIntent();

        // Lets the receiving app read the content URI without holding storage permission.
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return shareIntent;
    }

    private void onStartCropActivity() {
        // The crop command is handed back in onBitmapCached with the cached file, which then runs
        // it against this activity.
        taskExecutor.execCacheTask(new PostCacheCropCommand());
    }

    /**
     * Frees the output bitmaps before UCrop opens, since the crop screen loads its own copy;
     * onImageCropCanceled rebuilds them if the user backs out.
     */
    public void startCropActivity(File file) {
        imageViewState.onCropStarted(this);
        taskExecutor.getBitmapModel().recycleOutputBitmaps();

        File cacheDir = new File(taskExecutor.getTaskExecutorModel().getCacheDirPath());
        // The crop result goes to a new cache file with the same extension as the loaded image.
        File destImageFile = ImageFileManager.createFile(cacheDir, taskExecutor.getTaskExecutorModel().getImageFileExtension());

        Uri sourceUri = Uri.fromFile(file);
        Uri destinationUri = Uri.fromFile(destImageFile);

        UCrop uCrop = UCrop.of(sourceUri, destinationUri);
        setCropConfig(uCrop);
        uCrop.getIntent(getApplicationContext()).setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        // The result arrives in onActivityResult under UCrop.REQUEST_CROP.
        uCrop.start(this);
        overridePendingTransition(R.anim.pannel_fade_in, R.anim.pannel_fade_out);
    }

    /**
     * Restores the screen after a cancelled crop by showing the input bitmap again and recreating
     * the outputs recycled in startCropActivity.
     */
    private void onImageCropCanceled() {
        BitmapModel bitmapModel = taskExecutor.getBitmapModel();
        Bitmap bitmapIn = bitmapModel.getBitmapIn();
        displayBitmap(bitmapIn);
        bitmapModel.createOutputBitmaps(bitmapIn);
    }

    private void onImageCropped(Intent data) {
        // Clears the view before the new image replaces the old one; onImageAdded displays the
        // result and recycles the old bitmap.
        displayBitmap(null);

        Uri resultUri = UCrop.getOutput(data);
        longProcessingStarted();
        taskExecutor.execAddImageTask(resultUri.getPath());
    }

    /**
     * Keeps the cropped file in the same format and quality as saving, and caps both result sides
     * at the image's longer side, e.g. 4000x3000 allows at most 4000x4000.
     */
    private void setCropConfig(UCrop uCrop) {
        Bitmap bm = taskExecutor.getImage();
        Bitmap.CompressFormat compressFormat = taskExecutor.getCompressFormat();

        int maxSize = Math.max(bm.getWidth(), bm.getHeight());
        UCrop.Options op = new UCrop.Options();

        op.setCompressionFormat(compressFormat);
        op.setCompressionQuality(BitmapUtil.DEFAULT_COMPRESSION_QUALITY);
        // Same gesture mode on all three crop tabs
        op.setAllowedGestures(1, 1, 1);

        op.setToolbarWidgetColor(cropToolbarWidgetColor);
        op.setToolbarColor(cropToolBarColor);
        op.setActiveWidgetColor(cropToolBarColor);
        op.setToolbarTitle(cropActivityTitle);
        op.setStatusBarColor(cropStatusBarColor);

        uCrop.withMaxResultSize(maxSize, maxSize);
        uCrop.withOptions(op);
    }

    private void onEditModeStarted() {
        imageViewState.onEditModeStarted(this);
        // From now on a back press is handled by the edit-mode state.
        backActionState = new EditModeBackActionState();
    }

    /* Commands  for edit mode */
    public void applyFilter() {
        // Edit mode ends first so the controls fade out; only a filter whose last amount changed
        // the original image needs the apply task, otherwise the unchanged input bitmap is shown
        // again.
        onEditModeFinished();
        if (currentFilter.isLastAmountAlteringOriginalImage()) {
            longProcessingStarted();
            taskExecutor.execApplyFilterTask(currentFilter, currentRoutine);
        } else {
            displayBitmap(getBitmapModel().getBitmapIn());
        }
    }

    public void cancelFilter() {
        // Same branching as applyFilter, but the cancel task runs without the progress overlay.
        onEditModeFinished();
        if ( currentFilter.isLastAmountAlteringOriginalImage() ) {
            taskExecutor.execCancelFilterTask(currentFilter, currentRoutine);
        } else {
            displayBitmap(getBitmapModel().getBitmapIn());
        }
    }

    /**
     * Hides the controls of the manager built in filterSetup and returns back handling to the
     * main-screen state.
     */
    private void onEditModeFinished() {
        imageViewState.onEditModeFinished(this);
        backActionState = new MainScreenBackActionState();
        controlViewManager.hideFilterControls(shortFadeOutAnimation);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d(tag, "onActivityResult");
        // Only crop results are handled; a cancelled crop restores the image only if an input
        // bitmap still exists.
        if (requestCode == UCrop.REQUEST_CROP && resultCode == RESULT_OK) {
            onImageCropped(data);
        } else if (requestCode == UCrop.REQUEST_CROP && resultCode == RESULT_CANCELED && hasBitmapIn()) {
            onImageCropCanceled();
        }
    }

    /**
     * True when the executor's bitmap model still holds an input bitmap.
     */
    private boolean hasBitmapIn() {
        BitmapModel bitmapModel = taskExecutor.getBitmapModel();
        Bitmap bitmapIn = bitmapModel.getBitmapIn();
        return bitmapIn != null;
    }

    /* TaskExecutor.TaskCallBacks*/
    @Override
    public void onPreExecute() {
        taskStarted = true;
    }

    @Override
    public void onPostExecute() {
        taskStarted = false;
    }

    /**
     * The animation is attached to the image view after the bitmap is set, so the fade shows the
     * new image.
     */
    private void displayBitmapWithAnimation(Bitmap bitmap, Animation animation) {
        displayBitmap(bitmap);
        imageView.setAnimation(animation);
        animation.start();
    }

    @Override
    public void onDisplayBitmap(Bitmap bitmap) {
        displayBitmap(bitmap);
    }

    /**
     * Passing null clears the view; the drawable is cleared before the new bitmap is set.
     */
    public void displayBitmap(Bitmap bitmap) {
        imageView.setImageDrawable(null);
        imageView.setImageBitmap(bitmap);
    }

    /**
     * After this, imageView is null until setImageView supplies another view; onDestroy checks for
     * that.
     */
    @Override
    public void onDetachImageView() {
        imageViewContainer.removeView(imageView);
        imageView = null;
    }

    @Override
    public void onError(int stringId) {
        onError(getString(stringId));
    }

    /**
     * Used for errors the screen cannot recover from: the message is shown and the activity
     * closes.
     */
    @Override
    public void onErrorNoBackup(int stringID) {
        onError(getString(stringID));
        finish();
    }

    private void onError(String message) {
        // Uses the application context, so the toast does not depend on this activity.
        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onSaved(String scanPath) {
        File savedImageFile = new File(scanPath);
        Uri savedFileUri = Uri.fromFile(savedImageFile);
        Intent fileScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, savedFileUri);
        sendBroadcast(fileScanIntent);

        setupShareMode();
    }

    /**
     * Swaps both state objects first so back presses and image-view events already follow share
     * mode while the share layout is inflated and slid in.
     */
    private void setupShareMode() {
        backActionState = new ShareModeBackActionState();
        imageViewState = new ShareScreenImageViewState();

        ViewGroup layoutTarget = (ViewGroup) findViewById(R.id.ed_main_layout_share_base);

        LayoutInflater.from(this).inflate(R.layout.edit_dashboard_share_layout, layoutTarget, true);

        layoutTarget.startAnimation(shareViewAnimation);
    }

    @Override
    public void onFilterApplied(Filter filter, Bitmap newBitmap) {
        String operationDescription = filter.toString();
        onImageOperationApplied(operationDescription);
        longProcessingFinished();
    }

    /**
     * Any recorded operation makes revert available.
     */
    private void onImageOperationApplied(String operationDescription) {
        OperationHistory operationHistory = getOperationHistory();
        operationHistory.add(operationDescription);
        setEnabled(reset_item, true);
    }

    @Override
    public void onBitmapCached(PostCacheCommand postCacheCommand, File imageFile) {
        postCacheCommand.execute(this, imageFile);
    }

    /**
     * First display after loading: the image fades in, then the bottom tools and main toolbar
     * appear.
     */
    @Override
    public void onImageLoaded(Bitmap bitmap) {

        displayBitmapWithAnimation(bitmap, shortFadeInAnimation);
        // Show bottom panel and main toolbar
        showDashBottomPanels();
        showPanelWithAnimation(mainToolbar);

        longProcessingFinished();
    }

    @Override
    public void onImageReset(Bitmap newBitmap) {
        displayBitmap(newBitmap);
        getOperationHistory().clear();
        setEnabled(reset_item, false);
    }

    @Override
    public void onCompareTaskFinished(Bitmap originalBitmap) {
        // The compare result is handled by the current image-view state.
        imageViewState.onCompareTaskFinished(this);
    }

    @Override
    public void onImageAdded(Bitmap newBitmap, Bitmap oldBitmap) {
        String operationDescription = getNewBitmapSizeOperationDesc(newBitmap, oldBitmap);
        onImageOperationApplied(operationDescription);
        displayBitmap(newBitmap);
        longProcessingFinished();
        //Manual Recycle
        BitmapUtil.myBitmapRecycle(oldBitmap);
    }

    private String getNewBitmapSizeOperationDesc(Bitmap newBitmap, Bitmap oldBitmap) {
        // Produces a history entry listing both dimensions, e.g. "newBitmap: " and "oldBitmap: "
        // lines with the values from BitmapUtil.getDimensions.
        return "\nNewBitmapSize\n "
                + "newBitmap: " + BitmapUtil.getDimensions(newBitmap) + "\n "
                + "oldBitmap: " + BitmapUtil.getDimensions(oldBitmap) + "\n";
    }

    private void showDashBottomPanels() {
        showPanelWithAnimation(bottomToolsLayout);
    }

    /**
     * The animation is started before the view is made visible, so it fades in rather than popping
     * in.
     */
    private void showPanelWithAnimation(View view) {
        view.startAnimation(shortFadeInAnimation);
        view.setVisibility(View.VISIBLE);
    }

    /**
     * The loader, reset, save and cache tasks each pair a progress start in their pre callback
     * with a finish in their post callback.
     */
    @Override
    public void onPreLoaderTask() {
        longProcessingStarted();
    }

    @Override
    public void onPostLoaderTask() {
        longProcessingFinished();
    }

    @Override
    public void onPreResetTask() {
        longProcessingStarted();
    }

    @Override
    public void onPostResetTask() {
        longProcessingFinished();
    }

    @Override
    public void onPreSaveTask() {
        longProcessingStarted();
    }

    @Override
    public void onPostSaveTask() {
        longProcessingFinished();
    }

    @Override
    public void onPreCacheTask() {
        longProcessingStarted();
    }

    @Override
    public void onPostCacheTask() {
        longProcessingFinished();
    }

    @Override
    public void onPostPreProcessTask() {
        longProcessingFinished();
    }

    /**
     * Puts a progress-bar control into the full-screen container; completion is signalled only
     * through processingFinishedListener, and nothing here removes the control.
     */
    private void longProcessingStarted() {
        ControlSingleContainer progressContainer = (ControlSingleContainer) findViewById(R.id.control_single_container_full_screen);
        progressContainer.addControl(R.layout.control_preprocess_view);
        progressContainer.getControl().getPresenter().init(new CommandProgressBarInit(), null);
    }

    private void longProcessingFinished() {
        if ( processingFinishedListener != null ) {
            processingFinishedListener.onProcessingFinished();
        }
    }

    /**
     * Runs one adjust pass with the current filter and routine, so an effect must have been chosen
     * first.
     */
    public void filter() {
        taskExecutor.execAdjustTask(currentFilter, currentRoutine);
    }

    public void onShare() {
        // Sharing first caches the image to a file; the share command then calls share with that
        // file.
        taskExecutor.execCacheTask(new PostCacheShareCommand());
    }

    public void executeResetTask() {
        taskExecutor.execResetTask(getApplicationContext());
    }

    public void executePreProcess(TaskExecutor.ExecutorCommand command) {
        // Runs a preprocess command, such as the composites built in the filter configs, on the
        // executor.
        taskExecutor.execPreProcess(command);
    }

    public void executeCompareTask() {
        taskExecutor.execCompareTask(getApplicationContext());
    }

    /* TaskExecutorModel Getters */
    public BitmapModel getBitmapModel() {
        // These getters delegate to taskExecutor, so they work only after the loader task has
        // created it.
        return taskExecutor.getBitmapModel();
    }

    public BitmapModel getAdjustableModel() {
        return taskExecutor.getAdjustableBitmapModel();
    }

    private OperationHistory getOperationHistory() {
        return taskExecutor.getOperationHistory();
    }

    public Filter getFilter() {
        return currentFilter;
    }

    /**
     * Number of operations recorded since load or the last reset.
     */
    public int getFilterHistorySize() {
        return getOperationHistory().size();
    }

    /**
     * Replaces any earlier listener; null stops notifications.
     */
    public void setProcessingFinishedListener(OnProcessingFinishedListener newListener) {
        processingFinishedListener = newListener;
    }

    /**
     * Lets the share layout redirect display calls to its own image view.
     */
    public void setImageView(ControlImageView imageView) {
        this.imageView = imageView;
    }

    public void setImageViewState(ImageViewState imageViewState) {
        this.imageViewState = imageViewState;
    }

    public ImageViewState getImageViewState() {
        return imageViewState;
    }

    public void showExitNoSaveNoticeDialog() {
        // A positive answer closes the screen without saving; the negative button only dismisses
        // the dialog.
        new AlertDialog.Builder(this, R.style.GrafoTheme_NoticeDialog)
                .setTitle(R.string.text_dialog_exit_no_save_title)
                .setMessage(R.string.text_dialog_exit_no_save)
                .setPositiveButton(R.string.text_button_exit, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                })
                .setNegativeButton(R.string.text_button_cancel, null)
                .show();
    }

    public void showRevertNoticeDialog() {
        new AlertDialog.Builder(this, R.style.GrafoTheme_NoticeDialog)
                .setMessage(R.string.text_dialog_revert_title)
                .setPositiveButton(R.string.text_menu_revert, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Confirmed revert runs the reset task; onImageReset then clears the
                        // history.
                        executeResetTask();
                    }
                })
                .setNegativeButton(R.string.text_button_cancel, null)
                .show();
    }

    /**
     * Forwards every effect item click to onEffectsGroupClicked.
     */
    public class EffectGroupListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            onEffectsGroupClicked(view);
        }
    }


    public boolean isOnCreateFinished() {
        return onCreateFinished;
    }

    /**
     * Sets the inflation flag without starting the loader, unlike onImageViewFinishInflate.
     */
    public void setImageViewFinishedInflate(boolean imageViewFinishedInflate) {
        this.imageViewFinishedInflate = imageViewFinishedInflate;
    }

}
