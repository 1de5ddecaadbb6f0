/*
 * Loads bitmaps from URLs into ImageViews through a two-level cache: a 40-entry
 * least-recently-used map of strong references that spills evicted entries into a map of soft
 * references. displayImage checks the strong map first and then the soft map. On a miss it puts a
 * black placeholder into the view, tied to a new background download task, and cancels any earlier
 * task for that view. When the download finishes, the task caches the result and shows it only if
 * the view's placeholder still points at that task. Each displayImage call postpones a wipe of
 * both caches by 30 seconds.
 */
package app.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ImageDownloader {

    public static ImageDownloader instance;

    @SuppressWarnings("serial")
    public final HashMap<String, Bitmap> memoryCache = new LinkedHashMap<String, Bitmap>(20, 0.75f, true) {

        @Override
        public boolean removeEldestEntry(Map.Entry<String, Bitmap> entrySet) {

            // Checked after every put: when a 41st entry arrives, size is 41 > 40, so the least
            // recently used entry is copied into softCache as a soft reference and dropped here,
            // keeping at most 40 strong references.
            int capacity = 40;
            if (size() > capacity) {
                softCache.put(entrySet.getKey(), new SoftReference<Bitmap>(entrySet.getValue()));
                return true;
            }
            return false;

        }

    };

    /**
     * Static, so it is shared by all instances; the garbage collector may clear these references
     * under memory pressure, which displayImage sees as a null get().
     */
    public static final ConcurrentHashMap<String, SoftReference<Bitmap>> softCache = new ConcurrentHashMap<String, SoftReference<Bitmap>>(20);

    /**
     * Bound to the looper of the thread that constructs this object; used only to schedule
     * clearCacheRunnable.
     */
    public final Handler handler = new Handler();

    public final Runnable clearCacheRunnable = new Runnable() {
        public void run() {
            memoryCache.clear();
            softCache.clear();
        }
    };

    /**
     * Blocking GET that buffers the whole body in memory and then decodes it; returns null for any
     * status other than 200, for a null stream, or when BitmapFactory cannot decode the bytes,
     * while malformed URLs and I/O errors propagate to the caller.
     */
    public static Bitmap downloadBitmap(String url) throws IOException {

        HttpURLConnection con = null;
        try {

            con = (HttpURLConnection) new URL(url).openConnection();
            con.setRequestMethod("GET");
            con.setDoInput(true);
            con.setDoOutput(false);

            int responseCode = con.getResponseCode();
            if (responseCode != HttpURLConnection.HTTP_OK) {
                Log.w("ImageDownloader", "Error " + responseCode + " while retrieving bitmap from " + url);
                return null;
            }

            InputStream is = con.getInputStream();
            if (is != null) {
                OutputStream os = null;
                try {
                    // The complete body is collected first because decodeByteArray needs the whole
                    // array.
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    os = new BufferedOutputStream(baos, 4096);
                    byte[] buffer = new byte[4096];
                    int read;
                    while ((read = is.read(buffer)) != -1) {
                        os.write(buffer, 0, read);
                    }
                    os.flush();
                    byte[] imageBytes = baos.toByteArray();
                    return BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
                } finally {
                    is.close();
                    if (os != null)
                        os.close();
                }
            }
            return null;

        } finally {
            // Runs on every exit path, including the early returns and thrown exceptions.
            if (con != null)
                con.disconnect();
        }

    }

    public interface ImageCallback {

        /**
         * Implementation that does nothing.
         */
        ImageCallback NO_OP = new ImageCallback() {

            public void onImageLoaded(ImageView imageView) {
            }

        };

        /**
         * Implementation that sets the layout height for the image view to {@link LayoutParams#WRAP_CONTENT}.
         */
        ImageCallback WRAP_HEIGHT = new ImageCallback() {

            public void onImageLoaded(ImageView imageView) {
                LayoutParams params = imageView.getLayoutParams();
                params.height = LayoutParams.WRAP_CONTENT;
            }

        };

        /**
         * Called when the image has been loaded.
         * 
         * @param imageView The image view for which the image has been loaded.
         */
        void onImageLoaded(ImageView imageView);

    }

    public static class BitmapDownloadTask extends AsyncTask<String, Void, Bitmap> {

        /**
         * Weak, so a pending download does not keep a discarded view alive.
         */
        public final WeakReference<ImageView> imageViewReference;
        public final HashMap<String, Bitmap> memoryCache;
        public final ImageCallback callback;
        private String url;

        public BitmapDownloadTask(HashMap<String, Bitmap> memoryCache, ImageView imageView, ImageCallback callback) {
            this.memoryCache = memoryCache;
            imageViewReference = new WeakReference<ImageView>(imageView);
            this.callback = callback;
        }

        /**
         * Runs on the background thread; params[0] is the URL, and every exception is logged and
         * turned into a null result.
         */
        @Override
        public Bitmap doInBackground(String... params) {
            // Kept so onPostExecute can key the cache entry by the same URL.
            url = params[0];
            try {
                return downloadBitmap(url);
            } catch (MalformedURLException e) {
                Log.w("ImageDownloader", "Incorrect URL: " + url);
                return null;
            } catch (IOException e) {
                Log.w("ImageDownloader", "I/O error while retrieving bitmap from " + url, e);
                return null;
            } catch (Exception e) {
                Log.w("ImageDownloader", "Error while retrieving bitmap from " + url, e);
                return null;
            }
        }

        @Override
        public void onPostExecute(Bitmap bitmap) {
            // A cancelled task's result is discarded: it is neither cached nor shown.
            if (isCancelled())
                bitmap = null;

            if (bitmap != null)
                synchronized (memoryCache) {
                    memoryCache.put(url, bitmap);
                }

            if (imageViewReference != null) {
                ImageView imageView = imageViewReference.get();
                // Change bitmap only if this process is still associated with it
                if (this == ImageDownloader.getDownloadTask(imageView)) {
                    // After a failed download the bitmap is null, so the image is cleared, and the
                    // callback still runs.
                    imageView.setImageBitmap(bitmap);
                    callback.onImageLoaded(imageView);
                }
            }

        }

    }

    /**
     * Placeholder set on the view while its download runs; the weak task reference is how
     * getDownloadTask finds which task currently owns the view.
     */
    public static class DownloadedDrawable extends ColorDrawable {

        public final WeakReference<BitmapDownloadTask> taskReference;

        public DownloadedDrawable(BitmapDownloadTask downloadTask) {
            super(Color.BLACK);
            this.taskReference = new WeakReference<BitmapDownloadTask>(downloadTask);
        }

    }

    /**
     * Returns null for a null view, for a view showing anything other than a DownloadedDrawable,
     * or once the task has been collected.
     */
    public static BitmapDownloadTask getDownloadTask(ImageView imageView) {
        if (imageView != null) {
            Drawable drawable = imageView.getDrawable();
            if (drawable instanceof DownloadedDrawable) {
                DownloadedDrawable downloadedDrawable = (DownloadedDrawable) drawable;
                return downloadedDrawable.taskReference.get();
            }
        }
        return null;
    }

    public void displayImage(String url, ImageView imageView, ImageCallback callback) {

        // Every call moves the cache wipe to 30 * 1000 ms from now, so the caches are cleared only
        // after 30 seconds with no displayImage call.
        handler.removeCallbacks(clearCacheRunnable);
        int delay = 30;
        handler.postDelayed(clearCacheRunnable, delay * 1000 /* millis */);

        Bitmap bitmap;

        synchronized (memoryCache) {
            bitmap = memoryCache.get(url);
            if (bitmap != null) {
                memoryCache.remove(url); // LRU cache
                memoryCache.put(url, bitmap);
            }
        }

        // Falls back to the soft cache only on a strong miss; a hit there is shown but not put
        // back into memoryCache.
        if (bitmap == null && url != null) {

            SoftReference<Bitmap> bitmapReference = softCache.get(url);
            if (bitmapReference != null) {
                bitmap = bitmapReference.get();
                if (bitmap == null) // The object has been deleted
                    softCache.remove(url); // Remove the obsolete entry
            }

        }

        if (bitmap == null) {

            // A null URL blanks the view without starting a download; replacing the drawable also
            // detaches any running task, so that task's result will not be shown.
            if (url == null) {
                imageView.setImageDrawable(null);
            } else {

                // Stops the view's earlier download so a result for a previous URL cannot
                // overwrite this one.
                BitmapDownloadTask oldTask = getDownloadTask(imageView);
                if (oldTask != null) {
                    oldTask.cancel(true);
                }

                BitmapDownloadTask task = new BitmapDownloadTask(memoryCache, imageView, callback);
                DownloadedDrawable downloadedDrawable = new DownloadedDrawable(task);
                // The placeholder must be in place before execute so that onPostExecute recognises
                // this task as the view's owner.
                imageView.setImageDrawable(downloadedDrawable);

                task.execute(url, null);

            }

        } else {

            // Cache hit: a pending download for the view is stopped, and setting the bitmap below
            // also detaches it from the view.
            BitmapDownloadTask oldTask = getDownloadTask(imageView);
            if (oldTask != null) {
                oldTask.cancel(true);
            }

            imageView.setImageBitmap(bitmap);
            callback.onImageLoaded(imageView);

        }

    }

}
