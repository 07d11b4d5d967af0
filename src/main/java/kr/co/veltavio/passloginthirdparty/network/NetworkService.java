package kr.co.veltavio.passloginthirdparty.network;

import android.content.Context;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * HTTP clients for the sign-in server: one OkHttp client, and Retrofit on it for a server URL.
 */
public class NetworkService {
    private static OkHttpClient sHttpClient;

    public static synchronized OkHttpClient getHttpClient() {
        if (sHttpClient == null) {
            sHttpClient = new OkHttpClient.Builder()
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(15, TimeUnit.SECONDS)
                    .build();
        }
        return sHttpClient;
    }

    /**
     * Retrofit for the server at baseUrl whose answers are read as strings.
     */
    public static Retrofit getClientString(String baseUrl, Context context) {
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(getHttpClient())
                .addConverterFactory(ScalarsConverterFactory.create())
                .build();
    }
}
