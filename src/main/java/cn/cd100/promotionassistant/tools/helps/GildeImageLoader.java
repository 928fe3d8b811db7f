/*
 * Adapts RxPicker's image loading to ImageHelper.loadUrlImg, ignoring the requested width and
 * height.
 */
package cn.cd100.promotionassistant.tools.helps;

import android.widget.ImageView;

import com.caimuhao.rxpicker.utils.RxPickerImageLoader;

public class GildeImageLoader implements RxPickerImageLoader {

    @Override
    public void display(ImageView imageView, String path, int width, int height) {
        ImageHelper.loadUrlImg(imageView.getContext(),path,imageView);
    }
}
