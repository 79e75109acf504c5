package com.talretia.aargausrf.activity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.sun.net.httpserver.HttpServer;
import com.talretia.aargausrf.R;
import com.talretia.aargausrf.app.MyApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

import hotchemi.android.rate.AppRate;
import unnamed.AppConfig;
import unnamed.PlayerState;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private HttpServer server;
    private String base;
    private String channels;
    private CountDownLatch answer = new CountDownLatch(0);

    @Before
    public void serveChannels() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        channels = "[{\"name\":\"One\",\"radioUrl\":\"" + base + "one\",\"imageUrl\":\"" + base + "one.png\"},"
                + "{\"name\":\"Two\",\"radioUrl\":\"" + base + "two\",\"imageUrl\":\"" + base + "two.png\"}]";
        serve("channels", channels.getBytes());
        serve("empty", "[]".getBytes());
        serve("one.png", Files.readAllBytes(Paths.get("stubs/channel.png")));
        server.start();
        AppConfig.channelsUrl = base + "channels";
        AppConfig.forceInterstitial = false;
        MyApplication.adsDisabled = false;
        PlayerState.radioUrl = null;
        // The rating library keeps the first activity it was given; each test has a new one.
        ReflectionHelpers.setStaticField(AppRate.class, "singleton", null);
    }

    private void serve(String path, byte[] body) {
        server.createContext("/" + path, exchange -> {
            try {
                answer.await();
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    private String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void greetsByTheHourAndShowsToday() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        int greeting = hour < 12 ? R.string.greeting_morning : hour < 16 ? R.string.greeting_afternoon
                : hour < 21 ? R.string.greeting_evening : R.string.greeting_night;
        assertEquals(activity.getString(greeting), text(activity, R.id.txt_greeting));
        assertEquals("Today: " + new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH).format(new Date()), text(activity, R.id.txt_date));
    }

    @Test
    public void showsTheFirstChannelAndListenOpensTheRadioScreenDirectlyOrAfterTheInterstitial() throws InterruptedException {
        answer = new CountDownLatch(1);
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        View progress = activity.findViewById(R.id.progress_bar_url_fetching);
        assertEquals(View.VISIBLE, progress.getVisibility());
        answer.countDown();
        await(() -> PlayerState.radioUrl != null);
        assertEquals(View.GONE, progress.getVisibility());
        assertEquals("One", text(activity, R.id.tv_radio_name));
        assertEquals("One", PlayerState.radioName);
        assertEquals(base + "one", PlayerState.radioUrl);
        ImageView image = activity.findViewById(R.id.img_player);
        await(() -> image.getDrawable() != null);

        for (boolean interstitial : new boolean[]{false, true}) {
            MyApplication.adsDisabled = !interstitial;
            AppConfig.forceInterstitial = interstitial;
            activity.findViewById(R.id.txt_listen_radio).performClick();
            Intent next = shadowOf(activity).getNextStartedActivity();
            assertEquals(RadioActivity.class.getName(), next.getComponent().getClassName());
            assertEquals(channels, next.getStringExtra("radio_next_screen"));
        }
    }

    @Test
    public void failedOrEmptyListHidesTheProgressBarAndLeavesListenInactive() throws InterruptedException {
        for (String url : new String[]{base + "empty", "http://127.0.0.1:1/channels"}) {
            AppConfig.channelsUrl = url;
            MainActivity activity = Robolectric.setupActivity(MainActivity.class);
            View progress = activity.findViewById(R.id.progress_bar_url_fetching);
            await(() -> progress.getVisibility() == View.GONE);
            activity.findViewById(R.id.txt_listen_radio).performClick();
            assertNull(shadowOf(activity).getNextStartedActivity());
        }
    }

    @Test
    public void backSendsTheTaskHome() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        activity.onBackPressed();
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_MAIN, home.getAction());
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
    }

    @Test
    public void bannerShowsOnceLoadedAndFollowsPauseAndResume() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(getMainLooper()).idle();
        FrameLayout container = controller.get().findViewById(R.id.ad_view_container);
        AdView adView = (AdView) container.getChildAt(0);
        assertEquals(View.VISIBLE, container.getVisibility());
        controller.pause();
        assertTrue(adView.paused);
        controller.resume();
        assertFalse(adView.paused);
    }

    @Test
    public void ratePromptsCountEachStartAndAskOnceDue() {
        Context context = Robolectric.setupActivity(MainActivity.class);
        assertEquals(1, context.getSharedPreferences("rate_prompt", 0).getInt("launches", 0));
        assertEquals(1, context.getSharedPreferences("android_rate_pref_file", 0).getInt("android_rate_launch_times", 0));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        context.getSharedPreferences("rate_prompt", 0).edit().putInt("launches", 34)
                .putLong("first_launch", System.currentTimeMillis() - 5 * 86400000L).commit();
        Robolectric.setupActivity(MainActivity.class);
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }
}
