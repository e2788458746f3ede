/*
 * Shows a picture from a URL in a RelativeLayout that holds one ImageView. setImageUrl tries
 * ImageCache first; otherwise it shows the placeholder, and loadImage downloads on a shared pool,
 * decoding with BitmapFactory and sampling down when compressed. The result is posted to the main
 * thread and reaches bitmapReady only if the view still asks for that URL, so an older download
 * cannot overwrite a newer picture. mImageUrl, mBitmap, mLoadingFlag and request carry the load
 * state between these calls.
 */
package com.baidu.mapframework.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.baidu.BaiduMap.R;
import com.baidu.mapframework.util.cache.ImageCache;
import com.baidu.mapframework.util.cache.MemoryCache;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * An image view that shows the picture at a URL: from the memory cache when it is there, else
 * downloaded off the main thread, with the placeholder shown meanwhile. A compressed view decodes
 * the picture down to about its own size.
 */
public class AsyncImageView extends RelativeLayout {
    private static final String TAG = "AsyncImageView";
    private static final int TIMEOUT_MS = 15000;
    /**
     * Shared by every instance: at most three downloads run at once and the rest wait in the
     * pool's queue.
     */
    private static final ExecutorService LOADER = Executors.newFixedThreadPool(3);
    /**
     * Carries download results back to the main thread, where the view can be changed.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /** The scale types in the order of the scaleType attribute's values. */
    protected static final ImageView.ScaleType[] sScaleTypeArray = {
            ImageView.ScaleType.MATRIX, ImageView.ScaleType.FIT_XY, ImageView.ScaleType.FIT_START,
            ImageView.ScaleType.FIT_CENTER, ImageView.ScaleType.FIT_END, ImageView.ScaleType.CENTER,
            ImageView.ScaleType.CENTER_CROP, ImageView.ScaleType.CENTER_INSIDE};

    protected ImageView mImageView;
    /**
     * -1 means there is no placeholder, and showPlaceHolder then clears the image instead.
     */
    protected int mPlaceHolderId = -1;
    protected boolean mIsCompressed = false;
    /**
     * True while a download for mImageUrl is running; setImageUrl uses it to avoid starting the
     * same download twice.
     */
    protected boolean mLoadingFlag = false;
    protected Bitmap mBitmap;
    protected String mImageUrl;

    /**
     * Future of the running download, kept so that cancelImageRequest can stop it; null when idle.
     */
    private Future<?> request;

    public AsyncImageView(Context context) {
        this(context, null);
    }

    public AsyncImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        // init runs after the three-argument constructor returns, so mImageView exists only when
        // one of the two shorter constructors was used.
        init(context, attrs);
    }

    /**
     * Builds the frame only; a subclass calling this one makes its own image view.
     */
    public AsyncImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private void init(Context context, AttributeSet attrs) {
        mImageView = new ImageView(context);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AsyncImageView);
        // getResourceId returns the -1 default when the attribute is absent, which matches the
        // no-placeholder marker.
        mPlaceHolderId = a.getResourceId(R.styleable.AsyncImageView_placeholder, -1);
        if (mPlaceHolderId != -1) {
            mImageView.setImageResource(mPlaceHolderId);
        }
        int scaleType = a.getInt(R.styleable.AsyncImageView_scaleType, -1);
        // The attribute value indexes sScaleTypeArray, e.g. 6 gives CENTER_CROP; an absent (-1) or
        // out-of-range value uses FIT_XY.
        mImageView.setScaleType(scaleType >= 0 && scaleType < sScaleTypeArray.length
                ? sScaleTypeArray[scaleType] : ImageView.ScaleType.FIT_XY);
        int width = a.getDimensionPixelSize(R.styleable.AsyncImageView_imageWidth, -1);
        int height = a.getDimensionPixelSize(R.styleable.AsyncImageView_imageHeight, -1);
        mIsCompressed = a.getBoolean(R.styleable.AsyncImageView_compress, false);
        // recycle hands the TypedArray back, so every attribute is read before this line.
        a.recycle();
        addView(mImageView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // A fixed size is applied only when both dimensions are given and positive; otherwise the
        // image fills the frame.
        if (width > 0 && height > 0) {
            setWidthHeight(width, height);
        }
    }

    protected void setWidthHeight(int width, int height) {
        ViewGroup.LayoutParams params = mImageView.getLayoutParams();
        // The image view normally already has params from addView, and new ones are made only when
        // it has none.
        if (params == null) {
            params = new RelativeLayout.LayoutParams(width, height);
        }
        params.width = width;
        params.height = height;
        mImageView.setLayoutParams(params);
    }

    public void setScaleType(ImageView.ScaleType scaleType) {
        mImageView.setScaleType(scaleType);
    }

    public void setCompressed(boolean compressed) {
        mIsCompressed = compressed;
    }

    public void setPlaceHolderImage(int resId) {
        mPlaceHolderId = resId;
        // A loaded bitmap stays on screen, and the new placeholder appears only while nothing is
        // loaded.
        if (mBitmap == null) {
            mImageView.setImageResource(resId);
        }
    }

    /**
     * Shows a resource picture and drops any URL being loaded.
     */
    public void setImage(int resId) {
        cancelImageRequest();
        mImageUrl = null;
        mBitmap = null;
        mImageView.setImageResource(resId);
    }

    /**
     * Shows the picture at imageUrl; null shows the placeholder.
     */
    public void setImageUrl(String imageUrl) {
        if (imageUrl == null || imageUrl.length() == 0) {
            cancelImageRequest();
            mImageUrl = null;
            mBitmap = null;
            showPlaceHolder();
            return;
        }
        // A cache hit shows at once and cancels any download still running for an earlier URL.
        Object cached = ImageCache.getInstance().get(imageUrl);
        if (cached instanceof Bitmap) {
            cancelImageRequest();
            mImageUrl = imageUrl;
            mBitmap = (Bitmap) cached;
            mImageView.setImageBitmap(mBitmap);
            return;
        }
        // Asking again for the URL that is already shown or already loading does nothing, so
        // repeated calls do not restart the download.
        if (imageUrl.equals(mImageUrl) && (mBitmap != null || mLoadingFlag)) {
            return;
        }
        mBitmap = null;
        showPlaceHolder();
        loadImage(imageUrl);
    }

    private void showPlaceHolder() {
        if (mPlaceHolderId != -1) {
            mImageView.setImageResource(mPlaceHolderId);
        } else {
            mImageView.setImageBitmap(null);
        }
    }

    /**
     * Downloads imageUrl off the main thread; bitmapReady gets the picture (null on failure) if
     * the view still shows that URL.
     */
    protected void loadImage(final String imageUrl) {
        cancelImageRequest();
        mImageUrl = imageUrl;
        mLoadingFlag = true;
        // These values are copied into finals so the worker uses the settings from request time,
        // even if the view changes later.
        final boolean compressed = mIsCompressed;
        // The target is the larger of the laid-out size and the params size, so a view not yet
        // measured can use its declared width. MATCH_PARENT and WRAP_CONTENT are negative and lose
        // to getWidth.
        final int targetWidth = Math.max(getWidth(), getLayoutParams() == null ? 0 : getLayoutParams().width);
        final int targetHeight = Math.max(getHeight(), getLayoutParams() == null ? 0 : getLayoutParams().height);
        request = LOADER.submit(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = download(imageUrl, compressed, targetWidth, targetHeight);
                if (bitmap != null) {
                    // Only successful decodes are cached, so a failed URL is downloaded again the
                    // next time it is set.
                    MemoryCache.getInstance().put(imageUrl, bitmap);
                }
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        // If the view has moved on to another URL, the result is dropped and the
                        // newer request's flag and future are left alone.
                        if (imageUrl.equals(mImageUrl)) {
                            mLoadingFlag = false;
                            request = null;
                            bitmapReady(bitmap);
                        }
                    }
                });
            }
        });
    }

    protected void cancelImageRequest() {
        if (request != null) {
            // cancel(true) keeps a queued task from starting and interrupts a running one;
            // clearing mLoadingFlag lets the next setImageUrl start a new load.
            request.cancel(true);
            request = null;
        }
        mLoadingFlag = false;
    }

    /**
     * The downloaded picture of the current URL, or null when it could not be had.
     */
    public void bitmapReady(Bitmap bitmap) {
        mBitmap = bitmap;
        if (bitmap != null) {
            mImageView.setImageBitmap(bitmap);
        } else {
            showPlaceHolder();
        }
    }

    private static Bitmap download(String imageUrl, boolean compressed, int width, int height) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(imageUrl).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            // Any status other than 200 gives null, which bitmapReady turns into the placeholder.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            byte[] data = readAll(connection.getInputStream());
            BitmapFactory.Options options = new BitmapFactory.Options();
            if (compressed && width > 0 && height > 0) {
                // This first pass reads only the picture's dimensions, without decoding pixels.
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeByteArray(data, 0, data.length, options);
                int sample = 1;
                // Doubles the sample while halving once more still covers the target in both
                // directions. E.g. a 2000x1500 picture for a 400x300 view: 1000x750 and 500x375
                // fit, 250x187 does not, so the sample is 4 and the decode gives 500x375.
                while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
                    sample *= 2;
                }
                // A new Options drops inJustDecodeBounds, so this decode produces pixels at the
                // chosen sample.
                options = new BitmapFactory.Options();
                options.inSampleSize = sample;
            }
            return BitmapFactory.decodeByteArray(data, 0, data.length, options);
        } catch (IOException | RuntimeException e) {
            Log.w(TAG, "cannot load " + imageUrl, e);
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Reads the stream to its end into memory and closes it even when reading throws.
     */
    private static byte[] readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }
}
