/*
 * Runs the image editor's work on background AsyncTasks and reports every outcome to a single
 * TaskCallbacks listener. The tasks cover loading an image from a URI, resetting, comparing,
 * adding an image, saving, caching, live adjustment, preprocessing, and applying or cancelling
 * filters. Loading decodes within a byte budget from the TaskExecutorModel, records the file
 * format, rotates by orientation and picks a BitmapProcessingStrategy. The other tasks then share
 * that strategy's main and adjustment BitmapModels. The strategy field is null until a load
 * completes, so methods that read it rely on an earlier successful load. ExecutorCommand objects
 * let callers chain strategy switches and filter preprocessing into one background run.
 */
package com.cyvofen.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import com.cyvofen.ui.model.BitmapModel;
import com.cyvofen.ui.model.TaskExecutorModel;
import com.cyvofen.unit.framework.filters.Filter;
import com.cyvofen.unit.framework.filters.types.IPreProcessFilter;
import com.cyvofen.unit.framework.model.ImageFileManager;
import com.cyvofen.unit.framework.model.OperationHistory;
import com.cyvofen.unit.framework.model.PreProcessModel;
import com.cyvofen.unit.framework.routines.FilterRoutine;
import com.cyvofen.unit.framework.routines.RoutineModel;
import com.cyvofen.util.BitmapUtil;
import com.cyvofen.util.ImageFileUtil;
import com.cyvofen.util.StringUtil;
import com.cyvofen.util.Util;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class TaskExecutor {

    private static String tag = TaskExecutor.class.getName();
    /**
     * Supplies the image URI, byte budget, view size and cache path, and receives the extension
     * and compress format detected at load; the save and cache tasks read that format back.
     */
    private TaskExecutorModel taskExecutorModel;
    /**
     * Chosen by LoaderTask and later replaced by the sampling commands, so it is written on
     * background threads. Several tasks capture it when they are constructed and keep using the
     * strategy that was current at their exec call.
     */
    private BitmapProcessingStrategy strategy;
    /**
     * Created with the executor and only handed out by its getter; no task in this class records
     * into it.
     */
    private OperationHistory operationHistory = new OperationHistory();
    /**
     * Set when an adjust is requested while the previous AdjustTask is still running; the
     * finishing task reads it and starts one more pass.
     */
    private boolean requestedAdjustTaskDuringProcessing;
    /**
     * Most recent AdjustTask; null before the first adjust request.
     */
    private AdjustTask adjustTask;
    /**
     * Single listener for all tasks. Most tasks call it without a null check, so it must be set
     * before they run; only AdjustTask and PreProcessTask tolerate null.
     */
    private TaskCallbacks mCallbacks;

    /**
     * Each call builds a new executor with no strategy; a strategy appears only after
     * execLoaderTask has finished.
     */
    public static TaskExecutor getInstance(TaskExecutorModel taskExecutorModel) {
        TaskExecutor instance = new TaskExecutor();
        instance.taskExecutorModel = taskExecutorModel;
        return instance;
    }

    public OperationHistory getOperationHistory() {
        return operationHistory;
    }

    public Bitmap.CompressFormat getCompressFormat() {
        return taskExecutorModel.getCompressFormat();
    }

    public TaskExecutorModel getTaskExecutorModel() {
        return taskExecutorModel;
    }

    public Bitmap getImage() {
        return strategy.getBitmapModel().getBitmapIn();
    }

    public BitmapModel getBitmapModel() {
        return strategy.getBitmapModel();
    }

    /**
     * The adjustment model is the one live adjust and cancel passes work on, separate from the
     * main model that applyFilter, save and cache use.
     */
    public BitmapModel getAdjustableBitmapModel() {
        return strategy.getAdjustmentBitmapModel();
    }

    public BitmapProcessingStrategy getProcessingStrategy() {
        return strategy;
    }

    /**
     * Wraps the current strategy in a DownSampleImplementation only when the main image's longest
     * side needs a sample size above 1 for the view. For example, a size of 2 from
     * calculateDownSample wraps it, while a result of 1 leaves the strategy unchanged. A strategy
     * that is already down-sampling is never wrapped again.
     */
    private void setupDownSamplingStrategy() {
        if(!(strategy instanceof DownSampleImplementation)) {
            int sampleSize = getSampleSizeForStrategy(strategy.getBitmapModel().getBitmapIn());
            if(sampleSize > 1) {
                strategy = new DownSampleImplementation(strategy, sampleSize);
            }
        }
    }

    /**
     * Switches back to full resolution, recycling the adjustment bitmaps before the new strategy
     * is built from the old one. When the strategy is already NoSampleImplementation nothing
     * happens, so repeated calls never recycle twice.
     */
    private void setupNoSamplingStrategy() {
        if(!(strategy instanceof NoSampleImplementation)) {
            strategy.getAdjustmentBitmapModel().recycleAll();
            strategy = new NoSampleImplementation(strategy);
        }
    }

    public void setTaskCallbacks(TaskCallbacks callbacks) {
        mCallbacks = callbacks;
    }

    /**
     * A null strategy is skipped, so this also works before any load has finished; System.gc is
     * only a request to the runtime.
     */
    public void destroy() {
        Log.d(tag, "onDestroy");

        if(strategy != null) {
            strategy.getBitmapModel().recycleAll();
            strategy.getAdjustmentBitmapModel().recycleAll();
        }
        System.gc();
    }

    public void execLoaderTask(Context context) {
        new LoaderTask(context).execute();
    }

    /**
     * Decodes the image from the model's URI and builds a fresh strategy for it. ResetTask and
     * CompareTask extend it to reuse load(), overriding its callbacks so only the steps they need
     * run.
     */
    private class LoaderTask extends AsyncTask<Void, Void, Void> {

        protected Context context;

        public LoaderTask(Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The generic busy callback comes first, then the load-specific one; onPostLoaderTask
            // closes the pair.
            mCallbacks.onPreExecute();
            mCallbacks.onPreLoaderTask();
        }

        @Override
        protected Void doInBackground(Void... params) {
            final long t1 = System.nanoTime();

            Bitmap newBitmapIn = load();
            // On a failed decode the strategy field is left as it was, and onPostExecute detects
            // failure from a null strategy or input bitmap.
            if(newBitmapIn != null) {
                // This second sample size compares the decoded bitmap with the view, unlike
                // inSampleSize in load(), which only keeps the decode under the byte budget. A
                // result of 2 selects DownSampleImplementation(2) and a result of 1 selects
                // NoSampleImplementation.
                int sampleSize = getSampleSizeForStrategy(newBitmapIn);
                if(sampleSize > 1) {
                    strategy = new DownSampleImplementation(sampleSize);
                } else {
                    strategy = new NoSampleImplementation();
                }
                Util.logMessage("Using: " + strategy.getClass().getName());
                // onLoad hands the decoded bitmap to the new strategy; from here on the main
                // model's input bitmap is the image the other tasks read.
                strategy.onLoad(newBitmapIn);

                Log.d(tag, "LoaderTask metrics: " + Util.elapsedTimeInMillis(t1));
            }

            return null;
        }

        /**
         * Returns null when the bounds cannot be read, the MIME type is unsupported or the decode
         * fails; every caller treats null as a failed decode.
         */
        protected Bitmap load() {
            Bitmap immutable, rotatedBitmapIn = null;
            System.gc();

            Uri imageUri = taskExecutorModel.getImgUri();
            // The per-image byte budget, logged as free space, caps the decoded size through
            // inSampleSize.
            long freeSpace = taskExecutorModel.getMaxBytesPerImage();

            Log.d(tag, "freeSpace: " + StringUtil.printBytes(freeSpace));

            BitmapFactory.Options op = BitmapUtil.getBitmapOptions(imageUri, context);
            // BitmapFactory reports an outWidth of -1 when it could not read the bounds, so this
            // test and the MIME check reject the file before any pixels are decoded.
            if(op != null && op.outWidth != -1 && ImageFileUtil.isMimeTypeSupported(op.outMimeType)) {

                Log.d(tag, "mimeType: " + op.outMimeType);

                int inSampleSize = calculateInSampleSize(op, freeSpace);
                Log.d(tag, "inSampleSize: " + inSampleSize);

                immutable = BitmapUtil.decodeBitmap(imageUri, inSampleSize, context);
                if(immutable != null) {
                    Log.d(tag, "Sampled image info:");
                    BitmapUtil.logBitmapInfo(immutable.getWidth(), immutable.getHeight());
                    // Recorded only after a successful decode, so a failed load leaves the
                    // previous extension and compress format in place.
                    saveImageFormat(op.outMimeType);
                    rotatedBitmapIn = rotateBitmap(imageUri, immutable);
                }
            }

            return rotatedBitmapIn;
        }

        private void saveImageFormat(String outMimeType) {
            String imageFileExtension = ImageFileUtil.toSupportedFileExtension(outMimeType);
            Bitmap.CompressFormat compressFormat = ImageFileUtil.toSupportedCompressionFormat(outMimeType);

            taskExecutorModel.setImageFileExtension(imageFileExtension);
            taskExecutorModel.setCompressFormat(compressFormat);

            Log.d(tag, "file extension: " + imageFileExtension);
            Log.d(tag, "compressFormat: " + compressFormat.name());
        }

        /**
         * Reads the orientation from the image and turns a result of -1 into 0 degrees before
         * rotating.
         */
        private Bitmap rotateBitmap(Uri imageUri, Bitmap immutable) {
            Bitmap rotatedBitmapIn;
            int imgOrientation = BitmapUtil.getImageOrientation(context, imageUri);
            if(imgOrientation == -1) {
                imgOrientation = 0;
            }

            rotatedBitmapIn = BitmapUtil.rotateBitmap(immutable, imgOrientation);
            // Only the returned bitmap is used from here on, so the decoded input is recycled at
            // once.
            BitmapUtil.myBitmapRecycle(immutable);
            System.gc();

            Log.d(tag, "Image info afterRotation: ");
            BitmapUtil.logBitmapInfo(
                    rotatedBitmapIn.getWidth(),
                    rotatedBitmapIn.getHeight()
            );
            return rotatedBitmapIn;
        }

        /**
         * Works from the bounds-only options, so the decode sample size is chosen without reading
         * any pixels.
         */
        private int calculateInSampleSize(BitmapFactory.Options op, long freeSpaceInBytes) {
            Log.d(tag, "Original image info:");
            BitmapUtil.logBitmapInfo(op.outWidth, op.outHeight);

            return BitmapUtil.newSampleCalculation(op.outWidth, op.outHeight, freeSpaceInBytes);
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            // A load failure goes to onErrorNoBackup; every other task in this class reports
            // failures through onError.
            if(strategy == null || strategy.getBitmapModel().getBitmapIn() == null) {
                Util.logException(new RuntimeException("LoaderTask: could not load image"));
                mCallbacks.onErrorNoBackup(R.string.text_error_failed_to_decode);

            } else {
                BitmapModel bitmapModel = strategy.getBitmapModel();
                mCallbacks.onImageLoaded(bitmapModel.getBitmapIn());
            }

            context = null;
            mCallbacks.onPostLoaderTask();
        }
    }

    /**
     * Compares the bitmap's longest side with the view's longest side; the returned factor decides
     * whether a down-sampling strategy is built.
     */
    private int getSampleSizeForStrategy(Bitmap bitmapIn) {
        int bitmapMaxLen = BitmapUtil.getMaxLen(bitmapIn);
        int viewMaxLen = taskExecutorModel.getViewMaxLen();
        int sampleSize = BitmapUtil.calculateDownSample(bitmapMaxLen, viewMaxLen);

        Log.d(tag, "bitmapMaxLen :" + bitmapMaxLen);
        Log.d(tag, "viewMaxLen   :" + viewMaxLen);
        Log.d(tag, "sampleSize   :" + sampleSize);
        return sampleSize;
    }

    public void execResetTask(Context context) {
        new ResetTask(strategy, context).execute();
    }

    /**
     * Restores the unedited image into the existing strategy instead of building a new one. Its
     * own strategy field shadows the outer one, so it works on the strategy captured at
     * execResetTask.
     */
    private class ResetTask extends LoaderTask {

        private Bitmap oldBitmapIn;
        private BitmapProcessingStrategy strategy;

        public ResetTask(BitmapProcessingStrategy strategy, Context context) {
            super(context);
            this.strategy = strategy;
        }

        /**
         * Does not call super, so onPreLoaderTask is skipped; onPreResetTask and onPostResetTask
         * take the place of the loader pair.
         */
        @Override
        protected void onPreExecute() {
            mCallbacks.onPreExecute();
            mCallbacks.onPreResetTask();
        }

        @Override
        protected Void doInBackground(Void... params) {
            final long t1 = System.nanoTime();

            BitmapModel bitmapModel = strategy.getBitmapModel();

            // onPreReset runs before the old input bitmap is read. That bitmap is kept until
            // onPostExecute has delivered the new one.
            strategy.onPreReset();
            oldBitmapIn = bitmapModel.getBitmapIn();

            Bitmap newBitmapIn;
            // A bitmap left in the model by CompareTask is reused instead of decoding again.
            // Clearing the model's reference means that original is consumed only once.
            if(bitmapModel.getOriginalBitmap() != null) {
                newBitmapIn = bitmapModel.getOriginalBitmap();
                bitmapModel.setOriginalBitmap(null);

            } else {
                //Decodes original bitmap from file
                newBitmapIn = load();
            }

            // load() here also refreshes the stored extension and compress format, but the
            // strategy type chosen at first load is kept.
            strategy.onPostReset(newBitmapIn);

            Log.d(TaskExecutor.tag, "ResetTask metrics: " + Util.elapsedTimeInMillis(t1));
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            BitmapModel bitmapModel = strategy.getBitmapModel();
            // The old input is recycled only after onImageReset has received the new one, and only
            // on success, so a failed reset leaves it unrecycled.
            if(bitmapModel.getBitmapIn() != null) {
                mCallbacks.onImageReset(bitmapModel.getBitmapIn());
                BitmapUtil.myBitmapRecycle(oldBitmapIn);

            } else {
                Util.logException(new RuntimeException("ResetTask"));
                mCallbacks.onError(R.string.text_error_failed_to_decode);
            }

            context = null;
            oldBitmapIn = null;
            mCallbacks.onPostResetTask();
        }
    }

    /**
     * Writes the given bitmap to a new file in a named album directory. savedImagePath stays null
     * on any failure and is the only success signal that onPostExecute reads.
     */
    private class SaveTask extends AsyncTask<Void, Void, Void> {
        private Bitmap bitmap;
        private Bitmap.CompressFormat format;
        private String savedImagePath;

        private SaveTask(Bitmap bitmap, Bitmap.CompressFormat format) {
            this.bitmap = bitmap;
            this.format = format;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mCallbacks.onPreExecute();
            mCallbacks.onPreSaveTask();
        }

        @Override
        protected Void doInBackground(Void... params) {
            final long t1 = System.nanoTime();

            File albumDir = ImageFileUtil.getAlbumDirByName("Grafo");

            if (albumDir == null) {
                String msg = "Album dir could not be created";
                Util.logException(new RuntimeException(msg));
                Log.e(tag, msg);

            } else {
                // The destination type follows the compress format that the loader recorded in the
                // model.
                File destFile = ImageFileUtil.createDestinationFile(albumDir, format);
                //Save the bitmap to destFile
                if(BitmapUtil.compressBitmap(bitmap, destFile, format)) {
                    savedImagePath = destFile.getPath();
                } else {
                    String msg = "Unsuccessfully compressed bm";
                    Util.logException(new RuntimeException(msg));
                    Log.e(tag, msg);
                }
                Log.d(tag, "Save metrics: " + Util.elapsedTimeInMillis(t1));
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            mCallbacks.onPostExecute();
            // References are dropped here so the finished task no longer holds the bitmap.
            bitmap = null;
            format = null;

            if(savedImagePath != null) {
                mCallbacks.onSaved(savedImagePath);

            } else {
                Util.logException(new RuntimeException("SaveTask"));
                mCallbacks.onError(R.string.text_error_failed_to_save);
            }

            mCallbacks.onPostSaveTask();
        }
    }

    /**
     * Saves the main model's input bitmap, not the adjustment model's, in the format found at
     * load.
     */
    public void execSaveTask() {
        BitmapModel bitmapModel = strategy.getBitmapModel();

        new SaveTask(
                bitmapModel.getBitmapIn(),
                taskExecutorModel.getCompressFormat()
        ).execute();
    }

    /**
     * Writes the bitmap into the cache directory, then passes the file with the caller's
     * PostCacheCommand to onBitmapCached, leaving the follow-up action to the listener.
     */
    private class CacheTask extends AsyncTask<Void, Void, Void> {

        private Bitmap bitmap;
        private String cacheDirPath;
        private Bitmap.CompressFormat format;
        private PostCacheCommand postCacheCommand;
        private File destImageFile;
        private String extension;

        public CacheTask(Bitmap bitmap, String cacheDirPath, Bitmap.CompressFormat format,
                         PostCacheCommand postCacheCommand) {

            this.bitmap = bitmap;
            this.cacheDirPath = cacheDirPath;
            this.format = format;
            // The extension is derived from the compress format so the cached file's name matches
            // its encoding.
            extension = ImageFileUtil.toSupportedFileExtension(format);
            this.postCacheCommand = postCacheCommand;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mCallbacks.onPreExecute();
            mCallbacks.onPreCacheTask();
        }

        @Override
        protected Void doInBackground(Void... params) {
            final long t1 = System.nanoTime();

            File cacheDir = new File(cacheDirPath);
            // This local shadows the field, and the field is set only after compression succeeds,
            // so a null field in onPostExecute marks failure.
            File destImageFile = ImageFileManager.createFile(cacheDir, extension);
            if(BitmapUtil.compressBitmap(bitmap, destImageFile, format)) {
                this.destImageFile = destImageFile;
            }

            Log.d(tag, "Cache metrics: " + Util.elapsedTimeInMillis(t1));
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            mCallbacks.onPostExecute();
            bitmap = null;
            format = null;

            if(destImageFile != null) {
                mCallbacks.onBitmapCached(postCacheCommand, destImageFile);

            } else {
                Util.logException(new RuntimeException("CacheTask"));
                mCallbacks.onError(R.string.text_error_failed_to_cache);
            }
            mCallbacks.onPostCacheTask();
        }
    }

    /**
     * The command is only carried through to onBitmapCached; this method never runs it.
     */
    public void execCacheTask(PostCacheCommand postCacheShareCommand) {
        BitmapModel bitmapModel = strategy.getBitmapModel();
        new CacheTask(bitmapModel.getBitmapIn(), taskExecutorModel.getCacheDirPath(),
                      taskExecutorModel.getCompressFormat(), postCacheShareCommand)
            .execute();
    }

    /**
     * Decodes the unedited image for onCompareTaskFinished and leaves it in the model, where
     * ResetTask can reuse it. Like ResetTask, it uses the strategy captured at exec time and
     * replaces LoaderTask's callbacks, so no new strategy is built.
     */
    private class CompareTask extends LoaderTask {

        private BitmapProcessingStrategy strategy;

        public CompareTask(BitmapProcessingStrategy strategy, Context context) {
            super(context);
            this.strategy = strategy;
        }

        @Override
        protected void onPreExecute() {
            mCallbacks.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            final long t1 = System.nanoTime();

            BitmapModel bitmapModel = strategy.getBitmapModel();

            // Output bitmaps are released before the full decode so they are not held during it;
            // the failure branch rebuilds them.
            bitmapModel.recycleOutputBitmaps();
            // On success load() also rewrites the stored extension and compress format.
            Bitmap originalBm = load();
            bitmapModel.setOriginalBitmap(originalBm);

            Log.d(TaskExecutor.tag, "ResetTask metrics: " + Util.elapsedTimeInMillis(t1));
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            BitmapModel bitmapModel = strategy.getBitmapModel();
            if(bitmapModel.getOriginalBitmap() != null) {
                mCallbacks.onCompareTaskFinished(bitmapModel.getOriginalBitmap());

            } else {
                Util.logException(new RuntimeException("CompareTask"));
                // The output bitmaps recycled before the decode are rebuilt from the input.
                bitmapModel.createOutputBitmaps(bitmapModel.getBitmapIn());
                mCallbacks.onError(R.string.text_error_failed_to_decode);
            }
            context = null;
            mCallbacks.onPostExecute();
        }
    }

    public void execCompareTask(Context context) {
        new CompareTask(strategy, context).execute();
    }

    /**
     * Replaces the working image with one decoded from a file path, through the strategy's
     * onPostAddImage. The previous input bitmap is captured first and handed to onImageAdded; this
     * task does not recycle it.
     */
    private class AddImageTask extends AsyncTask<Object, Void, Void> {
        private String path;
        private BitmapProcessingStrategy strategy;
        private Bitmap oldBitmap;
        private boolean isSuccess;

        public AddImageTask(String path, BitmapProcessingStrategy strategy) {
            this.path = path;
            this.strategy = strategy;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mCallbacks.onPreExecute();

            //Show an empty state while the new image is being decoded
            mCallbacks.onDisplayBitmap(null);
        }

        @Override
        protected Void doInBackground(Object... params) {
            final long t1 = System.nanoTime();

            BitmapModel bitmapModel = strategy.getBitmapModel();
            oldBitmap = bitmapModel.getBitmapIn();

            Bitmap newBitmapIn = BitmapUtil.decodeFullBitmap(path);
            // isSuccess is set only when the decode returns a bitmap, and onPostExecute reads it
            // to choose between onImageAdded and onError.
            if(newBitmapIn != null) {
                strategy.onPostAddImage(newBitmapIn);
                isSuccess = true;

                Log.d(tag, "AddImageTask metrics: " + Util.elapsedTimeInMillis(t1));
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            mCallbacks.onPostExecute();

            if(isSuccess) {
                BitmapModel bitmapModel = strategy.getBitmapModel();
                mCallbacks.onImageAdded(bitmapModel.getBitmapIn(), oldBitmap);

            } else {
                Util.logException(new RuntimeException("AddImageTask"));
                mCallbacks.onError(R.string.text_error_failed_to_decode);
            }
            oldBitmap = null;
        }
    }

    public void execAddImageTask(String path) {
        new AddImageTask(path, strategy).execute();
    }

    /**
     * Runs one live-adjust pass of a filter routine from the adjustment model's input bitmap to
     * its output bitmap, then displays the output. finished is set only in onPostExecute, so
     * execAdjustTask treats the task as busy until the result has been shown.
     */
    private class AdjustTask extends AsyncTask<Void, Void, Void> {

        private BitmapModel bitmapModel;
        private Filter filter;
        private FilterRoutine routine;
        private boolean finished = false;

        public AdjustTask(BitmapModel bitmapModel, Filter filter, FilterRoutine routine) {
            this.bitmapModel = bitmapModel;
            this.filter = filter;
            this.routine = routine;
        }

        public boolean isFinished() {
            return finished;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            final long t1 = System.nanoTime();
            Bitmap bitmapIn = bitmapModel.getBitmapIn();
            Bitmap bitmapOut = bitmapModel.getBitmapOut();
            RoutineModel routineModel = new RoutineModel(filter, bitmapIn, bitmapOut);
            // The preprocess model stored by CommandFilterPreprocess travels with the bitmaps into
            // the routine.
            routineModel.setPreProcessModel(bitmapModel.getPreProcessModel());

            routine.execute(routineModel);
            // Dividing nanoseconds by 1e6 gives milliseconds; for example, 25,000,000 ns logs as
            // 25.0ms.
            Log.d(tag, filter.getClass().getName() + " metrics: " + (System.nanoTime() - t1)/1e6 + "ms");

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if(mCallbacks != null) {
                mCallbacks.onDisplayBitmap(bitmapModel.getBitmapOut());
            }
            // The trailing pass below fetches the model again through execAdjustTask, so this
            // reference is not needed any more.
            bitmapModel = null;
            finished = true;

            // A request made while this pass ran triggers one more pass with this task's filter
            // and routine. Any number of requests during the pass collapse into that single extra
            // run.
            if(requestedAdjustTaskDuringProcessing) {
                execAdjustTask(filter, routine);
            }
        }
    }

    /**
     * Starts a pass when there is no earlier task or the last one has finished; otherwise it only
     * marks a pending request. swapOutputBitmaps is called before each new pass and never while a
     * pass is running.
     */
    public void execAdjustTask(Filter filter, FilterRoutine routine) {
        if(adjustTask == null || adjustTask.isFinished()) {
            requestedAdjustTaskDuringProcessing = false;
            BitmapModel bitmapModel = strategy.getAdjustmentBitmapModel();
            bitmapModel.swapOutputBitmaps();

            adjustTask = new AdjustTask(bitmapModel, filter, routine);
            adjustTask.execute();

        } else {
            requestedAdjustTaskDuringProcessing = true;
        }
    }

    /**
     * Runs the command on a background thread; an ExecutorCommandComposite chains several steps
     * into one task.
     */
    public void execPreProcess(ExecutorCommand createPreProcessCommand) {
        new PreProcessTask(createPreProcessCommand).execute();
    }

    /**
     * Runs an ExecutorCommand off the main thread, between onPreExecute and onPostPreProcessTask;
     * both callbacks are skipped when no listener is set.
     */
    private class PreProcessTask extends AsyncTask<Void, Void, Void> {

        private ExecutorCommand command;

        public PreProcessTask(ExecutorCommand command) {
            this.command = command;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if(mCallbacks != null) {
                mCallbacks.onPreExecute();
            }
        }

        @Override
        protected Void doInBackground(Void... params) {
            final long t1 = System.nanoTime();

            command.execute();

            Log.d(tag, command.getClass().getName() + " prepossess metrics: " + (System.nanoTime() - t1)/1e6 + "ms");
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if(mCallbacks != null) {
                mCallbacks.onPostExecute();
                mCallbacks.onPostPreProcessTask();
            }
            command = null;
        }
    }

    /**
     * Commits a filter to the main model through the strategy, then sends the main model's input
     * bitmap to both onDisplayBitmap and onFilterApplied.
     */
    private class ApplyFilterTask extends AsyncTask<Void, Void, Void> {

        private final Filter filter;
        private final FilterRoutine routine;
        private BitmapProcessingStrategy strategy;

        public ApplyFilterTask(BitmapProcessingStrategy strategy, Filter filter, FilterRoutine routine) {
            this.strategy = strategy;
            this.filter = filter;
            this.routine = routine;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mCallbacks.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            final long t1 = System.nanoTime();

            strategy.applyFilter(filter, routine);

            Log.d(tag, filter.getClass().getName() + " apply filter metrics: " + Util.elapsedTimeInMillis(t1));
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            BitmapModel bitmapModel = strategy.getBitmapModel();
            mCallbacks.onDisplayBitmap(bitmapModel.getBitmapIn());
            mCallbacks.onFilterApplied(filter, bitmapModel.getBitmapIn());
        }
    }

    public void execApplyFilterTask(Filter filter, FilterRoutine routine) {
        new ApplyFilterTask(strategy, filter, routine).execute();
    }

    /**
     * Calls the routine's cancel step with the same kind of bitmaps and preprocess model that
     * AdjustTask builds, then shows the adjustment model's input bitmap.
     */
    private class CancelFilterTask extends AsyncTask<Void, Void, Void> {

        private final Filter filter;
        private final FilterRoutine routine;
        private BitmapModel bitmapModel;

        public CancelFilterTask(BitmapModel bitmapModel, Filter filter, FilterRoutine routine) {
            this.bitmapModel = bitmapModel;
            this.filter = filter;
            this.routine = routine;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mCallbacks.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            final long t1 = System.nanoTime();

            Bitmap bmIn = bitmapModel.getBitmapIn();
            Bitmap bmOut = bitmapModel.getBitmapOut();

            RoutineModel routineModel = new RoutineModel(filter, bmIn, bmOut);
            routineModel.setPreProcessModel(bitmapModel.getPreProcessModel());
            routine.cancel(routineModel);

            Log.d(tag, "CancelTask metrics: " + Util.elapsedTimeInMillis(t1));
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            mCallbacks.onPostExecute();
            mCallbacks.onDisplayBitmap(bitmapModel.getBitmapIn());
            bitmapModel = null;
        }
    }

    /**
     * Works on the adjustment model like execAdjustTask, not on the main model used by
     * execApplyFilterTask.
     */
    public void execCancelFilterTask(Filter filter, FilterRoutine routine) {
        BitmapModel bitmapModel = strategy.getAdjustmentBitmapModel();
        new CancelFilterTask(bitmapModel, filter, routine).execute();
    }

    /**
     * Receives each task's progress and results from AsyncTask's onPreExecute and onPostExecute,
     * so its methods run on the main thread. onPreExecute and onPostExecute are generic busy
     * markers shared by many tasks, while the named pre/post pairs mark specific tasks.
     */
    public interface TaskCallbacks {

        /**
         * In this class onErrorNoBackup is used only for a failed first load; the other failures
         * pass a string resource id to onError.
         */
        void onError(int msgId);
        void onErrorNoBackup(int msgId);

        void onPreExecute();
        void onPostExecute();

        void onPreLoaderTask();
        void onPostLoaderTask();

        void onImageLoaded(Bitmap bitmap);

        void onPreResetTask();
        void onPostResetTask();

        void onImageReset(Bitmap bitmap);

        /**
         * AddImageTask calls this with null to clear the view before decoding.
         */
        void onDisplayBitmap(Bitmap bitmap);

        void onPreSaveTask();
        void onPostSaveTask();

        void onSaved(String savedPath);

        void onCompareTaskFinished(Bitmap bitmap);
        void onPreCacheTask();
        void onPostCacheTask();
        void onBitmapCached(PostCacheCommand command, File file);

        void onDetachImageView();

        void onImageAdded(Bitmap newBitmap, Bitmap oldBitmap);

        void onPostPreProcessTask();

        void onFilterApplied(Filter filter, Bitmap bitmapIn);
    }

    /**
     * A unit of work that PreProcessTask runs on a background thread.
     */
    public interface ExecutorCommand {
        void execute();
    }

    /**
     * Gives callers outside the class a way to trigger the private switch to a down-sampled
     * strategy, run through execPreProcess.
     */
    public static class CommandDownSampleStrategy implements ExecutorCommand {

        private TaskExecutor executor;

        public CommandDownSampleStrategy(TaskExecutor executor) {
            this.executor = executor;
        }

        @Override
        public void execute() {
            executor.setupDownSamplingStrategy();
        }
    }

    /**
     * Gives callers a way to trigger the private switch back to full resolution as a preprocess
     * step.
     */
    public static class CommandNoSampleStrategy implements ExecutorCommand {

        private TaskExecutor executor;

        public CommandNoSampleStrategy(TaskExecutor executor) {
            this.executor = executor;
        }

        @Override
        public void execute() {
            executor.setupNoSamplingStrategy();
        }
    }

    /**
     * Runs its commands in insertion order; an empty composite does nothing, and an exception
     * stops the remaining commands.
     */
    public static class ExecutorCommandComposite implements ExecutorCommand {

        private List<ExecutorCommand> commands = new ArrayList<>();

        public ExecutorCommandComposite() {

        }

        public void addCommand(ExecutorCommand cmd) {
            commands.add(cmd);
        }

        @Override
        public void execute() {
            for (ExecutorCommand cmd : commands) {
                cmd.execute();
            }
        }
    }

    /**
     * Builds the filter's preprocess model from the adjustment input and output bitmaps and stores
     * it for later AdjustTask and CancelFilterTask passes. The strategy is looked up only when
     * execute runs, so placed after a strategy command in a composite it prepares the new
     * strategy's bitmaps.
     */
    public static class CommandFilterPreprocess implements ExecutorCommand {

        private IPreProcessFilter filter;
        private TaskExecutor executor;

        public CommandFilterPreprocess(TaskExecutor executor, IPreProcessFilter filter) {
            this.executor = executor;
            this.filter = filter;
        }

        @Override
        public void execute() {
            BitmapModel bitmapModel = executor.getProcessingStrategy().getAdjustmentBitmapModel();
            PreProcessModel model = filter.createPreProcessModel(
                    bitmapModel.getBitmapIn(),
                    bitmapModel.getBitmapOut()
            );
            bitmapModel.setPreProcessModel(model);
        }
    }
}
