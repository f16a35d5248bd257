package app.util;

import android.content.Context;
import android.widget.ImageView;

import b.a.a.i_2;
import b.a.a.s.a_2;
import b.a.a.s.h_2;

import c.a.a.a.b_2;

import com.bumptech.glide.Glide;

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
        a_2 options = h_2.V0();
        ((h_2) ((h_2) options.r(b.a.a.o.k.h_2.a)).s().G0(true).w0(placeHolder)).x(error);
        try {
            // A null context falls back to the ImageView's context, so ivImg must not be null. Any
            // failure while starting the load is printed and swallowed.
            Glide
                    .with(context == null ? ivImg.getContext() : context)
                    .l(url)
                    .b(options)
                    .i1(ivImg);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    public void loadImage(ImageView imageView, Object obj) {
        loadImage(null, imageView, obj);
    }







    public void loadImage2(Context context, ImageView ivImg, Object url) {
        loadImage2(context, ivImg, url, 0);
    }

    public void loadImage2(Context context, ImageView ivImg, Object url, int placeHolder) {
        loadImage3(context, ivImg, url, placeHolder, 0, false);
    }




    /**
     * Goes through loadImage2, so it never takes the roundSize branch.
     */
    public void loadImage3(ImageView ivImg, Object url) {
        loadImage2(null, ivImg, url);
    }

    public void loadImage3(ImageView ivImg, Object url, boolean roundSize) {
        loadImage3(null, ivImg, url, 0, 0, roundSize);
    }



    /**
     * @param error 加载失败显示的图片
     */
    public void loadImage3(Context context, ImageView ivImg, Object url, int placeHolder, int error, boolean roundSize) {

        a_2 options = h_2.U0();
        ((h_2) ((h_2) options.r(b.a.a.o.k.h_2.a)).s().G0(true).w0(placeHolder)).x(error);
        try {
            // The roundSize branch builds its request inline and does not use options. Only the
            // other branch applies options.
            if (roundSize) {
                ((i_2) ((i_2) ((i_2) ((i_2) ((i_2) ((i_2) ((i_2) Glide
                        .with(context == null ? ivImg.getContext() : context)
                        .l(url)
                        .s())
                        .r(b.a.a.o.k.h_2.a))
                        .j())
                        .G0(true))
                        .w0(placeHolder))
                        .x(error))
                        .J0(new b_2(1, 2)))
                        .i1(ivImg);
            } else {
                Glide
                        .with(context == null ? ivImg.getContext() : context)
                        .l(url)
                        .b(options)
                        .i1(ivImg);
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }

    }


}
