/*
 * Shows a full-screen preview of a cropped result image, given as either a Uri or a Bitmap under
 * the same ImageCrop argument. Tapping the choose button turns that argument into a Bitmap, hands
 * it to the OnCropImage callback when one could be made, and dismisses the dialog in every case.
 * The back icon in the top bar calls onBackPressed on the activity saved in onAttach.
 */
package io.ajax.nta.modules.Main.Tournament.FlowTournament.OnMatch;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import java.io.InputStream;

import io.ajax.nta.R;
import io.ajax.nta.customview.TopbarCustom;

public class SendResultImageScreen extends DialogFragment implements View.OnClickListener {

    private Activity mActivity;

    /**
     * A non-null bitmap wins: both values share the ImageCrop key, and the Uri is stored only when
     * bitmap is null.
     */
    public static SendResultImageScreen newInstance(Uri resultUri, Bitmap bitmap) {

        Bundle args = new Bundle();
        SendResultImageScreen fragment = new SendResultImageScreen();
        if (bitmap == null) {
            args.putParcelable("ImageCrop", resultUri);
        } else {
            args.putParcelable("ImageCrop", bitmap);
        }

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL,
                R.style.MyDialogFullScreen);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dialog_send_image_result_match, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {

        ImageView imageCrop = (ImageView) view.findViewById(R.id.cropImageView);

        if (getArguments() != null) {
            Bundle arguments = getArguments();
            try {
                // When a Bitmap was stored, the Uri cast throws ClassCastException and the catch
                // shows the Bitmap instead.
                imageCrop.setImageURI((Uri) getArguments().getParcelable("ImageCrop"));
            } catch (Exception e) {
                imageCrop.setImageBitmap((Bitmap) arguments.getParcelable("ImageCrop"));
            }
        }
        TopbarCustom topBar = (TopbarCustom) view.findViewById(R.id.top_bar);
        setUpActionBar(topBar);
        Button btnChooseImage = (Button) view.findViewById(R.id.btn_choose);
        btnChooseImage.setOnClickListener(this);
    }

    private void setUpActionBar(TopbarCustom topBar) {
        topBar.showLeftIcon(true);
        topBar.setImageLeftIcon(R.drawable.back);
        topBar.showRightIcon(false);
        topBar.setDelegate(new TopbarCustom.ITopbarCustom() {
            @Override
            public void onClickLeftImage() {
                mActivity.onBackPressed();
            }

            @Override
            public void onClickRightImage() {

            }

            @Override
            public void onClickRightTextView() {

            }
        });
    }

    @Override
    public void onClick(View v) {
        // Ends as a Bitmap from either source, or null; a null result skips the callback but the
        // dialog is still dismissed.
        Bitmap bitmap = null;
        if (getArguments() != null && getActivity() != null) {
            Bundle arguments = getArguments();

            try {
                Uri imageUri = ((Uri) arguments.getParcelable("ImageCrop"));
                if (imageUri != null) {
                    // A stored Bitmap makes the Uri cast throw, and a Uri that cannot be opened
                    // also throws. Both cases end in the catch, which uses the argument only
                    // when it is a Bitmap.
                    InputStream in = getActivity().getContentResolver().openInputStream(imageUri);
                    try {
                        bitmap = BitmapFactory.decodeStream(in);
                    } finally {
                        if (in != null) {
                            in.close();
                        }
                    }

                } else {
                    // Reached only when getParcelable returned null, because a stored Bitmap would
                    // already have failed the Uri cast, so bitmap stays null here.
                    bitmap = (Bitmap) arguments.getParcelable("ImageCrop");
                }
            } catch (Exception e) {
                Object stored = arguments.getParcelable("ImageCrop");
                if (stored instanceof Bitmap) {
                    bitmap = (Bitmap) stored;
                }
            }
        }

        if (null != bitmap) {
            // setOnCropImage must run before any tap that produces a bitmap, because the callback
            // is used without a null check.
            onCropImage.onSuccess(bitmap);
        }
        dismiss();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for the back icon; the cast needs the host context to be an Activity.
        mActivity = (Activity) context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    private OnCropImage onCropImage;

    public interface OnCropImage {
        void onSuccess(Bitmap bitmap);
    }

    public void setOnCropImage(OnCropImage onCropImage) {
        this.onCropImage = onCropImage;
    }
}
