/*
 * Shows up to three images, chosen by the intent's "type" extra. Type 1 decodes a "bitmap"
 * byte-array extra into the first view. Type 2 loads each path in the "paths" list into the views
 * in order. Type 3 loads the single "path" extra into the first view. Paths are loaded through
 * ImageHelper.loadDrawableImg, and any other type leaves every view empty.
 */
package cn.cd100.promotionassistant.tools.utils.wxcrop.clippic;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;

import cn.cd100.promotionassistant.R;
import cn.cd100.promotionassistant.tools.helps.ImageHelper;

import java.util.ArrayList;

/**
 * 多张图片显示界面
 */
public class ShowImageActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_wxcrop_show);
        ImageView mImageView1 = findViewById(R.id.id_showImage1);
        ImageView mImageView2 = findViewById(R.id.id_showImage2);
        ImageView mImageView3 = findViewById(R.id.id_showImage3);
        // The array order decides which view gets each image, so index 0 receives the single image
        // in types 1 and 3.
        ImageView[] imageViews = {mImageView1, mImageView2, mImageView3};
        // A missing extra defaults to 0, which matches no branch.
        int type = getIntent().getIntExtra("type", 0);
        if (type == 1) {
            //传递byte数组
            byte[] b1 = getIntent().getByteArrayExtra("bitmap");
            if (b1 != null) {
                Bitmap bitmap = BitmapFactory.decodeByteArray(b1, 0, b1.length);
                // decodeByteArray returns null for bytes it cannot decode, and the view is then
                // left unchanged.
                if (bitmap != null) {
                    imageViews[0].setImageBitmap(bitmap);
                }
            }
        }

        if (type == 2) {
            //传递多张path，最多显示imageViews个数
            ArrayList<String> paths = getIntent().getStringArrayListExtra("paths");
            // The loop stops at the shorter of the list and the three views, so with five paths
            // only the first three are shown.
            for (int i = 0; i < paths.size() && i < imageViews.length; i++) {

                ImageHelper.loadDrawableImg(this, paths.get(i), imageViews[i]);
            }
        }

        if (type == 3) {
            //传递一张path
            String path = getIntent().getStringExtra("path");
            ImageHelper.loadDrawableImg(this, path, imageViews[0]);
        }


    }
}
