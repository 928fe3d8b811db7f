package com.caimuhao.rxpicker;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.net.Uri;

import com.caimuhao.rxpicker.bean.ImageItem;
import com.caimuhao.rxpicker.utils.RxPickerImageLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collections;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

/**
 * Stand-in for the RxPicker image picker library (not served by any registry). start() opens the
 * system image picker through a headless fragment; the chosen image is copied into the cache
 * folder and its path is emitted as one ImageItem. A cancelled pick completes with nothing.
 */
public class RxPicker {

    /**
     * The loader is only stored here and this stub draws no thumbnails, whereas RxPicker shows its
     * own image grid and draws each thumbnail through the loader given to init.
     */
    private static RxPickerImageLoader imageLoader;

    public static void init(RxPickerImageLoader loader) {
        imageLoader = loader;
    }

    public static RxPicker of() {
        return new RxPicker();
    }

    public Observable<List<ImageItem>> start(Activity activity) {
        PickerFragment fragment = new PickerFragment();
        FragmentManager fm = activity.getFragmentManager();
        fm.beginTransaction().add(fragment, PickerFragment.TAG).commitAllowingStateLoss();
        fm.executePendingTransactions();
        return fragment.subject;
    }

    public static class PickerFragment extends Fragment {
        static final String TAG = "RxPicker";
        private static final int REQUEST_PICK = 0x5E1;
        final PublishSubject<List<ImageItem>> subject = PublishSubject.create();

        @Override
        public void onCreate(android.os.Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
            startActivityForResult(Intent.createChooser(intent, "选择图片"), REQUEST_PICK);
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            if (requestCode != REQUEST_PICK) {
                return;
            }
            if (resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
                try {
                    subject.onNext(Collections.singletonList(new ImageItem(copy(data.getData()))));
                } catch (IOException e) {
                    subject.onError(e);
                }
            }
            subject.onComplete();
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }

        private String copy(Uri uri) throws IOException {
            File file = new File(getActivity().getCacheDir(), "picked_" + System.currentTimeMillis());
            try (InputStream in = getActivity().getContentResolver().openInputStream(uri);
                 OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            }
            return file.getAbsolutePath();
        }
    }
}
