// Stands in for the EasyHttp library (com.hjq.http), written from the app's callers.
package com.hjq.http.request;

import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import com.google.gson.Gson;
import com.hjq.http.EasyConfig;
import com.hjq.http.config.IRequestApi;
import com.hjq.http.listener.HttpCallbackProxy;
import com.hjq.http.listener.OnHttpListener;
import com.http.model.HttpData;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * POSTs the api object to server + api path: as JSON of its fields, or as multipart form data when
 * one of its fields is a File. The reply is parsed into the listener's type argument (HttpData
 * when it names none) and handed over on the main thread unless the owner is destroyed by then.
 */
@SuppressWarnings("unchecked")
public final class PostRequest {
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static final MediaType OCTET = MediaType.parse("application/octet-stream");
    private static final Gson GSON = new Gson();
    /**
     * One fixed client with 10-second timeouts sends every request in this stub, whereas EasyHttp
     * sends through the OkHttpClient the app hands to EasyConfig.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(10, TimeUnit.SECONDS)
            .writeTimeout(10, TimeUnit.SECONDS)
            .build();

    private final LifecycleOwner mOwner;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private IRequestApi mApi;

    public PostRequest(LifecycleOwner owner) {
        mOwner = owner;
    }

    public PostRequest api(IRequestApi api) {
        mApi = api;
        return this;
    }

    public void request(OnHttpListener<?> listener) {
        OnHttpListener<Object> callback = (OnHttpListener<Object>) listener;
        Type type = resultType(listener.getClass());
        runOnMain(() -> {
            if (isDestroyed()) {
                return;
            }
            Call call;
            try {
                call = CLIENT.newCall(buildRequest());
            } catch (IOException | RuntimeException e) {
                callback.onHttpFail(e);
                return;
            }
            callback.onHttpStart(call);
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call c, IOException e) {
                    deliver(callback, c, null, e);
                }

                @Override
                public void onResponse(Call c, Response response) {
                    try (ResponseBody body = response.body()) {
                        if (!response.isSuccessful()) {
                            throw new IOException("HTTP " + response.code() + " " + response.message());
                        }
                        Object result = GSON.fromJson(body.string(), type);
                        if (result == null) {
                            throw new IOException("empty reply");
                        }
                        deliver(callback, c, result, null);
                    } catch (IOException | RuntimeException e) {
                        deliver(callback, c, null, e);
                    }
                }
            });
        });
    }

    private Request buildRequest() throws IOException {
        String server = EasyConfig.getInstance().getServer();
        String path = mApi.getApi();
        String url = server.endsWith("/") || path.startsWith("/") ? server + path : server + "/" + path;
        Request.Builder builder = new Request.Builder().url(url).post(buildBody());
        for (Map.Entry<String, String> header : EasyConfig.getInstance().getHeaders().entrySet()) {
            builder.header(header.getKey(), header.getValue());
        }
        return builder.build();
    }

    /** JSON of the api object, or multipart form data when it carries a File. */
    private RequestBody buildBody() throws IOException {
        MultipartBody.Builder form = new MultipartBody.Builder().setType(MultipartBody.FORM);
        boolean hasFile = false;
        try {
            for (Field field : mApi.getClass().getDeclaredFields()) {
                if ((field.getModifiers() & (Modifier.STATIC | Modifier.TRANSIENT)) != 0 || field.isSynthetic()) {
                    continue;
                }
                field.setAccessible(true);
                Object value = field.get(mApi);
                if (value instanceof File) {
                    hasFile = true;
                    File file = (File) value;
                    form.addFormDataPart(field.getName(), file.getName(), RequestBody.create(OCTET, file));
                } else if (value != null) {
                    form.addFormDataPart(field.getName(), String.valueOf(value));
                }
            }
        } catch (IllegalAccessException e) {
            throw new IOException(e);
        }
        return hasFile ? form.build() : RequestBody.create(JSON, GSON.toJson(mApi));
    }

    /** The T of the HttpCallbackProxy / OnHttpListener the listener's class extends. */
    private static Type resultType(Class<?> cls) {
        for (Class<?> c = cls; c != null && c != Object.class; c = c.getSuperclass()) {
            Type found = typeArgument(c.getGenericSuperclass(), HttpCallbackProxy.class);
            for (Type itf : c.getGenericInterfaces()) {
                if (found == null) {
                    found = typeArgument(itf, OnHttpListener.class);
                }
            }
            if ((found instanceof Class && found != Object.class) || found instanceof ParameterizedType) {
                return found;
            }
            if (found != null) {
                break;
            }
        }
        return HttpData.class;
    }

    private static Type typeArgument(Type type, Class<?> raw) {
        if (type instanceof ParameterizedType && ((ParameterizedType) type).getRawType() == raw) {
            return ((ParameterizedType) type).getActualTypeArguments()[0];
        }
        return null;
    }

    private void deliver(OnHttpListener<Object> callback, Call call, Object result, Throwable error) {
        runOnMain(() -> {
            // Once the owner is destroyed, this stub only drops the callbacks and lets the call
            // run to its end, unlike EasyHttp, which cancels an owner's requests when it is
            // destroyed.
            if (isDestroyed()) {
                return;
            }
            if (error == null) {
                callback.onHttpSuccess(result);
            } else {
                callback.onHttpFail(error);
            }
            callback.onHttpEnd(call);
        });
    }

    private boolean isDestroyed() {
        return mOwner.getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED;
    }

    private void runOnMain(Runnable task) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            mMainHandler.post(task);
        }
    }
}
