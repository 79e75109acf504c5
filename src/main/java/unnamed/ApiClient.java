package unnamed;

import android.os.Handler;
import android.os.Looper;

import com.talretia.aargausrf.model.RadioChannelData;

import java.util.List;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.Url;

/**
 * Retrofit client for the channel list; its callbacks arrive on the main thread.
 */
public class ApiClient {

    public interface Service {
        @GET
        Call<List<RadioChannelData>> getChannels(@Url String url);
    }

    public static Service getService() {
        Handler mainThread = new Handler(Looper.getMainLooper());
        return new Retrofit.Builder()
                .baseUrl("http://localhost/")
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(mainThread::post)
                .build()
                .create(Service.class);
    }
}
