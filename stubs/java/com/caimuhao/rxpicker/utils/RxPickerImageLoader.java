package com.caimuhao.rxpicker.utils;

import android.widget.ImageView;

/**
 * Stand-in for RxPicker's image loader hook (see RxPicker): how the picker shows a thumbnail.
 */
public interface RxPickerImageLoader {

    void display(ImageView imageView, String path, int width, int height);
}
