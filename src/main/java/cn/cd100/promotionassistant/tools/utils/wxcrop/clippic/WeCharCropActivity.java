/*
 * Screen that decodes the image named by the "path" extra and shows it. On confirm it saves the
 * image's centred square as a JPEG in the cache folder and returns the new file's absolute path
 * under the same "path" key with RESULT_OK. Cancel only finishes, so the caller receives the
 * default cancelled result.
 */
package cn.cd100.promotionassistant.tools.utils.wxcrop.clippic;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import cn.cd100.promotionassistant.R;
import cn.cd100.promotionassistant.tools.utils.ToastUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片裁剪：正方形框内显示传入图片居中的正方形部分，确定后保存框内的图片并返回其路径
 */
public class WeCharCropActivity extends Activity implements View.OnClickListener {

    /**
     * Null when the file could not be decoded; the confirm branch checks for that before cropping.
     */
    private Bitmap bitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_wxcrop_clip);
        bitmap = BitmapFactory.decodeFile(getIntent().getStringExtra("path"));
        ImageView img_clip = findViewById(R.id.img_clip);
        img_clip.setImageBitmap(bitmap);
        findViewById(R.id.btn_cancel).setOnClickListener(this);
        findViewById(R.id.btn_confirm).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_confirm:
                if (bitmap == null) {
                    ToastUtil.showToast("图片无法打开");
                    return;
                }
                // The square's side is the shorter edge, and the offsets centre it: a 400x300
                // image gives side 300, x offset (400 - 300) / 2 = 50 and y offset 0.
                int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
                Bitmap clip = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - side) / 2, (bitmap.getHeight() - side) / 2, side, side);
                // A timestamped name gives each confirm its own file in the app cache.
                File file = new File(getCacheDir(), "crop_" + System.currentTimeMillis() + ".jpg");
                try (FileOutputStream out = new FileOutputStream(file)) {
                    // JPEG at quality 90 of 100; any transparency in the source is not kept in
                    // this format.
                    clip.compress(Bitmap.CompressFormat.JPEG, 90, out);
                } catch (IOException e) {
                    ToastUtil.showToast("图片保存失败");
                    return;
                }
                // The caller reads the cropped file from the "path" extra, the same key it used to
                // pass the source image in.
                setResult(RESULT_OK, new Intent().putExtra("path", file.getAbsolutePath()));
                finish();
                break;
            case R.id.btn_cancel:
                finish();
                break;
        }
    }
}
