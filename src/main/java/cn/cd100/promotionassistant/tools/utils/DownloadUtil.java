/*
 * Downloads a file through ApiClient into the app's external downloads folder while a horizontal
 * progress dialog tracks it, then opens the package installer on the saved file. Reading the
 * network stream and writing the file run on the OkHttp callback thread. Every dialog, toast and
 * activity start is posted to the main thread through handler. Network failure, HTTP error, write
 * error and success each end in a single call to finish, which closes the dialog.
 */
package cn.cd100.promotionassistant.tools.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import cn.cd100.promotionassistant.api.ApiClient;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * 下载新版本安装包，显示进度，完成后打开安装界面
 */
public class DownloadUtil {

    private Context context;
    private ProgressDialog progressDialog;
    /**
     * Bound to the main looper, so Runnables posted from the network thread run on the UI thread
     * where the dialog lives.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    public DownloadUtil(Context context) {
        this.context = context;
    }

    /**
     * Must be called on the UI thread, because the dialog is created and shown here. Progress
     * posts and finish both use the single progressDialog field, so one instance should run one
     * download at a time.
     */
    public void download(String url, String fileName) {
        progressDialog = new ProgressDialog(context);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setMessage("正在下载新版本");
        // The user cannot dismiss the dialog, so only finish closes it.
        progressDialog.setCancelable(false);
        progressDialog.setMax(100);
        progressDialog.show();
        // A file with the same name from an earlier download is overwritten when the stream opens.
        final File file = new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), fileName);
        ApiClient.GET(url, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                finish(null);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (!response.isSuccessful()) {
                    finish(null);
                    return;
                }
                // OkHttp reports -1 when the server gives no length, and the check below then
                // skips progress updates.
                long total = response.body().contentLength();
                long done = 0;
                byte[] buffer = new byte[8192];
                // Try-with-resources closes both streams on every path, including the IOException
                // branch, before finish runs.
                try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                        done += n;
                        // Skips progress when the length is unknown (-1) or zero, which avoids a
                        // division by zero; the bar then stays at 0 until the dialog closes.
                        if (total > 0) {
                            // Example: 4096 of 16384 bytes gives 4096 * 100 / 16384 = 25. The
                            // multiplication is done in long before dividing, so large files
                            // neither lose precision nor overflow.
                            final int progress = (int) (done * 100 / total);
                            // One Runnable is posted for every chunk read, so the main thread gets
                            // many small updates on a long download.
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    progressDialog.setProgress(progress);
                                }
                            });
                        }
                    }
                } catch (IOException e) {
                    finish(null);
                    return;
                }
                // Reached only after the whole body has been written and both streams have been
                // closed.
                finish(file);
            }
        });
    }

    //关闭进度框；下载成功则打开安装界面，否则提示失败
    private void finish(final File file) {
        // Posted because finish is called from the OkHttp thread but touches the dialog, a toast
        // and startActivity.
        handler.post(new Runnable() {
            @Override
            public void run() {
                progressDialog.dismiss();
                if (file == null) {
                    ToastUtil.showToast("下载失败，请稍后重试");
                    return;
                }
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // The package-archive MIME type makes the system installer handle the file.
                intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
                // NEW_TASK lets the start succeed when context is not an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        });
    }
}
