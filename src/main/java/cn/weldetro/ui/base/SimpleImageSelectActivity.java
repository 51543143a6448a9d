/*
 * Lets a screen offer camera or gallery and store the chosen image at a path it gives. selectImage
 * keeps the path and starts one of two activities for a result. onActivityResult then writes the
 * image to that path: the camera's bitmap is written as a JPEG, and the gallery file's bytes are
 * copied unchanged. It then calls onImageSaved and after that onImageSelected with the path.
 * Subclasses override those two hooks and must call selectImage before a result can be saved.
 */
package cn.weldetro.ui.base;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Screen that lets the user take a photo or pick one from the gallery. The image is written to
 * the path given to selectImage, then onImageSaved and onImageSelected get that path.
 */
public class SimpleImageSelectActivity extends SimpleActivity {

    /**
     * The two request codes only need to differ from each other and from the subclasses' codes, so
     * that onActivityResult can leave other results to super alone.
     */
    private static final int REQUEST_CAMERA = 0x3101;
    private static final int REQUEST_GALLERY = 0x3102;

    /**
     * Set by selectImage and read when the result arrives; while it is null, every result is
     * ignored.
     */
    private String savePath;

    /** Asks camera or gallery; the image chosen is saved to savePath. */
    protected void selectImage(String savePath) {
        this.savePath = savePath;
        new AlertDialog.Builder(this).setItems(new String[]{"拍照", "从相册选择"}, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {
                    startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA);
                } else {
                    Intent intent = new Intent(Intent.ACTION_PICK);
                    intent.setType("image/*");
                    startActivityForResult(intent, REQUEST_GALLERY);
                }
            }
        }).show();
    }

    protected void startImageSelect(String savePath) {
        selectImage(savePath);
    }

    /** Called by the screens right before they finish with their result. */
    protected void beforeFinish() {
        hideSoftInput();
    }

    protected void onImageSaved(String saveImagePath) {}

    protected void onImageSelected(String imagePath) {}

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if ((requestCode != REQUEST_CAMERA && requestCode != REQUEST_GALLERY) || resultCode != RESULT_OK || data == null || savePath == null) {
            return;
        }
        try {
            File file = new File(savePath);
            // Missing parent folders are created so the stream can open. Any exception from here
            // on, such as missing extras or an unreadable file, shows a toast and skips both
            // hooks.
            if (file.getParentFile() != null) file.getParentFile().mkdirs();
            OutputStream out = new FileOutputStream(file);
            try {
                if (requestCode == REQUEST_CAMERA) {
                    Bitmap photo = (Bitmap) data.getExtras().get("data");
                    photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
                } else {
                    InputStream in = getContentResolver().openInputStream(data.getData());
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
                    in.close();
                }
            } finally {
                out.close();
            }
        } catch (Exception e) {
            showToast("图片保存失败");
            return;
        }
        onImageSaved(savePath);
        onImageSelected(savePath);
    }
}
