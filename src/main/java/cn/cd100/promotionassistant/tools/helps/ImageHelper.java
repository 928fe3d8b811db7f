/*
 * Wraps Glide image loading in fixed recipes and adds QR code generation, a zoom animation and a
 * background wipe of the disk cache. The load methods differ in source type (resource id or
 * path/URL string), scaling (centerCrop or fitCenter), disk cache strategy, and whether a fallback
 * drawable fills in while loading or after a failure. Other classes, such as GildeImageLoader and
 * DialogHelp, call these statics instead of Glide directly.
 */
package cn.cd100.promotionassistant.tools.helps;

import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import cn.cd100.promotionassistant.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.HashMap;
import java.util.Map;

public class ImageHelper {
    /**默认图片*/
    private static int defaultDrawable = R.drawable.ranking_mine;

    /**
     * Disk cache ALL keeps both the source data and the transformed result, so repeat loads skip
     * both decoding and cropping.
     */
    public static void loadDrawableImg(Context context, int imgDrawabel, ImageView displayView){
        Glide.with(context)
                .load(imgDrawabel)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .crossFade()
                .centerCrop()
                .into(displayView);
    }

    public static void loadDrawableImg(Activity mActivity, String imgDrawabel, ImageView displayView){
        Glide.with(mActivity)
                .load(imgDrawabel)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .crossFade()
                .centerCrop()
                .into(displayView);
    }

    /**
     * Shows a thumbnail at 30% of full size first, caches only the original data on disk (SOURCE)
     * so each target size is recropped from it, and shows defaultDrawable while loading or if
     * loading fails.
     */
    public static void loadUrlImg(Context activity, String imgUrl, ImageView displayView){
        Glide.with(activity)
                .load(imgUrl)
                .crossFade()
                .centerCrop()
                .thumbnail(0.3f)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .placeholder(defaultDrawable)
                .error(defaultDrawable)
                .into(displayView);
    }

    /**
     * No disk cache, no fade and no fallback image, so the image is fetched again on every call.
     */
    public static void loadUrlImgNoCacheNoDefaultImg(Activity mActivity, String imgUrl, ImageView displayView){
        Glide.with(mActivity)
                .load(imgUrl)
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(displayView);
    }

    public static void loadUrlImgFitCenter(Activity mActivity, String imgUrl, ImageView displayView){
        Glide.with(mActivity)
                .load(imgUrl)
                .crossFade()
                .fitCenter()
                .thumbnail(0.3f)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(defaultDrawable)
                .error(defaultDrawable)
                .into(displayView);
    }

    /**
     * Skips the disk cache so the image at this URL is fetched again each time, while keeping
     * defaultDrawable as placeholder and error image.
     */
    public static void loadUrlImgCenterCrop(Activity mActivity, String imgUrl, ImageView displayView){
        Glide.with(mActivity)
                .load(imgUrl)
                .placeholder(defaultDrawable)
                .error(defaultDrawable)
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(displayView);
    }


    public static void loadUrlImgCenterCrop(Context context, String imgUrl, ImageView displayView){
        Glide.with(context)
                .load(imgUrl)
                .placeholder(defaultDrawable)
                .error(defaultDrawable)
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(displayView);
    }

    public static void loadGif(Activity mActivity,String gif,ImageView displayView){
        Glide.with(mActivity).load(gif)
                .asGif()
                .into(displayView);

    }

    public static void loadUrlImgCenterCrop(Activity activity, int imgUrl, ImageView displayView){
        Glide.with(activity)
                .load(imgUrl)
                .crossFade()
                .centerCrop()
                .thumbnail(0.3f)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(defaultDrawable)
                .error(defaultDrawable)
                .into(displayView);
    }

    /**
     * The given drawable is only the placeholder; a failed load still shows defaultDrawable,
     * whereas the String overload below uses the given drawable for both.
     */
    public static void loadUrlImgCenterCrop(Activity activity,int defultImgDrawable, int imgUrl, ImageView displayView){
        Glide.with(activity)
                .load(imgUrl)
                .crossFade()
                .centerCrop()
                .thumbnail(0.3f)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(defultImgDrawable)
                .error(defaultDrawable)
                .into(displayView);
    }

    public static void loadUrlImgCenterCrop(Activity activity,int defultImgDrawable, String imgUrl, ImageView displayView){
        Glide.with(activity)
                .load(imgUrl)
                .crossFade()
                .centerCrop()
                .thumbnail(0.3f)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(defultImgDrawable)
                .error(defultImgDrawable)
                .into(displayView);
    }





    /**
     * Runs on a new thread because Glide only allows clearing the disk cache off the main thread;
     * callers get no signal when it finishes.
     */
    public static void clearDiskCache(final Context context){
        new Thread(new Runnable() {
            @Override
            public void run() {
                Glide.get(context).clearDiskCache();
            }
        }).start();
    }

    /**
     * 图片放大缩小
     */
    public static void imgZoom(ImageView img, float zoomNum,int Time,AnimatorListenerAdapter adapter){
        // Scales width and height together from normal size to zoomNum over Time milliseconds, so
        // zoomNum 1.2 enlarges the view by 20% and it stays at that scale afterwards.
        ObjectAnimator animatorX = ObjectAnimator.ofFloat(img, "scaleX", 1.0f, zoomNum);
        ObjectAnimator animatorY = ObjectAnimator.ofFloat(img, "scaleY", 1.0f,zoomNum);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(Time).play(animatorX).with(animatorY);
        animatorSet.start();
        animatorSet.addListener(adapter);
    }


    public static Bitmap generateBitmap(String content, int width, int height) {
        QRCodeWriter qrCodeWriter = new QRCodeWriter();
        Map<EncodeHintType, String> hst = new HashMap<>();
        // Makes ZXing encode the content as UTF-8 so that non-ASCII text is kept.
        hst.put(EncodeHintType.CHARACTER_SET, "utf-8");
        Bitmap bitmap = null;

        try {
            // The matrix is scaled to the requested size, so each pixel in the loops below maps to
            // one matrix cell.
            BitMatrix encode = qrCodeWriter.encode(content, BarcodeFormat.QR_CODE, width, height, hst);
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    if (encode.get(x, y)) {
                        // Row-major index: with width 600, the cell at x 5 and y 2 lands at
                        // 2*600+5 = 1205; dark cells become black (RGB_565 drops alpha) and the
                        // rest become white.
                        pixels[y * width + x] = 0x00000000;
                    } else {
                        pixels[y * width + x] = 0xffffffff;
                    }
                }
            }
            // Offset 0 and stride width match the row-major layout of the pixels array.
            bitmap = Bitmap.createBitmap(pixels, 0, width, width, height,
                    Bitmap.Config.RGB_565);
        } catch (WriterException e) {
            // On failure the exception is only printed and null is returned, so callers have to
            // cope with a null bitmap.
            e.printStackTrace();
        }
        return bitmap;
    }

}
