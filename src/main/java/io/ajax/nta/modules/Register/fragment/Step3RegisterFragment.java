/*
 * Runs the third registration screen, where the user picks an avatar or skips it. The edit button
 * opens a popup from HandlePopup; the permission results for gallery or camera start the matching
 * activity, and the result of that activity is sent to a crop screen. The cropped image's uri goes
 * to the presenter and is shown in the avatar view. Next and skip are decided by the presenter,
 * which calls proceed to tell the hosting activity; the presenter is created in onCreateView and
 * started in each onResume.
 */
package io.ajax.nta.modules.Register.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import de.hdodenhof.circleimageview.CircleImageView;

import io.ajax.nta.R;
import io.ajax.nta.base.OnBackPressListener;
import io.ajax.nta.modules.Register.CropImageScreen;
import io.ajax.nta.utils.AvatarUtils;
import io.ajax.nta.utils.HandlePopup;
import io.ajax.nta.utils.ToastUtils;

/**
 * Register Step 3
 */
public class Step3RegisterFragment extends Fragment implements View.OnClickListener, Step3RegisterContract.View {

    // Permission request codes
    private static final int PER_CAMERA_REQUEST_CODE = 100;
    /**
     * Permission codes and activity result codes differ, so each callback can tell gallery from
     * camera.
     */
    private static final int PER_GALLERY_REQUEST_CODE = 101;
    // Activity result request codes
    private static final int GALLERY_REQUEST_CODE = 102;
    private static final int CAMERA_REQUEST_CODE = 103;

    private Step3RegisterContract.Presenter mPresenter;

    private Activity mActivity;
    private OnBackPressListener mOnBackPressListener;
    private CircleImageView imgAvatar;
    private TextView txtSkip;
    private OnStep3RegisterCompleteListener mOnCompleteListener;

    public Step3RegisterFragment() {
    }

    /**
     * @return A new instance of fragment Step3RegisterFragment.
     */
    public static Step3RegisterFragment newInstance() {
        Step3RegisterFragment fragment = new Step3RegisterFragment();
        Bundle args = new Bundle();

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume shows the avatar saved earlier in the registration data, if any.
        mPresenter.start();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_step3_register, container, false);
        initViews(view);
        // Created after initViews; onResume and every click rely on it already existing.
        mPresenter = new Step3RegisterPresenter(this);
        return view;
    }

    private void initViews(View view) {

        // Buttons
        view.findViewById(R.id.btnNext).setOnClickListener(this);
        view.findViewById(R.id.back).setOnClickListener(this);
        view.findViewById(R.id.btnSkip).setOnClickListener(this);
        view.findViewById(R.id.btn_editAvatar).setOnClickListener(this);
        // The same skip button view, kept so its text can be underlined.
        txtSkip = view.findViewById(R.id.btnSkip);
        imgAvatar = view.findViewById(R.id.ivAvatar);

        setUnderlineRightTv();
    }

    public void setUnderlineRightTv() {
        SpannableString mContent = new SpannableString(txtSkip.getText().toString());
        // The underline spans the whole text; flags of 0 use the default span behaviour.
        mContent.setSpan(new UnderlineSpan(), 0, mContent.length(), 0);
        txtSkip.setText(mContent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == CAMERA_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            // For the camera, the uri from AvatarUtils.createAvatarUri(), the same call that set
            // the camera's EXTRA_OUTPUT, is cropped instead of reading the result intent.
            showCropImage(AvatarUtils.createAvatarUri());
        } else if (requestCode == GALLERY_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            // For the gallery, the picked image's uri comes from the result intent.
            showCropImage(data.getData());
        }
        // The parent is called for every request code, after this fragment's own handling.
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void showCropImage(Uri uri) {
        HandlePopup.showCropImageScreen(this, uri, new CropImageScreen.CropImageListener() {
            @Override
            public void onSuccess(Uri uri) {
                // A null crop result is not given to the presenter, so the previous choice stays
                // in place there, but the image view is still reset.
                if (uri != null) {
                    mPresenter.avatarChoose(uri.toString());
                }
                // Clearing first makes the ImageView reload the image, since it ignores a new uri
                // that equals the one it already has.
                imgAvatar.setImageURI(null);
                imgAvatar.setImageURI(uri);
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PER_GALLERY_REQUEST_CODE) {
            // The gallery needs one granted result; otherwise the gallery permission error is
            // shown.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Intent intent = new Intent(Intent.ACTION_PICK,
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(intent, GALLERY_REQUEST_CODE);
            } else {
                showError(getString(R.string.gallery_permissions_error));
            }
        }
        if (requestCode == PER_CAMERA_REQUEST_CODE) {
            // The camera needs at least two results, and both the first and second must be
            // granted; otherwise the camera permission error is shown.
            if (grantResults.length > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, AvatarUtils.createAvatarUri());
                startActivityForResult(cameraIntent, CAMERA_REQUEST_CODE);
            } else {
                showError(getString(R.string.camera_permissions_error));
            }
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                if (mOnBackPressListener != null) {
                    mOnBackPressListener.onBackPressed();
                }
                break;
            case R.id.btnNext:
                mPresenter.nextClicked();
                break;
            case R.id.btnSkip:
                mPresenter.skip();
                break;
            case R.id.btn_editAvatar:
                // The popup gets this fragment, so the permission and activity results arrive in
                // this fragment's callbacks.
                HandlePopup.showPopUpSelectImage(this, null, true);
        }

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // As in step 2, a failed cast is only printed and leaves the listener fields null, so back
        // and proceed do nothing.
        try {
            mActivity = (Activity) context;
            mOnBackPressListener = (OnBackPressListener) getActivity();
            mOnCompleteListener = (OnStep3RegisterCompleteListener) getActivity();
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the presenter's view reference before the fragment's own references are cleared.
        mPresenter.stop();
        mActivity = null;
        mOnBackPressListener = null;
        mOnCompleteListener = null;
    }

    @Override
    public void setPresenter(Step3RegisterContract.Presenter presenter) {
        // A null presenter is ignored and the current one kept.
        if (presenter != null) {
            this.mPresenter = presenter;
        }
    }

    @Override
    public void proceed() {
        // Send data to next step
        if (this.mOnCompleteListener != null) {
            this.mOnCompleteListener.onStep3RegisterCompleted();
        }
    }

    @Override
    public void showError(String error) {
        ToastUtils.showToast(mActivity, error, Toast.LENGTH_SHORT);
    }

    @Override
    public void showAvatar(String uri) {
        // The stored avatar is kept as a string and turned back into a Uri for display.
        imgAvatar.setImageURI(Uri.parse(uri));
    }
}
