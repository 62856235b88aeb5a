/*
 * Decodes a failed Retrofit response's error body into an ErrorMessage using the shared client's
 * response converter.
 */
package io.ajax.nta.api;

import io.ajax.nta.api.model.ErrorMessage;

import java.io.IOException;
import java.lang.annotation.Annotation;

import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Response;

public class ErrorUtils {

    public static ErrorMessage parseError(Response<?> response) {
        Converter<ResponseBody, ErrorMessage> converter =
                ApiClient.getClient()
                .responseBodyConverter(ErrorMessage.class, new Annotation[0]);

        ErrorMessage error;

        // If reading the body throws, the method returns a blank ErrorMessage instead of the
        // exception.
        try {
            error = converter.convert(response.errorBody());
        } catch (IOException e) {
            return new ErrorMessage();
        }

        return error;
    }
}
