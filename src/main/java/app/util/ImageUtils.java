package app.util;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import jp.wasabeef.glide.transformations.BlurTransformation;

public final class ImageUtils {

    public static final String TAG = "ImageUtils";

    public static volatile ImageUtils instance;

    public static ImageUtils getInstance() {
        if (instance == null) {
            synchronized (ImageUtils.class) {
                if (instance == null) {
                    instance = new ImageUtils();
                }
            }
        }
        return instance;
    }





    /**
     * These overloads pass 0 for placeholder and error.
     */
    public void loadImage(Context context, ImageView ivImg, Object url) {
        loadImage(context, ivImg, url, 0);
    }

    public void loadImage(Context context, ImageView ivImg, Object url, int placeHolder) {
        loadImage(context, ivImg, url, placeHolder, 0);
    }

    public void loadImage(Context context, ImageView ivImg, Object url, int placeHolder, int error) {
        RequestOptions options = new RequestOptions();
        options.diskCacheStrategy(DiskCacheStrategy.ALL).centerCrop().skipMemoryCache(true).placeholder(placeHolder).error(error);
        try {
            // A null context falls back to the ImageView's context, so ivImg must not be null. Any
            // failure while starting the load is printed and swallowed.
            Glide
                    .with(context == null ? ivImg.getContext() : context)
                    .load(url)
                    .apply(options)
                    .into(ivImg);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    public void loadImage(ImageView imageView, Object url) {
        loadImage(null, imageView, url);
    }







    public void loadImage2(Context context, ImageView ivImg, Object url) {
        loadImage2(context, ivImg, url, 0);
    }

    public void loadImage2(Context context, ImageView ivImg, Object url, int placeHolder) {
        loadImage3(context, ivImg, url, placeHolder, 0, false);
    }




    /**
     * Goes through loadImage2, so it never takes the blur branch.
     */
    public void loadImage3(ImageView ivImg, Object url) {
        loadImage2(null, ivImg, url);
    }

    public void loadImage3(ImageView ivImg, Object url, boolean blur) {
        loadImage3(null, ivImg, url, 0, 0, blur);
    }



    /**
     * @param error 加载失败显示的图片
     */
    public void loadImage3(Context context, ImageView ivImg, Object url, int placeHolder, int error, boolean blur) {

        RequestOptions options = new RequestOptions();
        options.diskCacheStrategy(DiskCacheStrategy.ALL).centerCrop().skipMemoryCache(true).placeholder(placeHolder).error(error);
        try {
            // The blur branch builds its request inline and does not use options. Only the
            // other branch applies options.
            if (blur) {
                Glide
                        .with(context == null ? ivImg.getContext() : context)
                        .load(url)
                        .centerCrop()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .skipMemoryCache(true)
                        .placeholder(placeHolder)
                        .error(error)
                        .transform(new BlurTransformation(1, 2))
                        .into(ivImg);
            } else {
                Glide
                        .with(context == null ? ivImg.getContext() : context)
                        .load(url)
                        .apply(options)
                        .into(ivImg);
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }

    }


}
