/*
 * Wraps a set of backend endpoints in static methods. Each method checks connectivity, builds a
 * fresh client carrying the shared headers from APIHandlerUtil, sends one request, and turns the
 * JSON result or failure into calls on a caller-supplied callback. JSON GETs and posts go through
 * an asynchronous loopj client whose handler methods deliver results, while the file download and
 * the file upload run blocking calls inside an RxJava Observable on the io scheduler and report
 * back on the main thread. Posting a question with an image is a chain: getFileUploadInfo obtains
 * an upload target, uploadFileToS3 PUTs the file there, and postQuestionOnly creates the question
 * with the server's file name. Only the request model that the chain rewrites carries state from
 * one step to the next.
 */
package com.edmodo.edmodostudy.manager.network;

import android.content.Context;
import android.text.TextUtils;

import com.edmodo.edmodostudy.CustomApplication;
import com.edmodo.edmodostudy.R;
import com.edmodo.edmodostudy.base.BaseAppCompatActivity;
import com.edmodo.edmodostudy.configuration.Constant;
import com.edmodo.edmodostudy.framework.utils.LogUtils;
import com.edmodo.edmodostudy.manager.network.callback.S3FileCallback;
import com.edmodo.edmodostudy.manager.network.callback.homepage.ConfidenceScoresCallback;
import com.edmodo.edmodostudy.manager.network.callback.homepage.SubjectCallback;
import com.edmodo.edmodostudy.manager.network.callback.livechat.PostQuestionCallback;
import com.edmodo.edmodostudy.manager.network.callback.livechat.QuestionDetailCallback;
import com.edmodo.edmodostudy.manager.network.callback.livechat.RatingCallback;
import com.edmodo.edmodostudy.manager.network.callback.setting.RedeemPromoCodeCallback;
import com.edmodo.edmodostudy.manager.network.requestModel.PostQuestionRequestModel;
import com.edmodo.edmodostudy.manager.network.responseModel.livechat.ConfidenceScoreResponseModel;
import com.edmodo.edmodostudy.manager.network.responseModel.livechat.ErrorResponseModel;
import com.edmodo.edmodostudy.manager.network.responseModel.livechat.QuestionResponseModel;
import com.edmodo.edmodostudy.manager.network.responseModel.livechat.SubjectResponseModel;
import com.edmodo.edmodostudy.manager.network.responseModel.livechat.UploadInfoResponseModel;
import com.edmodo.edmodostudy.manager.network.responseModel.setting.RedeemPromoCodeResponseModel;
import com.edmodo.edmodostudy.ndim.util.ChatMessageUtil;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.HttpException;
import cz.msebera.android.httpclient.HttpResponse;
import cz.msebera.android.httpclient.client.methods.HttpPut;
import cz.msebera.android.httpclient.conn.ConnectTimeoutException;
import cz.msebera.android.httpclient.entity.ByteArrayEntity;
import cz.msebera.android.httpclient.entity.ContentType;
import cz.msebera.android.httpclient.entity.FileEntity;
import cz.msebera.android.httpclient.impl.client.CloseableHttpClient;
import cz.msebera.android.httpclient.impl.client.HttpClientBuilder;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every member is static and every call builds its own client, so concurrent requests share no
 * client object or handler.
 */
public class NewAPIHandler {

    /**
     * Fetches the subject list as a JSON array and passes it to the callback as
     * SubjectResponseModel objects. A failure becomes a no-network message, a call to onAuthError,
     * or a general error message.
     */
    public static void getSubjectList(final SubjectCallback requestCallback,
                                      final BaseAppCompatActivity context) {
        // The connectivity check runs before any client is built, so an offline call fails at once
        // on the caller's thread with the no-network text and no request is sent.
        if (!NetworkManager.isNetworkConnected(context)) {
            LogUtils.e("getSubjectList : onFailure : network not connected");
            requestCallback.onFailed(context.getString(R.string.dialog_no_network_content));
            return;
        }

        //Create a client
        AsyncHttpClient client = new AsyncHttpClient();
        // Must run before get so that the shared headers are on the client when the request
        // leaves.
        APIHandlerUtil.addGeneralHeaders(client, context);

        String url = Constant.API_BASE_ASKMO + "/subjects";
        // Only the JSONArray success overload is overridden, so on success the callback is reached
        // only when the body parses as a JSON array.
        client.get(context, url, null, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                super.onSuccess(statusCode, headers, response);
                LogUtils.d("getSubjectList : onSuccess(JSONObject) : " + (response == null ? "null" : response.toString()));

                // A null array is reported as a general error rather than as an empty list, so
                // onSuccess is only ever called with a decoded list.
                if (response == null) {
                    requestCallback.onFailed(context.getString(R.string.dialog_general_error_content));
                } else {
                    Gson gson = new GsonBuilder().create();
                    // The anonymous TypeToken subclass keeps the generic element type at runtime,
                    // so Gson builds SubjectResponseModel items instead of plain maps.
                    Type type = new TypeToken<List<SubjectResponseModel>>() {
                    }.getType();
                    // The array is turned back into a string because Gson reads JSON text, not
                    // org.json objects. For a List type Gson creates an ArrayList, which is why
                    // the assignment to ArrayList holds at runtime.
                    ArrayList<SubjectResponseModel> subjectList = gson.fromJson(response.toString(), type);
                    requestCallback.onSuccess(subjectList);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject response) {
                super.onFailure(statusCode, headers, throwable, response);
                LogUtils.e("getSubjectList : onFailure(JSONObject) : " + (response == null ? "null" : response.toString()));

                // Precedence matters here. A network-level throwable wins over anything in the
                // body, then an auth error in the body goes to onAuthError, and everything else
                // becomes the general error text.
                if (APIHandlerUtil.isNetworkError(throwable)) {
                    requestCallback.onFailed(context.getString(R.string.dialog_no_network_content));
                } else if (APIHandlerUtil.isAuthError(response)) {
                    requestCallback.onAuthError();
                } else {
                    requestCallback.onFailed(context.getString(R.string.dialog_general_error_content));
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                LogUtils.e("getSubjectList : onFailure(String) : " + responseString);

                // This overload runs when the error body is not a JSON object. Only a connect
                // timeout is reported as a network problem, every other cause gets the general
                // message, and auth errors are not detected on this path.
                if (throwable instanceof ConnectTimeoutException) {
                    requestCallback.onFailed(context.getString(R.string.dialog_no_network_content));
                } else {
                    requestCallback.onFailed(context.getString(R.string.dialog_general_error_content));
                }
            }
        });
    }

    /**
     * Uses the same flow and error mapping as getSubjectList, but against /confidence_scores with
     * an explicit Accept: application/json header. The array is decoded into
     * ConfidenceScoreResponseModel items.
     */
    public static void getConfidenceScores(final ConfidenceScoresCallback requestCallback,
                                           final BaseAppCompatActivity context) {
        if (!NetworkManager.isNetworkConnected(context)) {
            LogUtils.e("getConfidenceScores : onFailure : network not connected");
            requestCallback.onFailed(context.getString(R.string.dialog_no_network_content));
            return;
        }

        //Create a client
        AsyncHttpClient client = new AsyncHttpClient();
        APIHandlerUtil.addGeneralHeaders(client, context);
        client.addHeader("Accept", "application/json");

        String url = Constant.API_BASE_ASKMO + "/confidence_scores";
        client.get(context, url, null, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                super.onSuccess(statusCode, headers, response);
                LogUtils.d("getConfidenceScores : onSuccess(JSONObject) : " + (response == null ? "null" : response.toString()));

                // As with subjects, a null array is treated as a failure, not as an empty list.
                if (response == null) {
                    requestCallback.onFailed(context.getString(R.string.dialog_general_error_content));
                } else {
                    Gson gson = new GsonBuilder().create();
                    Type type = new TypeToken<List<ConfidenceScoreResponseModel>>() {
                    }.getType();
                    ArrayList<ConfidenceScoreResponseModel> subjectList = gson.fromJson(response.toString(), type);
                    requestCallback.onSuccess(subjectList);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject response) {
                super.onFailure(statusCode, headers, throwable, response);
                LogUtils.e("getConfidenceScores : onFailure(JSONObject) : " + (response == null ? "null" : response.toString()));

                // Same order as in getSubjectList: network error first, then auth error, then
                // general error.
                if (APIHandlerUtil.isNetworkError(throwable)) {
                    requestCallback.onFailed(context.getString(R.string.dialog_no_network_content));
                } else if (APIHandlerUtil.isAuthError(response)) {
                    requestCallback.onAuthError();
                } else {
                    requestCallback.onFailed(context.getString(R.string.dialog_general_error_content));
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                LogUtils.e("getConfidenceScores : onFailure(String) : " + responseString);

                // Only a connect timeout maps to the no-network text; any other non-JSON failure
                // is a general error.
                if (throwable instanceof ConnectTimeoutException) {
                    requestCallback.onFailed(context.getString(R.string.dialog_no_network_content));
                } else {
                    requestCallback.onFailed(context.getString(R.string.dialog_general_error_content));
                }
            }
        });
    }

    /**
     * Returns a cached local copy when a non-empty one exists, even offline; otherwise downloads
     * the file by name from the backend. An empty URL, or no cached copy while offline, fails at
     * once with no request made.
     */
    public static void getS3File(String s3ImageUrl, final S3FileCallback callback, final Context context) {
        if (TextUtils.isEmpty(s3ImageUrl)) {
            LogUtils.e("getS3File : onFailure : image url is empty");
            callback.onFailed();
            return;
        }

        // The remote name and the local path are both derived from the same URL, so a later call
        // for that URL finds the file this call writes.
        String fileName = ChatMessageUtil.getS3ImageName(s3ImageUrl);
        final File localFile = new File(ChatMessageUtil.getS3ImageLocalPath(context, s3ImageUrl));
        // A zero-length file counts as missing and is never returned. deleteOnExit only schedules
        // its removal for when the VM exits, and the download below writes over it in place.
        if (localFile.exists()) {
            if (localFile.length() > 0) {
                callback.onLocalPath(localFile.getAbsolutePath());
                return;
            } else {
                localFile.deleteOnExit();
            }
        }
        // This check comes after the cache lookup so that cached files stay usable while offline.
        if (!NetworkManager.isNetworkConnected(context)) {
            LogUtils.e("getS3File : onFailure : network not connected");
            callback.onFailed();
            return;
        }

        // subscribeOn makes the body of create run on the io scheduler, which keeps the blocking
        // OkHttp call and the file write off the main thread. Any exception thrown inside, such as
        // an IOException from execute or from write, reaches the error consumer below.
        Observable
                .create((ObservableOnSubscribe<String>) emitter -> {

                    OkHttpClient downloadClient = new OkHttpClient();

                    String url = Constant.API_BASE_ASKMO + "/files/s3/" + fileName;

                    Request.Builder builder = new Request.Builder();
                    // The stored token is sent as a Bearer header only when the storage returns
                    // something other than the KEY_NOT_FOUND marker; otherwise the request goes
                    // out without Authorization.
                    String authToken = ((CustomApplication) context.getApplicationContext()).localStorageManager.getString(
                            "Authorization");
                    if (!authToken.equalsIgnoreCase("KEY_NOT_FOUND")) {
                        builder.addHeader("Authorization", "Bearer " + authToken);
                    }
                    Request request = builder.url(url).build();

                    // execute blocks until the response arrives, and isSuccessful accepts any 2xx
                    // code.
                    Response response = downloadClient.newCall(request).execute();
                    if (response.isSuccessful()) {
                        // createNewFile leaves an existing empty file in place, and the
                        // FileOutputStream below truncates the file before writing either way.
                        localFile.createNewFile();

                        ResponseBody responseBody = response.body();
                        if (responseBody == null) {
                            emitter.onError(new Exception("responseBody is null"));
                            emitter.onComplete();
                        } else {
                            // bytes reads the whole body into memory and closes it, so the file is
                            // written in a single call and its full size must fit in the heap.
                            byte[] bytes = responseBody.bytes();

                            FileOutputStream fileOutputStream = null;
                            BufferedOutputStream bufferedOutputStream = null;

                            // error keeps the message of the last failure seen while opening or
                            // closing the streams. An empty string means no failure, and only then
                            // does no onError follow.
                            String error = "";
                            try {
                                fileOutputStream = new FileOutputStream(localFile);
                                bufferedOutputStream = new BufferedOutputStream(fileOutputStream);
                                bufferedOutputStream.write(bytes);
                                bufferedOutputStream.flush();

                                // The path is emitted after flush has pushed the bytes into the
                                // file, and before the streams are closed in finally.
                                emitter.onNext(localFile.getAbsolutePath());//path
                                emitter.onComplete();
                            } catch (FileNotFoundException e) {
                                error = e.getMessage();
                            } finally {
                                try {
                                    if (bufferedOutputStream != null) {
                                        bufferedOutputStream.close();
                                    }
                                } catch (IOException ee) {
                                    error = ee.getMessage();
                                }
                                try {
                                    if (fileOutputStream != null) {
                                        fileOutputStream.close();
                                    }
                                } catch (IOException ee) {
                                    error = ee.getMessage();
                                }
                                // A non-empty message reports failure, and the error consumer then
                                // schedules the file for deletion and calls onFailed.
                                if (!TextUtils.isEmpty(error)) {
                                    emitter.onError(new Exception(error));
                                    emitter.onComplete();
                                }
                            }
                        }
                    } else {
                        // The response is closed to release it because its body is never read;
                        // code() can still be read afterwards.
                        response.close();
                        emitter.onError(new Exception("statueCode=" + response.code()));
                        emitter.onComplete();
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(path -> {
                            LogUtils.i("getS3File : onSuccess(JSONObject) : ");
                            callback.onLocalPath(path);
                        },
                        error -> {
                            String errorInfo = "getS3File : onFailure(JSONObject) : " + error.getMessage();
                            // This schedules removal of the written or empty file for VM exit; the
                            // file stays on disk until then.
                            localFile.deleteOnExit();
                            LogUtils.i(errorInfo);
                            callback.onFailed();
                        });
    }

    /**
     * This is the entry point for posting a question. It starts the chain at getFileUploadInfo,
     * which decides whether an upload is needed.
     */
    public static void postQuestion(PostQuestionRequestModel requestModel,
                                    final PostQuestionCallback requestCallback,
                                    final BaseAppCompatActivity context) {
        getFileUploadInfo(requestModel, requestCallback, context);
    }

    /**
     * This is step one of the question chain. When the model already has an s3_filename, the
     * upload is skipped and the question is posted directly. Otherwise the local file must exist,
     * and its name is sent to /files/upload_info to get the upload target. Failures are shown
     * through APIHandlerUtil, and the callback only learns through onFailed() that the call
     * failed.
     */
    public static void getFileUploadInfo(final PostQuestionRequestModel requestModel,
                                         final PostQuestionCallback requestCallback,
                                         final BaseAppCompatActivity context) {
        if (!NetworkManager.isNetworkConnected(context)) {
            LogUtils.i("getFileUploadInfo : onFailure : network not connected");
            APIHandlerUtil.networkErrorHandling(context);
            requestCallback.onFailed();
            return;
        }

        // uploadFileToS3 fills s3_filename on success, so passing the same model again goes
        // straight to the post and the image is not uploaded twice.
        if (!TextUtils.isEmpty(requestModel.s3_filename)) {
            postQuestionOnly(requestModel, requestCallback, context);
            return;
        }

        //Create a client
        AsyncHttpClient client = new AsyncHttpClient();
        APIHandlerUtil.addGeneralHeaders(client, context);

        // When s3_filename is empty, local_file_path must name an existing file; a missing file
        // fails before any request is made.
        final File file = new File(requestModel.local_file_path);
        if (!file.exists()) {
            LogUtils.i("getFileUploadInfo : onFailure : file not exists");
            APIHandlerUtil.generalErrorHandling(context);
            requestCallback.onFailed();
            return;
        }

        String fileName = file.getName();

        // The file name is appended to the query string without URL encoding.
        String url = Constant.API_BASE_ASKMO + "/files/upload_info?filename=" + fileName;
        client.get(context, url, null, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                LogUtils.i("getFileUploadInfo : onSuccess(JSONObject) : " + (response == null ? "null" : response
                        .toString()));

                if (response == null) {
                    APIHandlerUtil.generalErrorHandling(context);
                    requestCallback.onFailed();
                } else {
                    // The response supplies file_url, which is the PUT target, and filename. The
                    // question is later posted with that server filename, not with the local name.
                    UploadInfoResponseModel uploadInfoModel = new GsonBuilder().create().fromJson(response.toString(),
                            UploadInfoResponseModel.class);
                    uploadFileToS3(requestModel, uploadInfoModel, uploadInfoModel.filename, requestCallback, context);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject response) {
                super.onFailure(statusCode, headers, throwable, response);
                LogUtils.i("getFileUploadInfo : onFailure(JSONObject) : " + (response == null ? "null" : response
                        .toString()));

                // Error display is handed to APIHandlerUtil, unlike the list calls, which pass a
                // message string to the callback.
                APIHandlerUtil.generalErrorHandlingWithJSON(context, throwable, response);
                requestCallback.onFailed();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                LogUtils.i("getFileUploadInfo : onFailure(String) : " + responseString);

                APIHandlerUtil.generalErrorHandlingWithThrowable(context, throwable);
                requestCallback.onFailed();
            }
        });
    }

    /**
     * This is step two. It PUTs the raw file to the URL from getFileUploadInfo, always labelled
     * image/jpeg. On success it rewrites the model and continues with postQuestionOnly on the main
     * thread.
     */
    private static void uploadFileToS3(PostQuestionRequestModel requestModel,
                                       UploadInfoResponseModel uploadInfoModel,
                                       String s3_filename,
                                       PostQuestionCallback requestCallback,
                                       BaseAppCompatActivity context) {
        // Connectivity is checked again because time has passed since the upload info was fetched.
        if (!NetworkManager.isNetworkConnected(context)) {
            LogUtils.i("uploadFileToS3 : onFailure : network not connected");

            APIHandlerUtil.networkErrorHandling(context);
            requestCallback.onFailed();
            return;
        }

        Observable
                .create((ObservableOnSubscribe<Boolean>) emitter -> {
                    // The Apache client runs synchronously inside the Observable, so it works on
                    // the io scheduler. FileEntity streams the file from local_file_path rather
                    // than loading it into memory.
                    HttpPut httpPut = new HttpPut(uploadInfoModel.file_url);
                    FileEntity reqEntity = new FileEntity(new File(requestModel.local_file_path),
                            ContentType.create("image/jpeg"));
                    httpPut.setEntity(reqEntity);
                    CloseableHttpClient httpClient = HttpClientBuilder.create().build();
                    int statusCode;
                    // The client is closed in finally even when execute throws. The exception then
                    // leaves the lambda and reaches the error consumer.
                    try {
                        HttpResponse httpResponse = httpClient.execute(httpPut);
                        statusCode = httpResponse.getStatusLine().getStatusCode();
                    } finally {
                        httpClient.close();
                    }
                    // Only exactly 200 counts as success. Any other code, including other 2xx
                    // codes such as 204, becomes an HttpException carrying that code.
                    if (statusCode != 200) {
                        emitter.onError(new HttpException("statusCode=" + statusCode));
                    } else {
                        emitter.onNext(true);
                    }
                    emitter.onComplete();
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(success -> {
                    if (success) {
                        LogUtils.i("uploadFileToS3 : onSuccess(JSONObject) : ");
                        // The model is changed in place: local_file_path is cleared and
                        // s3_filename takes the server's name. This is what lets a retry with the
                        // same object skip the upload through the check in getFileUploadInfo.
                        requestModel.local_file_path = "";
                        requestModel.s3_filename = s3_filename;
                        postQuestionOnly(requestModel, requestCallback, context);
                    } else {
                        requestCallback.onFailed();
                    }
                }, error -> {
                    String errorInfo = "uploadFileToS3 : onFailure(JSONObject) : " + error.getMessage();
                    LogUtils.i(errorInfo);

                    APIHandlerUtil.generalErrorHandlingWithThrowable(context, error);
                    requestCallback.onFailed();
                });
    }

    /**
     * This is step three, and it can also be called directly. It POSTs s3_filename,
     * confidence_score and subject as JSON to /questions and passes the decoded
     * QuestionResponseModel to onSuccess. An error body that parses as JSON is decoded into
     * ErrorResponseModel, so the caller receives the server's error details.
     */
    public static void postQuestionOnly(PostQuestionRequestModel requestModel,
                                        final PostQuestionCallback requestCallback,
                                        final BaseAppCompatActivity context) {
        if (!NetworkManager.isNetworkConnected(context)) {
            LogUtils.i("postQuestion : onFailure : network not connected");
            APIHandlerUtil.networkErrorHandling(context);
            requestCallback.onFailed();
            return;
        }

        //Create a client
        AsyncHttpClient client = new AsyncHttpClient();
        APIHandlerUtil.addGeneralHeaders(client, context);
        client.addHeader("Content-Type", "application/json");

        //request parameter
        String url = Constant.API_BASE_ASKMO + "/questions";
        JSONObject params = new JSONObject();
        try {
            // On Android, JSONObject.put with a null value removes the key. A model without a
            // subject therefore sends a body with no subject field at all, rather than "subject":
            // null.
            params.put("s3_filename", requestModel.s3_filename);
            params.put("confidence_score", requestModel.confidence_score);
            params.put("subject", requestModel.subject);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // getBytes uses the platform default charset, which is UTF-8 on Android.
        ByteArrayEntity entity = new ByteArrayEntity(params.toString().getBytes());

        //handle response
        client.post(context, url, entity, "application/json", new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                LogUtils.i("postQuestion : onSuccess(JSONObject) : " + (response == null ? "null" : response.toString()));

                if (response == null) {
                    APIHandlerUtil.generalErrorHandling(context);
                    requestCallback.onFailed();
                } else {
                    QuestionResponseModel questionResponseModel = new GsonBuilder().create().fromJson(
                            response.toString(), QuestionResponseModel.class);
                    requestCallback.onSuccess(questionResponseModel);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject response) {
                super.onFailure(statusCode, headers, throwable, response);
                LogUtils.e("postQuestion : onFailure(JSONObject) : " + (response == null ? "null" : response.toString()));

                // A connect timeout is reported as a network error, and a missing body as a
                // general error.
                if (throwable instanceof ConnectTimeoutException) {
                    APIHandlerUtil.networkErrorHandling(context);
                    requestCallback.onFailed();
                } else {
                    if (response == null) {
                        APIHandlerUtil.generalErrorHandling(context);
                        requestCallback.onFailed();
                    } else {
                        // If Gson fails, onFailed receives null, so the callback's
                        // ErrorResponseModel overload must accept a null argument.
                        ErrorResponseModel errorResponseModel = null;
                        try {
                            errorResponseModel = new GsonBuilder().create().fromJson(response.toString(),
                                    ErrorResponseModel.class);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        requestCallback.onFailed(errorResponseModel);
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                LogUtils.e("postQuestion : onFailure(String) : " + responseString);

                APIHandlerUtil.generalErrorHandlingWithThrowable(context, throwable);
                requestCallback.onFailed();
            }
        });
    }

    /**
     * Fetches one question by id and decodes it as QuestionResponseModel, the same model that
     * postQuestionOnly returns.
     */
    public static void getQuestionDetail(String questionId,
                                         final QuestionDetailCallback requestCallback,
                                         final BaseAppCompatActivity context) {
        if (!NetworkManager.isNetworkConnected(context)) {
            LogUtils.e("getQuestionDetail : onFailure : network not connected");
            APIHandlerUtil.networkErrorHandling(context);
            requestCallback.onFailed();
            return;
        }

        //Create a client
        AsyncHttpClient client = new AsyncHttpClient();
        APIHandlerUtil.addGeneralHeaders(client, context);

        String url = Constant.API_BASE_ASKMO + "/questions/{{qid}}";
        // The id replaces the placeholder without URL encoding, so it must already be safe to use
        // in a path. A null id throws here before any request is made.
        url = url.replace("{{qid}}", questionId);
        client.get(context, url, null, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                LogUtils.i("getQuestionDetail : onSuccess(JSONObject) : " + (response == null ? "null" : response
                        .toString()));

                if (response == null) {
                    APIHandlerUtil.generalErrorHandling(context);
                    requestCallback.onFailed();
                } else {
                    QuestionResponseModel questionResponseModel = new GsonBuilder().create().fromJson(
                            response.toString(), QuestionResponseModel.class);
                    requestCallback.onSuccess(questionResponseModel);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject response) {
                super.onFailure(statusCode, headers, throwable, response);
                LogUtils.e("getQuestionDetail : onFailure(JSONObject) : " + (response == null ? "null" : response
                        .toString()));

                APIHandlerUtil.generalErrorHandlingWithJSON(context, throwable, response);
                requestCallback.onFailed();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                LogUtils.e("getQuestionDetail : onFailure(String) : " + responseString);

                APIHandlerUtil.generalErrorHandlingWithThrowable(context, throwable);
                requestCallback.onFailed();
            }
        });
    }

    /**
     * Sends a rating for a conversation as a PUT to /conversations/{id}/rate. Success carries no
     * data because the response body is only logged. Auth errors go to onAuthError, and every
     * other failure becomes a message string.
     */
    public static void postRating(String conversationId,
                                  Integer stars,
                                  String confidence_score,
                                  String reason,
                                  String reason_details,
                                  final RatingCallback ratingCallback,
                                  final BaseAppCompatActivity context) {
        if (!NetworkManager.isNetworkConnected(context)) {
            LogUtils.i("postRating : onFailure : network not connected");
            ratingCallback.onFailed(context.getString(R.string.dialog_no_network_content));
            return;
        }

        //Create a client
        AsyncHttpClient client = new AsyncHttpClient();
        APIHandlerUtil.addGeneralHeaders(client, context);
        client.addHeader("Content-Type", "application/json");

        //request parameter
        String url = Constant.API_BASE_ASKMO + "/conversations/{{conversationId}}/rate";
        // The conversation id is substituted without URL encoding, the same way as the question
        // id.
        url = url.replace("{{conversationId}}", conversationId);

        JSONObject params = new JSONObject();
        try {
            // putOpt skips null values, so only the supplied fields are sent. For example, stars
            // 4, confidence_score "80", and null reason and reason_details give
            // {"stars":4,"confidence_score":"80"}.
            params.putOpt("stars", stars);
            params.putOpt("confidence_score", confidence_score);
            params.putOpt("reason", reason);
            params.putOpt("reason_details", reason_details);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LogUtils.i("postRating :  Params : " + params.toString());

        ByteArrayEntity entity = new ByteArrayEntity(params.toString().getBytes());

        //handle response
        client.put(context, url, entity, "application/json", new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                LogUtils.i("postRating : onSuccess(JSONObject) : " + (response == null ? "null" : response.toString()));
                // Any response that reaches this overload counts as success; the body is not
                // checked.
                ratingCallback.onSuccess();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject response) {
                super.onFailure(statusCode, headers, throwable, response);
                LogUtils.e("postRating : onFailure(JSONObject) : " + (response == null ? "null" : response
                        .toString()));

                // Here the auth check comes first. APIHandlerUtil.isNetworkError is not consulted,
                // so only a connect timeout produces the no-network text and other failures get
                // the general message.
                if (APIHandlerUtil.isAuthError(response)) {
                    ratingCallback.onAuthError();
                } else {
                    String errorInfo = "";
                    if (throwable instanceof ConnectTimeoutException) {
                        errorInfo = context.getString(R.string.dialog_no_network_content);
                    } else {
                        errorInfo = context.getString(R.string.dialog_general_error_content);
                    }
                    ratingCallback.onFailed(errorInfo);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                LogUtils.e("postRating : onFailure(String) : " + responseString);

                String errorInfo = "";
                // On the non-JSON path auth errors are not detected, and the same timeout rule
                // decides the message.
                if (throwable instanceof ConnectTimeoutException) {
                    errorInfo = context.getString(R.string.dialog_no_network_content);
                } else {
                    errorInfo = context.getString(R.string.dialog_general_error_content);
                }
                ratingCallback.onFailed(errorInfo);
            }
        });
    }

    /**
     * Redeems a promo code by POSTing {"promo_code": code} to /askers/me/promocodes and decodes
     * the reply as RedeemPromoCodeResponseModel. Errors are shown through APIHandlerUtil, and the
     * callback only receives onFailed().
     */
    public static void postRedeemPromoCode(String promoCode,
                                           final RedeemPromoCodeCallback requestCallback,
                                           final BaseAppCompatActivity context) {
        if (!NetworkManager.isNetworkConnected(context)) {
            LogUtils.d("postRedeemPromoCode : onFailure : network not connected");
            APIHandlerUtil.networkErrorHandling(context);
            requestCallback.onFailed();
            return;
        }

        //Create a client
        AsyncHttpClient client = new AsyncHttpClient();
        APIHandlerUtil.addGeneralHeaders(client, context);
        // The body's content type comes from the post argument below; this header only asks for
        // JSON in return.
        client.addHeader("Accept", "application/json");

        //request parameter
        String url = Constant.API_BASE_ASKMO + "/askers/me/promocodes";

        JSONObject params = new JSONObject();
        try {
            // A null promoCode removes the key, so the body sent is {}.
            params.put("promo_code", promoCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ByteArrayEntity entity = new ByteArrayEntity(params.toString().getBytes());

        //handle response
        client.post(context, url, entity, "application/json", new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                LogUtils.d("postRedeemPromoCode : onSuccess(JSONObject) : " + (response == null ? "null" : response.toString()));

                // A null reply object is treated as a general error rather than as an empty
                // result.
                if (response == null) {
                    APIHandlerUtil.generalErrorHandling(context);
                    requestCallback.onFailed();
                } else {
                    RedeemPromoCodeResponseModel responseModel = new GsonBuilder().create().fromJson(
                            response.toString(), RedeemPromoCodeResponseModel.class);
                    requestCallback.onSuccess(responseModel);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject response) {
                super.onFailure(statusCode, headers, throwable, response);
                LogUtils.e("postRedeemPromoCode : onFailure(JSONObject) : " + (response == null ? "null" : response.toString()));

                // The helper receives both the throwable and the parsed body, so it can choose the
                // message from either; the callback is told only that the call failed.
                APIHandlerUtil.generalErrorHandlingWithJSON(context, throwable, response);
                requestCallback.onFailed();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                LogUtils.e("postRedeemPromoCode : onFailure(String) : " + responseString);

                // Failures whose body is not JSON are judged from the throwable alone.
                APIHandlerUtil.generalErrorHandlingWithThrowable(context, throwable);
                requestCallback.onFailed();
            }
        });
    }
}
