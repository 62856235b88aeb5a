/*
 * Uploads an avatar image from one lazily created instance and returns its URL through an
 * OnResponseListener. The bitmap is written to a file and sent as a multipart form part over the
 * connector without a token. The avatarUrl of the reply is then passed to onSuccess.
 */
package io.ajax.nta.api.repository;

import android.graphics.Bitmap;
import android.util.Log;

import io.ajax.nta.api.OnResponseListener;
import io.ajax.nta.api.model.ResponseUploadAvatar;
import io.ajax.nta.utils.CommonActions;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RegisterRepository extends RemoteRepository {
    private static RegisterRepository sInstance;

    private RegisterRepository() {
    }

    public static RegisterRepository getInstance() {
        if (sInstance == null) {
            sInstance = new RegisterRepository();
        }
        return sInstance;
    }

    public void getUriFileImage(Bitmap myBitmap, final OnResponseListener<String> listener) {
        // The file is written before the null checks, so it exists even when the method returns
        // early; its name ends in the current milliseconds.
        File imageFile = CommonActions.convertBitmapToFile(myBitmap, "avatar_" + System.currentTimeMillis());
        // Returns with no callback at all when there is no listener or the bitmap could not be
        // written.
        if (listener == null || imageFile == null)
            return;
        RequestBody imageBody = RequestBody.create(MediaType.parse("multipart/form-data"), imageFile);
        MultipartBody.Part image = MultipartBody.Part.createFormData("file", imageFile.getName(), imageBody);
        // getApiConnector adds no bearer token; the part is named file, and the second argument is
        // the file name with .jpeg appended.
        getApiConnector().getUriFile(image, imageFile.getName() + ".jpeg").enqueue(new Callback<ResponseUploadAvatar>() {
            @Override
            public void onResponse(Call<ResponseUploadAvatar> call, Response<ResponseUploadAvatar> response) {
                if (response == null || !response.isSuccessful()) {
                    listener.onFailure(null);
                    return;
                }

                ResponseUploadAvatar result = response.body();
                // A 2xx reply with no body calls neither onSuccess nor onFailure.
                if (result != null) {
                    listener.onSuccess(result.getAvatarUrl());
                }
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                Log.d("error", call.toString());
                listener.onFailure(null);
            }
        });
    }

}
