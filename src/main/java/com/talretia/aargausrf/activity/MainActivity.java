/*
 * Home screen: shows a time-of-day greeting and today's date, fetches the channel list, and opens
 * RadioActivity when the listen button is tapped. onCreate inflates the layout, finds views (which
 * also posts the banner ad load), starts the channel request and sets the click listener. It then
 * initialises the rate prompt, ads and the interstitial. The channel response writes the first
 * channel's name and stream URL into static PlayerState fields. onClick opens the radio screen
 * only once radioUrl is non-null, sometimes after an interstitial, and hands the channel list on
 * as a JSON string.
 */
package com.talretia.aargausrf.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.talretia.aargausrf.R;
import com.talretia.aargausrf.app.MyApplication;
import com.talretia.aargausrf.model.RadioChannelData;
import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdView;
import com.google.gson.Gson;

import hotchemi.android.rate.AppRate;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import unnamed.AdLoadError;
import unnamed.AdsHelper;
import unnamed.ApiClient;
import unnamed.AppConfig;
import unnamed.BannerAdListener;
import unnamed.BannerSize;
import unnamed.InterstitialManager;
import unnamed.PlayerState;
import unnamed.RatePrompt;

public class MainActivity extends AppCompatActivity implements View.OnClickListener {

    private ImageView playerImage;
    private TextView radioNameView;
    private TextView greetingText;

    private RelativeLayout leftShape;
    private RelativeLayout rightShape;
    private TextView listenButton;
    private TextView dateText;
    private ProgressBar progressBar;
    private FrameLayout adContainer;
    /**
     * Starts empty and is replaced by the fetched list; openRadioScreen sends whatever it holds at
     * tap time.
     */
    private List<RadioChannelData> channels = new ArrayList<>();
    private AdView adView;//Main activity banner ad

    // Determine the screen width (less decorations) to use for the ad width.
    private BannerSize createAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        if (widthPixels == 0) {
            widthPixels = outMetrics.widthPixels;
        }

        // Converts pixels to density-independent units, e.g. 1080 px at density 2.75 gives 392.7,
        // truncated to 392.
        int adWidth = (int) (widthPixels / density);

        return BannerSize.getAdaptiveSize(this, adWidth);
    }

    private void setupListeners() {
        listenButton.setOnClickListener(this);
    }

    private void findViews() {

        playerImage = findViewById(R.id.img_player);
        radioNameView = findViewById(R.id.tv_radio_name);
        greetingText = findViewById(R.id.txt_greeting);
        dateText = findViewById(R.id.txt_date);

        progressBar = findViewById(R.id.progress_bar_url_fetching);
        leftShape = findViewById(R.id.left_shape);
        rightShape = findViewById(R.id.right_shape);
        listenButton = findViewById(R.id.txt_listen_radio);

        adContainer = findViewById(R.id.ad_view_container);

        // Posted to the container so the ad loads after the view is attached and laid out, not in
        // the middle of onCreate.
        adContainer.post(this::loadBannerAd);

        greetingText.setText(this.getGreeting());
        leftShape.setVisibility(View.GONE);
        rightShape.setVisibility(View.GONE);
        setDate();

    }

    private String getGreeting() {
        String greeting;
        int hours = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        // Each range includes both ends: hour 11 still gives morning, 14 falls in 12..15 for
        // afternoon, and 21 gives night.
        if (isInRange(hours, 0, 11)) {
            greeting = getResources().getString(R.string.greeting_morning);
        } else if (isInRange(hours, 12, 15)) {
            greeting = getResources().getString(R.string.greeting_afternoon);
        } else if (isInRange(hours, 16, 20)) {
            greeting = getResources().getString(R.string.greeting_evening);
        } else if (isInRange(hours, 21, 23)) {
            greeting = getResources().getString(R.string.greeting_night);
        } else {
            greeting = getResources().getString(R.string.greeting_else);
        }
        return greeting;
    }

    private void fetchRadioChannels() {
        // show the progress bar while the channels are loading
        progressBar.setVisibility(View.VISIBLE);

        ApiClient.getService().getChannels(AppConfig.channelsUrl).enqueue(new Callback<List<RadioChannelData>>() {
            @Override
            public void onFailure(Call<List<RadioChannelData>> call, Throwable t) {
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onResponse(Call<List<RadioChannelData>> call, Response<List<RadioChannelData>> response) {
                // The progress bar hides on every answer; only a body with at least one channel is
                // read, so an empty list leaves the listen button inactive.
                progressBar.setVisibility(View.GONE);
                if (response.body() != null && !response.body().isEmpty()) {
                    channels = response.body();

                    // Only the first channel drives this screen; the full list stays in channels
                    // for RadioActivity.
                    PlayerState.radioName = response.body().get(0).getName();
                    radioNameView.setText(PlayerState.radioName);
                    PlayerState.radioUrl = response.body().get(0).getRadioUrl();
                    //setting the data to get displayed
                    Glide.with(MainActivity.this).load(response.body().get(0).getImageUrl()).into(playerImage);

                }
            }
        });

    }

    private void loadRadioData() {
        fetchRadioChannels();

    }

    @SuppressLint("SetTextI18n")
    private void setDate() {
        // Day and month are two digits and the year four, joined by dashes; the result is appended
        // straight after the date_today text with no separator added.
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);
        Date date = new Date();
        String today = dateFormat.format(date);
        dateText.setText(this.getString(R.string.date_today) + today);
    }


    public void loadBannerAd() {
        // Create a new ad view.
        adView = new AdView(this);
        adView.setAdUnitId(this.getString(R.string.banner_ad_unit_id));
        // Clears any earlier child before adding the new ad view, so repeated calls leave a single
        // banner in the container.
        adContainer.removeAllViews();
        adContainer.addView(adView);

        BannerSize adSize = createAdSize();

        // Start loading the ad in the background.
        adView.setAdSize(adSize);
        adView.loadAd(AdsHelper.buildRequest(this));

        //visibility handling
        adView.setAdListener(new BannerAdListener() {
            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdClosed() {
            }

            @Override
            public void onAdFailedToLoad(AdLoadError loadAdError) {
            }

            @Override
            public void onAdClicked() {
            }

            @Override
            public void onAdLoaded() {
                // The container is made visible only when an ad loads; the other callbacks do
                // nothing.
                adContainer.setVisibility(View.VISIBLE);
            }
        });


    }

    protected void openRadioScreen() {
        // Gson serializes the whole channels list, which is "[]" if the fetch has not yet filled
        // it.
        startActivity(new Intent(this, RadioActivity.class)
                .putExtra("radio_next_screen", new Gson().toJson(channels)));
    }

    public void goHome() {
        Intent startMain = new Intent(Intent.ACTION_MAIN);
        startMain.addCategory(Intent.CATEGORY_HOME);
        startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(startMain);
    }

    @Override
    public void onBackPressed() {
        // Back sends the user to the launcher instead of finishing this activity.
        goHome();
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txt_listen_radio:
                //make a random number between 1 to 50
                int number = (int) ((Math.random() * 50) + 1);
                // Taps are ignored until a successful fetch has set PlayerState.radioUrl.
                if (PlayerState.radioUrl != null) {
                    // With forceInterstitial set, the random draw is skipped and the interstitial
                    // always shows first. Otherwise, when ads are disabled or paused, the screen
                    // opens directly. If neither holds, draws 23..50 (28 of 50, 56%) show the
                    // interstitial, which opens the screen through its callback.
                    if (!AppConfig.forceInterstitial) {
                        if (MyApplication.adsDisabled || MyApplication.adsPaused) {
                            openRadioScreen();
                        } else if (number > 22) {
                            // load the google ad here
                            InterstitialManager.getInstance().show(this::openRadioScreen);
                        } else {
                            openRadioScreen();
                        }
                    } else {
                        InterstitialManager.getInstance().show(this::openRadioScreen);
                    }
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is inflated before findViews, since findViewById needs it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        //view initializing first
        findViews();
        //load all the channels
        loadRadioData();
        //set up all the listeners
        setupListeners();
        //set up the rating feature
        RatePrompt.init(new RatePrompt.Config(5, 35));
        AdsHelper.init(this);
        //interstitial loader
        InterstitialManager.getInstance().load(this);

    }

    @Override
    protected void onDestroy() {
        // The ad view is destroyed before the activity finishes and the process ends.
        if (adView != null) {
            adView.destroy();
        }
        finish();
        System.exit(1);
        android.os.Process.killProcess(android.os.Process.myPid());
        super.onDestroy();

    }

    @Override
    public void onPause() {
        if (adView != null) {
            // Ad view pause and resume follow the activity lifecycle; the null checks cover the
            // window before the posted loadBannerAd has run.
            adView.pause();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (adView != null) {
            adView.resume();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        try {
            // Rating calls are wrapped so any exception only prints its stack trace and onStart
            // still completes.
            RatePrompt.onStart(this);
            //Show rate dialog for rating
            RatePrompt.showIfNeeded(this);
            // The AppRate dialog becomes eligible 6 days after install and after 12 launches, and
            // setCancelable(false) stops back or outside taps from closing it.
            AppRate.with(this).setInstallDays(6).setLaunchTimes(12).setCancelable(false).monitor();
            AppRate.showRateDialogIfMeetsConditions(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean isInRange(int value, int min, int max) {
        // Both bounds are inclusive, so isInRange(11, 0, 11) is true.
        return min <= value && value <= max;
    }


}
