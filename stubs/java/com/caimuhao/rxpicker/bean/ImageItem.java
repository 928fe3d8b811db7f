package com.caimuhao.rxpicker.bean;

/**
 * Stand-in for RxPicker's picked image (see RxPicker): the file path of one image.
 */
public class ImageItem {

    private final String path;

    public ImageItem(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
