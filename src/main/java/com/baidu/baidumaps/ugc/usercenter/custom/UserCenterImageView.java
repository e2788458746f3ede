/*
 * Extends the async image view to show a user-center picture that can be cropped into a circle.
 * The constructor builds the inner ImageView from the AsyncImageView styled attributes.
 * setImageUrl chooses between a default drawable, a cached bitmap, the last loaded bitmap and a
 * fresh load, and bitmapReady receives the loaded result. Each path that displays a bitmap passes
 * it through makeRound when isRoundImageView is set, so the flag must be set before images are
 * supplied. loadImageWithCache shows one cached URL at once while it loads a second.
 */
package com.baidu.baidumaps.ugc.usercenter.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.baidu.BaiduMap.R;
import com.baidu.mapframework.util.cache.ImageCache;
import com.baidu.mapframework.widget.AsyncImageView;

public class UserCenterImageView extends AsyncImageView {

    /**
     * Off by default, so images show uncropped until setIsRoundImageView(true) is called.
     */
    private boolean isRoundImageView = false;

    public UserCenterImageView(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);

        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.AsyncImageView, defStyle, 0);

        mImageView = new ImageView(context);

        // attribute indexes within R.styleable.AsyncImageView
        mPlaceHolderId = a
                .getResourceId(5,
                        -1);
        // -1 means no placeholder attribute was given, and the image stays empty until a bitmap
        // arrives.
        if (mPlaceHolderId != -1) {
            mImageView.setImageResource(mPlaceHolderId);
        }

        int if_type = a.getInt(0, -1);

        // A negative value means the attribute is absent and FIT_XY is used; otherwise the value
        // indexes the inherited scale-type table.
        if (if_type >= 0) {
            mImageView.setScaleType(sScaleTypeArray[if_type]);
        } else {
            mImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        }

        int width = a.getDimensionPixelSize(
                1, -1);
        int height = a.getDimensionPixelSize(
                2, -1);
        // The size is applied only when both dimensions are given and positive.
        if (width > 0 && height > 0) {
            setWidthHeight(width, height);
        }
        mIsCompressed = a.getBoolean(
                3, false);

        @SuppressWarnings("deprecation")
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                android.view.ViewGroup.LayoutParams.FILL_PARENT,
                android.view.ViewGroup.LayoutParams.FILL_PARENT);
        addView(mImageView, lp);

        mLoadingFlag = false;
        a.recycle();
    }

    public UserCenterImageView(Context context) {
        this(context, null);
    }

    public UserCenterImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void setIsRoundImageView(boolean is) {
        this.isRoundImageView = is;
    }

    public boolean getIsRoundImageView() {
        return this.isRoundImageView;
    }

    @Override
    public void setImageUrl(String imageUrl) {
        // A null URL clears the remembered URL and bitmap, shows the default picture, rounded if
        // the flag is set, and cancels any pending request.
        if (imageUrl == null) {
            Bitmap bitmap = null;
            mBitmap = null;
            mImageUrl = null;
            bitmap = BitmapFactory.decodeResource(this.getResources(),
                    R.drawable.user_center_user_pic_default);
            if (bitmap != null && this.isRoundImageView) {
                bitmap = makeRound(bitmap);
            }
            mImageView.setImageBitmap(bitmap);
            cancelImageRequest();
        } else {
            Bitmap bitmap = (Bitmap) ImageCache.getInstance().get(imageUrl);
            // On a cache hit the image is shown at once, and any load still running is cancelled.
            if (bitmap != null) {
                mImageUrl = imageUrl;
                if (this.isRoundImageView)
                    bitmap = makeRound(bitmap);
                mImageView.setImageBitmap(bitmap);
                cancelImageRequest();
            } else if (imageUrl.equals(mImageUrl)
                    && mBitmap != null
                    && imageUrl.equals(mImageUrl)) {
                if (this.isRoundImageView)
                    mBitmap = makeRound(mBitmap);
                mImageView.setImageBitmap(mBitmap);
            } else {
                // If the same URL is still loading, the current picture stays; a new URL blanks
                // the view first so the old image does not stand in for it.
                if (!imageUrl.equals(mImageUrl)) {
                    mImageView.setImageBitmap(null);
                }
                loadImage(imageUrl);
            }
        }
    }

    public void loadImageWithCache(String imageUrl1, String imageUrl2) {
        // When one URL is empty the other is used alone. When both are given, a cached first URL
        // is shown at once while the second loads over it; if the first is not cached, the second
        // goes through setImageUrl.
        if (TextUtils.isEmpty(imageUrl1)) {
            setImageUrl(imageUrl2);
        } else if (TextUtils.isEmpty(imageUrl2)) {
            setImageUrl(imageUrl1);
        } else {
            Bitmap bitmap = (Bitmap) ImageCache.getInstance().get(imageUrl1);
            if (bitmap == null) {
                setImageUrl(imageUrl2);
            } else {
                mImageUrl = imageUrl1;
                if (this.isRoundImageView)
                    bitmap = makeRound(bitmap);
                mImageView.setImageBitmap(bitmap);
                loadImage(imageUrl2);
            }
        }
    }

    // 加载完成回调
    @Override
    public void bitmapReady(Bitmap bitmap) {
        mImageView.setImageBitmap(null);
        // Without a remembered URL the result is dropped and both fields are cleared; otherwise
        // mBitmap keeps the uncropped bitmap and only the displayed copy is rounded.
        if ((bitmap != null) && (mImageUrl != null)) {
            mBitmap = bitmap;

            if (this.isRoundImageView) {
                bitmap = makeRound(bitmap);
            }

            mImageView.setImageBitmap(bitmap);

        } else {
            mBitmap = null;
            mImageUrl = null;
        }
    }

    private Bitmap makeRound(Bitmap mBitmap) {
        final Bitmap bitmap = mBitmap;
        Bitmap output = null;
        Canvas canvas = null;
        Rect srcRect = null;
        Rect desRect = null;
        Paint paint = null;
        final int color = 0xff424242;
        final RectF rectF = new RectF();
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        float roundPx;

        // Crops to a centered square of the shorter side and draws a circle with a radius of half
        // that side. A 150x100 bitmap gives srcRect (25,0,125,100), a 100x100 output and radius
        // 50; a taller bitmap keeps its top square.
        if (width <= height) {
            roundPx = width / 2;
            output = Bitmap.createBitmap(width, width, Bitmap.Config.ARGB_8888);
            canvas = new Canvas(output);
            paint = new Paint();
            srcRect = new Rect(0, 0, width, width);
            desRect = new Rect(0, 0, width, width);
            rectF.set(desRect);
        } else {
            roundPx = height / 2;
            output = Bitmap.createBitmap(height, height, Bitmap.Config.ARGB_8888);
            canvas = new Canvas(output);
            paint = new Paint();
            srcRect = new Rect((width - height) / 2, 0, width - (width - height)
                    / 2, height);
            desRect = new Rect(0, 0, height, height);
            rectF.set(desRect);
        }
        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(color);
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

        // SRC_IN keeps bitmap pixels only where the opaque circle was drawn, leaving the corners
        // transparent.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, srcRect, desRect, paint);
        return output;
    }

}
