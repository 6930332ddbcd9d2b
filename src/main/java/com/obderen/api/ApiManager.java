package com.obderen.api;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.obderen.Config;
import com.obderen.Credential;
import com.obderen.bean.business.BusinessLogin;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Builds the Retrofit services of the shop server and puts their replies on the main thread.
 * <p>
 * The system property {@value #SERVER_PROPERTY} (for example http://127.0.0.1:8089) sends every
 * request, those with an absolute URL in their interface too, to that server instead.
 */
public class ApiManager {

    public static final String SERVER_PROPERTY = "obderen.server";

    private static ApiManager sharedInstance;

    private final Retrofit retrofit;

    public static synchronized ApiManager sharedInstance() {
        if (sharedInstance == null) {
            sharedInstance = new ApiManager();
        }
        return sharedInstance;
    }

    private ApiManager() {
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        okhttp3.Request request = chain.request();
                        return chain.proceed(request.newBuilder().url(redirect(request.url())).build());
                    }
                })
                .build();
        retrofit = new Retrofit.Builder()
                .baseUrl(Config.API_END_POINT)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create(gson()))
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();
    }

    /**
     * The Gson of the server's JSON: dates such as 2017-06-01T12:30:00. A refused reply carries its
     * message as text in "values" whatever the call's data type: it is kept as that text.
     */
    public static Gson gson() {
        return new GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ss")
                .registerTypeAdapterFactory(new TypeAdapterFactory() {
                    @Override
                    public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
                        if (type.getRawType() != HTTPResult.class) {
                            return null;
                        }
                        final TypeAdapter<T> delegate = gson.getDelegateAdapter(this, type);
                        final TypeAdapter<JsonElement> tree = gson.getAdapter(JsonElement.class);
                        return new TypeAdapter<T>() {
                            @Override
                            public void write(JsonWriter out, T value) throws IOException {
                                delegate.write(out, value);
                            }

                            @Override
                            @SuppressWarnings("unchecked")
                            public T read(JsonReader in) throws IOException {
                                JsonObject reply = tree.read(in).getAsJsonObject();
                                JsonElement values = reply.get("values");
                                boolean refusedText = reply.has("succeed") && !reply.get("succeed").getAsBoolean()
                                        && values != null && values.isJsonPrimitive() && values.getAsJsonPrimitive().isString();
                                if (refusedText) {
                                    reply.remove("values");
                                }
                                T result = delegate.fromJsonTree(reply);
                                if (refusedText) {
                                    ((HTTPResult) result).values = values.getAsString();
                                }
                                return result;
                            }
                        };
                    }
                })
                .create();
    }

    /** The address that a request for url goes to: the set server's, or url itself. */
    public static String redirect(String url) {
        HttpUrl parsed = HttpUrl.parse(url);
        return parsed == null ? url : redirect(parsed).toString();
    }

    private static HttpUrl redirect(HttpUrl url) {
        String server = System.getProperty(SERVER_PROPERTY);
        HttpUrl target = server == null ? null : HttpUrl.parse(server);
        if (target == null) {
            return url;
        }
        return url.newBuilder().scheme(target.scheme()).host(target.host()).port(target.port()).build();
    }

    public <T> T createService(Class<T> service) {
        return retrofit.create(service);
    }

    public <T> Observable<T> threadHandle(Observable<T> observable) {
        return observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /** A call that needs the login, made once the access token is known. */
    public interface Request<T> {
        Observable<HTTPResult<T>> send(String token);
    }

    /** The reply to request, sent with the cached login's token, after the HTTPResultProcessor. */
    public <T> Observable<HTTPResult<T>> send(final Request<T> request) {
        return Credential.sharedInstance().cachedLogin()
                .flatMap(new Func1<BusinessLogin, Observable<HTTPResult<T>>>() {
                    @Override
                    public Observable<HTTPResult<T>> call(BusinessLogin businessLogin) {
                        return request.send(businessLogin.access_token);
                    }
                }).doOnNext(new HTTPResult.HTTPResultProcessor<T>());
    }

    /**
     * The data of the reply to request, on the main thread; a refused reply, or one without data,
     * reaches onError as an ApiException with the server's message.
     */
    public <T> Observable<T> data(Request<T> request) {
        return threadHandle(send(request).map(new Func1<HTTPResult<T>, T>() {
            @Override
            public T call(HTTPResult<T> result) {
                if (result.isSuccess() && result.getData() != null) {
                    return result.getData();
                }
                throw new ApiException(result);
            }
        }));
    }
}
