/*
 * Robolectric tests for the image viewer screen and the text Base64 helper. show builds the viewer
 * with the given extras. png makes a blank PNG of a chosen width and height 10, and file writes a
 * 40-wide one into the cache folder and returns its path. The "type" extra picks the source: 1 for
 * raw bytes under "bitmap", 2 for a path list under "paths", and 3 for one "path".
 */
package cn.cd100.promotionassistant;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import cn.cd100.promotionassistant.tools.utils.encode.Base64Utils;
import cn.cd100.promotionassistant.tools.utils.wxcrop.clippic.ShowImageActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class ImageTest extends AppTest {

    private static ShowImageActivity show(Intent extras) {
        // putExtras copies the extras of the passed intent onto one aimed at the viewer, and setup
        // takes the activity through create, start and resume.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShowImageActivity.class).putExtras(extras);
        return Robolectric.buildActivity(ShowImageActivity.class, intent).setup().get();
    }

    private static byte[] png(int width) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Compressed as lossless PNG, so after decoding the width is exactly the one asked for.
        Bitmap.createBitmap(width, 10, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    private static String file(String name) throws IOException {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(png(40));
        }
        return file.getAbsolutePath();
    }

    @Test
    public void showsImageBytes() {
        // The byte case is checked with no waiting: width 30 in the first view and no image in the
        // second.
        ShowImageActivity activity = show(new Intent().putExtra("type", 1).putExtra("bitmap", png(30)));
        ImageView first = activity.findViewById(R.id.id_showImage1);
        assertEquals(30, ((BitmapDrawable) first.getDrawable()).getBitmap().getWidth());
        assertNull(((ImageView) activity.findViewById(R.id.id_showImage2)).getDrawable());
    }

    @Test
    public void showsUpToThreePathsOrOne() throws IOException {
        ArrayList<String> paths = new ArrayList<>(Arrays.asList(file("a.png"), file("b.png")));
        ShowImageActivity two = show(new Intent().putExtra("type", 2).putStringArrayListExtra("paths", paths));
        // Unlike the byte case, path images are waited for before checking; both listed paths must
        // fill the first two views.
        waitFor(() -> ((ImageView) two.findViewById(R.id.id_showImage1)).getDrawable() != null
                && ((ImageView) two.findViewById(R.id.id_showImage2)).getDrawable() != null);
        // Two paths fill two views, and the third stays empty.
        assertNull(((ImageView) two.findViewById(R.id.id_showImage3)).getDrawable());

        // Type 3 with a single path fills only the first view.
        ShowImageActivity one = show(new Intent().putExtra("type", 3).putExtra("path", file("c.png")));
        waitFor(() -> ((ImageView) one.findViewById(R.id.id_showImage1)).getDrawable() != null);
        assertNull(((ImageView) one.findViewById(R.id.id_showImage2)).getDrawable());
    }

    @Test
    public void base64OfTextIsOfItsUtf8Bytes() {
        // Checked against java.util.Base64 applied to the UTF-8 bytes, so the Chinese characters
        // must be encoded as UTF-8 and the output must have no line breaks.
        assertEquals(java.util.Base64.getEncoder().encodeToString("推广助手 admin".getBytes(StandardCharsets.UTF_8)),
                Base64Utils.encodeByString("推广助手 admin"));
        // Empty text encodes to an empty string, not null.
        assertEquals("", Base64Utils.encodeByString(""));
    }
}
