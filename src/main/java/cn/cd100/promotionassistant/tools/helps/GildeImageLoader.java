package cn.cd100.promotionassistant.tools.helps;

import android.widget.ImageView;

import com.caimuhao.rxpicker.utils.RxPickerImageLoader;

/**
 * The requested width and height are ignored. Every image goes through loadUrlImg, so it gets its
 * placeholder and crop.
 */
public class GildeImageLoader implements RxPickerImageLoader {

    @Override
    public void display(ImageView imageView, String s, int w, int h) {
        ImageHelper.loadUrlImg(imageView.getContext(),s,imageView);
    }
}
