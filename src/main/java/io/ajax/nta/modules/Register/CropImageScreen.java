/*
 * Full-screen dialog that loads an image Uri into a CropImageView and crops it asynchronously when
 * the choose button is tapped. The result goes to one of two callbacks, then the dialog closes. A
 * set CropImageListener takes precedence and receives a Uri: the crop's own Uri, or, when the crop
 * yields only a bitmap, a new avatar Uri the bitmap is saved to. Otherwise an OnCropImage receives
 * the bitmap. Cancel just dismisses.
 */
package io.ajax.nta.modules.Register;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.theartofdev.edmodo.cropper.CropImageView;

import io.ajax.nta.R;
import io.ajax.nta.utils.AvatarUtils;
import io.ajax.nta.utils.FileUtils;

import java.io.ByteArrayOutputStream;

public class CropImageScreen extends DialogFragment implements View.OnClickListener {

    private CropImageView cropImageView;

    private CropImageListener cropImageListener;

    private OnCropImage onCropImage;

    public void setOnCropImage(OnCropImage onCropImage) {
        this.onCropImage = onCropImage;
    }

    public void setCropImageListener(CropImageListener cropImageListener) {
        this.cropImageListener = cropImageListener;
    }

    /**
     * Both cases use the same "ImageCrop" key: the bitmap when one is given, otherwise the Uri.
     */
    public static CropImageScreen newInstance(Uri uri, Bitmap bitmap) {
        CropImageScreen cropImageScreen = new CropImageScreen();
        Log.i("CropImageScreen", "newInstance, Uri: "+uri);
        Bundle args = new Bundle();
        if(bitmap == null) {
            args.putParcelable("ImageCrop", uri);
        } else {
            args.putParcelable("ImageCrop", bitmap);
        }
        cropImageScreen.setArguments(args);
        return cropImageScreen;
    }

    public static CropImageScreen newInstance(Uri uri) {
        Log.i("CropImageScreen", "newInstance, Uri: "+uri);
        CropImageScreen cropImageScreen = new CropImageScreen();
        Bundle args = new Bundle();
        args.putParcelable("ImageCrop", uri);
        cropImageScreen.setArguments(args);
        return cropImageScreen;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set in onCreate, before the dialog is built, so the full-screen style applies to it.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.MyDialogFullScreen);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_crop_image, container, false);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceStateL) {
        cropImageView = view.findViewById(R.id.cropImageView);
        if (getArguments() != null) {
            Bundle args = getArguments();
            try {
                Uri res;
                // Any exception while reading or casting the argument, or starting the load, is
                // caught and logged, and the crop view is left without an image.
                res = (Uri) args.getParcelable("ImageCrop");
                cropImageView.setImageUriAsync(res);
            } catch (Exception e) {
                e.printStackTrace();
                Log.i("CropImageScreen", "onViewCreated, Exception");
            }
        }

        Button btnChoose = view.findViewById(R.id.btn_choose);
        TextView btnCancel = view.findViewById(R.id.btn_cancel);
        btnCancel.setOnClickListener(this);

        btnChoose.setOnClickListener(this);

        // Registered before any crop is requested; getCroppedImageAsync in onClick later delivers
        // its result here.
        cropImageView.setOnCropImageCompleteListener(new CropImageView.OnCropImageCompleteListener() {
            @Override
            public void onCropImageComplete(CropImageView view, CropImageView.CropResult result) {
                if (cropImageListener != null) {
                    Uri uri = result.getUri();
                    // A null Uri means the crop returned only a bitmap. It is written to a fresh
                    // avatar Uri, and the listener is called only if the save succeeds.
                    if (uri == null) {
                        Uri uriTmp = AvatarUtils.createAvatarUri();
                        if (FileUtils.saveBitmapToFile(result.getBitmap(), uriTmp)) {
                            cropImageListener.onSuccess(uriTmp);
                        }
                    } else {
                        cropImageListener.onSuccess(uri);
                    }
                } else {
                    Bitmap bitmap = result.getBitmap();
                    if (onCropImage != null) {
                        onCropImage.onSuccess(bitmap);
                    }
                }
                // Dismisses on every path, including a failed save or when neither callback is
                // set.
                dismiss();
            }
        });
    }

    /**
     * Scales so the longer side equals maxSize while keeping the aspect ratio, which can also
     * enlarge small images. For example, 4000x3000 with 1000 gives 1000x750, and 3000x4000 gives
     * 750x1000. A square image takes the else branch, giving maxSize x maxSize.
     */
    public Bitmap getResizedBitmap(Bitmap image, int maxSize) {
        int width = image.getWidth();
        int height = image.getHeight();

        float bitmapRatio = (float) width / (float) height;
        if (bitmapRatio > 1) {
            width = maxSize;
            height = (int) (width / bitmapRatio);
        } else {
            height = maxSize;
            width = (int) (height * bitmapRatio);
        }
        return Bitmap.createScaledBitmap(image, width, height, true);
    }

    /**
     * Inserts the bitmap into MediaStore and returns its content Uri. It returns an empty Uri when
     * there is no activity, when the insert returns null, or on any exception.
     */
    private Uri getImageUri(Bitmap inImage) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
            String path = getActivity() == null ? "" : MediaStore.Images.Media.insertImage(getActivity().getApplicationContext().getContentResolver(), inImage, "Title", null);
            return Uri.parse(path == null ? "" : path);
        } catch (Exception e) {
            return Uri.parse("");
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_cancel:
                this.dismiss();
                break;

            case R.id.btn_choose:
                // Only starts the crop; the result arrives in the completion listener set in
                // onViewCreated.
                cropImageView.getCroppedImageAsync();
                break;

            default:
                break;
        }
    }

    /**
     * Receives a crop result as a Uri; when set, it is used in preference to OnCropImage.
     */
    public interface CropImageListener {
        void onSuccess(Uri uri);
    }

    /**
     * Receives the cropped bitmap, and only when no CropImageListener is set.
     */
    public interface OnCropImage {
        void onSuccess(Bitmap bitmap);
    }
}
