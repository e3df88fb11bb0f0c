package cn.brilelix.goa.common;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import com.ipaulpro.afilechooser.utils.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.soulwolf.image.picturelib.PictureFrom;
import net.soulwolf.image.picturelib.listener.OnPicturePickListener;

/**
 * Takes a picture with the camera or picks up to maxPictureCount from the gallery, and reports the
 * local file paths to the listener given to execute. The activity hands its results on through
 * onProcessResult.
 */
public class PictureProcess {
    private static final int REQUEST_CAMERA = 5801;
    private static final int REQUEST_GALLERY = 5802;

    private final Activity mActivity;
    private PictureFrom mPictureFrom = PictureFrom.GALLERY;
    private int mMaxPictureCount = 1;
    private OnPicturePickListener mListener;
    private File mCameraFile;

    public PictureProcess(Activity activity) {
        mActivity = activity;
    }

    public void setPictureFrom(PictureFrom pictureFrom) {
        mPictureFrom = pictureFrom;
    }

    /**
     * Cropping after the pick is not offered; the app always passes false.
     */
    public void setClip(boolean clip) {
    }

    public void setMaxPictureCount(int maxPictureCount) {
        mMaxPictureCount = maxPictureCount;
    }

    public void execute(OnPicturePickListener listener) {
        mListener = listener;
        try {
            if (mPictureFrom == PictureFrom.CAMERA) {
                File dir = new File(mActivity.getCacheDir(), "pictures");
                dir.mkdirs();
                mCameraFile = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
                Uri uri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                        ? FileProvider.getUriForFile(mActivity, mActivity.getPackageName() + ".fileprovider", mCameraFile)
                        : Uri.fromFile(mCameraFile);
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                mActivity.startActivityForResult(intent, REQUEST_CAMERA);
            } else {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, mMaxPictureCount > 1);
                mActivity.startActivityForResult(intent, REQUEST_GALLERY);
            }
        } catch (ActivityNotFoundException e) {
            mListener.onError(e);
        }
    }

    /**
     * A cancelled pick reports nothing.
     */
    public void onProcessResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK || mListener == null) {
            return;
        }
        List<String> paths = new ArrayList<>();
        if (requestCode == REQUEST_CAMERA) {
            if (mCameraFile != null && mCameraFile.length() > 0) {
                paths.add(mCameraFile.getAbsolutePath());
            }
        } else if (requestCode == REQUEST_GALLERY && data != null) {
            List<Uri> uris = new ArrayList<>();
            ClipData clip = data.getClipData();
            if (clip != null) {
                for (int i = 0; i < clip.getItemCount() && uris.size() < mMaxPictureCount; i++) {
                    uris.add(clip.getItemAt(i).getUri());
                }
            } else if (data.getData() != null) {
                uris.add(data.getData());
            }
            for (Uri uri : uris) {
                String path = FileUtils.getPath(mActivity, uri);
                if (path != null) {
                    paths.add(path);
                }
            }
        } else if (requestCode != REQUEST_GALLERY) {
            return;
        }
        if (paths.isEmpty()) {
            mListener.onError(new Exception("未取得图片"));
        } else {
            mListener.onSuccess(paths);
        }
    }
}
