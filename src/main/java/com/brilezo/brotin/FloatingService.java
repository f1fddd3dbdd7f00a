/*
 * Foreground service that draws a draggable floating character as a system overlay, with a speech
 * bubble above it. Notices arrive as a JSON array in the "brotin_floating" preferences.
 * loadNotices parses them and starts a self-rescheduling ticker on the main handler, and
 * updateBubble decides what the bubble shows and when it next refreshes. The static instance lets
 * FloatingPlugin and MainActivity reach the running service and post work to it. onCreate must
 * build the views before onStartCommand calls updateImage, since that method uses the image and
 * cloud views.
 */
package com.brilezo.brotin;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ServiceInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.ChannelApi;
import unnamed.CoordinateHolder;
import unnamed.DragTouchListener;
import unnamed.EmptyItemList;
import unnamed.FlagHolder;
import unnamed.ForegroundApi29;
import unnamed.ForegroundApi34;
import unnamed.NotificationBuilder;
import unnamed.OffsetHolder;

public final class FloatingService extends Service {
    /**
     * Set at the start of onCreate and cleared in onDestroy. It is volatile because other
     * components read it to decide whether to post work to the service.
     */
    public static volatile FloatingService instance;

    public static volatile boolean inForeground;

    /**
     * Text of the notice currently in the bubble, or null when none is showing. messageUntil holds
     * its expiry time in epoch milliseconds.
     */
    public String message;

    public long messageUntil;

    public TextView bubble;

    public WindowManager windowManager;

    public WindowManager.LayoutParams params;

    public LinearLayout root;

    public ObjectAnimator animator;

    /**
     * Each newly shown notice stays in the bubble for 45 seconds.
     */
    public final long messageDuration = 45000L;

    /**
     * Notices older than six hours (21,600,000 ms) are never shown, even if they have not been
     * seen yet.
     */
    public final long maxNoticeAge = 21600000L;

    public final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Starts empty and is replaced wholesale by loadNotices, never edited in place.
     */
    public List<Notice> notices = EmptyItemList.INSTANCE;

    /**
     * Identifiers of the form "key:at" for notices already shown, so each notice appears in the
     * bubble only once.
     */
    public final HashSet<String> shown = new HashSet<>();

    @Override
    public final int onStartCommand(
            Intent intent, int flags, int startId) {
        final SharedPreferences prefs = getSharedPreferences("brotin_floating", MODE_PRIVATE);
        String image;
        boolean sad;
        // A start with an image extra saves the path and flag. A restart with a null intent, or
        // one without that extra, falls back to the saved values.
        if (intent != null && intent.hasExtra("image")) {
            image = intent.getStringExtra("image");
            sad = intent.getBooleanExtra("sad", false);
            prefs.edit().putString("image", image).putBoolean("sad", sad).apply();
        } else {
            image = prefs.getString("image", null);
            sad = prefs.getBoolean("sad", false);
        }
        // Relies on onCreate having already built the image and cloud views.
        updateImage(image, sad);
        return START_STICKY;
    }

    @Override
    public final void onCreate() {
        super.onCreate();
        // Published first so that FloatingPlugin.status and MainActivity can reach this service
        // while it is running.
        instance = this;
        this.windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        NotificationManager nm = getSystemService(NotificationManager.class);
        // The channel must exist before the foreground notification below is posted on API 26 and
        // later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ChannelApi.prepare();
            nm.createNotificationChannel(new NotificationChannel("brotin_floating", "Brotín flotante", NotificationManager.IMPORTANCE_MIN));
        }

        // Tapping the persistent notification opens MainActivity.
        PendingIntent intent = PendingIntent.getActivity(this, 0, new Intent(this, MainActivity.class), PendingIntent.FLAG_IMMUTABLE);
        NotificationBuilder builder = new NotificationBuilder(this, "brotin_floating");
        builder.notification.icon = 2131165340;
        builder.contentTitle = NotificationBuilder.limitText("Brotín está contigo \uD83C\uDF31");
        builder.contentText = NotificationBuilder.limitText("Toca para abrir. Puedes apagarlo en Ajustes.");
        builder.contentIntent = intent;
        builder.setFlag(Notification.FLAG_ONGOING_EVENT, true);
        builder.priority = Notification.PRIORITY_MIN;
        Notification notification = builder.build();
        int fgsType;
        if (Build.VERSION.SDK_INT >= 34) {
            fgsType = ServiceInfo.FOREGROUND_SERVICE_TYPE_SPECIAL_USE;
        } else {
            fgsType = 0;
        }
        // Chooses the startForeground variant by API level. This call must happen promptly after a
        // startForegroundService request.
        if (Build.VERSION.SDK_INT >= 34) {
            ForegroundApi34.startForeground(this, 4242, notification, fgsType);
        } else if (Build.VERSION.SDK_INT >= 29) {
            ForegroundApi29.startForeground(this, 4242, notification, fgsType);
        } else {
            this.startForeground(4242, notification);
        }
        SharedPreferences prefs = this.getSharedPreferences("brotin_floating", MODE_PRIVATE);
        final DisplayMetrics dm = getResources().getDisplayMetrics();
        // The character is 96dp square. The stage below adds 20dp of top padding, so its height is
        // size plus dp(20).
        final int size = dp(96);
        ImageView image = new ImageView(this);
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        image.setLayoutParams(new FrameLayout.LayoutParams(size, size, Gravity.BOTTOM));
        this.image = image;

        TextView cloud = new TextView(this);
        cloud.setText("\uD83C\uDF27\uFE0F");
        cloud.setTextSize(22f);
        cloud.setVisibility(View.GONE);
        cloud.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        this.cloud = cloud;

        FrameLayout stage = new FrameLayout(this);
        stage.addView(this.image);
        stage.addView(this.cloud);
        stage.setPadding(0, dp(20), 0, 0);
        stage.setLayoutParams(new LinearLayout.LayoutParams(size, size + dp(20)));

        TextView bubble = new TextView(this);
        bubble.setTextSize(13f);
        bubble.setTextColor(-791297);
        bubble.setMaxWidth(dp(210));
        bubble.setPadding(dp(10), dp(6), dp(10), dp(6));

        GradientDrawable bg = new GradientDrawable();
        bg.setColor(-14018496);
        bg.setCornerRadius(dp(12));
        bg.setStroke(dp(2), -6136088);
        bubble.setBackground(bg);
        bubble.setVisibility(View.GONE);
        bubble.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        this.bubble = bubble;
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(this.bubble);
        root.addView(stage);

        // Default vertical position is 30% of the screen height, for example 720 px on a 2400 px
        // tall display.
        int defaultY = (int) (dm.heightPixels * 0.3);
        int savedY = prefs.getInt("y", -1);
        // A saved "y" is converted by subtracting it, the size and 20dp from the screen height,
        // with a floor of 0. Example: height 2400, saved 300, size 288 and dp(20) 60 gives 1752.
        // No saved value (-1) falls back to defaultY.
        int initialY = savedY >= 0 ? Math.max(dm.heightPixels - savedY - size - dp(20), 0) : defaultY;
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT
        );
        params.gravity = Gravity.BOTTOM | Gravity.START;
        // Default x keeps the character 8dp from the right edge: with width 1080, size 288 and
        // dp(8) 24 the result is 768.
        params.x = prefs.getInt("x", dm.widthPixels - size - dp(8));
        // A stored "bottom" value takes precedence, and initialY is used only when it is absent.
        params. y = prefs.getInt("bottom", initialY);
        this.params = params;
        // The touch slop is handed to the drag listener as its distance threshold.
        int slop = ViewConfiguration.get(this).getScaledTouchSlop();
        CoordinateHolder lastRawX = new CoordinateHolder();
        CoordinateHolder lastRawY = new CoordinateHolder();
        OffsetHolder startX = new OffsetHolder();
        OffsetHolder startY = new OffsetHolder();
        FlagHolder dragged = new FlagHolder();
        // The holder objects are mutable state shared across touch events of this one listener,
        // which also receives the root view and the preferences.
        stage.setOnTouchListener(new DragTouchListener(lastRawX, this,lastRawY,startX,startY,dragged, slop, root, prefs));
        // Adding an overlay window needs the draw-over-apps permission, which
        // FloatingPlugin.show checks before starting this service.
        windowManager.addView(root, this.params);

        this.root = root;

        // Bobs the image up 6dp and back over 1.2 seconds, repeating forever until onDestroy
        // cancels it.
        ObjectAnimator animator = ObjectAnimator.ofFloat(image, "translationY", 0f, -dp(6));
        animator.setDuration(1200L);
        animator.setRepeatMode(ValueAnimator.REVERSE);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.start();
        this.animator = animator;
        // Posted so the first bubble update runs after the root is attached. loadNotices then
        // starts the ticker chain.
        root.post(()-> updateBubble());
        loadNotices();
    }

    public final int dp(int n) {
        // Converts dp to pixels and truncates. For example, dp(96) at density 2.75 gives 264.
        return (int)((float)n*getResources().getDisplayMetrics().density);
    }


    public ImageView image;
    public TextView cloud;
    /**
     * One notice: key, scheduled time at in epoch milliseconds, and text. A notice's identity is
     * "key:at", so the same key at a new time counts as a new notice.
     */
    public static final class Notice{
        public Notice(String key, long at, String text) {
            this.key = key;
            this.at = at;
            this.text = text;
        }

        public final String key;

        public final long at;

        public final String text;
    }

    public final void loadNotices() {
        // Expects a JSON array of objects with "key", "at" and "text". Any parse error or missing
        // field makes the whole list empty.
        String body = getSharedPreferences("brotin_floating", MODE_PRIVATE)
                .getString("status", "[]");
        if (body == null) body = "[]";
        List<Notice> out;
        try {
            JSONArray arr = new JSONArray(body);
            out = new ArrayList<>();
            for (int i = 0; i < arr.length(); i++) {
                JSONObject n = arr.getJSONObject(i);
                out.add(new Notice(
                        n.getString("key"),
                        n.getLong("at"),
                        n.getString("text")
                ));
            }
        } catch (Exception e) {
            out = EmptyItemList.INSTANCE;
        }
        notices = out;
        // Collects the "key:at" identifiers of the current notices; duplicate notices collapse
        // into one entry.
        List<String> sequence = new ArrayList<>();
        for (Notice n : notices) {
            sequence.add(n.key + ':' + n.at);
        }
        Set<String> current = new HashSet<>(sequence.size());
        for (String o : sequence) {
            current.add(o);
        }
        // Forgets shown identifiers of notices no longer present. Notices that remain are
        // therefore not shown again after a reload.
        shown.retainAll(current);
        // Removing the pending tick before running one immediately keeps only a single ticker
        // chain active, however often a reload happens.
        handler.removeCallbacks(ticker);
        ticker.run();
    }

    /**
     * Runs updateBubble and reschedules itself after the returned delay. A delay of 0 ends the
     * chain until the next loadNotices.
     */
    public final Runnable ticker = new Runnable() {
        @Override
        public void run() {
            long wait = updateBubble();
            if (wait > 0) {
                handler.postDelayed(this, wait);
            }
        }
    };

    // Returns the delay until the next refresh, or 0 when no refresh is needed.
    public final long updateBubble() {
        // Before the views exist, or after onDestroy clears root, it returns 0, which stops the
        // ticker.
        if (root == null) return 0L;

        long now = System.currentTimeMillis();
        // Marca recién llegados como visibles
        for (Notice notice : notices) {
            String key = notice.key + ':' + notice.at;
            // A notice is shown once its time has passed, if it is younger than six hours and not
            // yet shown. When several qualify in one pass, the last one in list order wins, and
            // each resets the 45-second timer.
            if (notice.at <= now && now - notice.at < maxNoticeAge && shown.add(key)) {
                message = notice.text;
                messageUntil = now + messageDuration;
            }
        }
        // Clears the message once its 45 seconds have run out.
        if (message != null && now >= messageUntil) message = null;

        Notice focus = null;
        for (Notice n : notices) {
            // The first "focus" notice whose time is still in the future becomes a countdown
            // target.
            if (n.key.equals("focus") && n.at > now) {
                focus = n;
                break;
            }
        }
        String text = message;
        if (text == null && focus != null) {
            // Rounds the remaining time up to whole seconds. Example: 61,001 ms left gives (61001
            // + 999) / 1000 = 62, shown as "1:02".
            long rem = (focus.at - now + 999) / 1000;
            String seconds = String.valueOf(rem % 60);
            StringBuilder padded = new StringBuilder(2);
            // Left-pads the seconds to two digits, so 5 becomes "05".
            for (int count = seconds.length(); count < 2; count++) {
                padded.append('0');
            }
            padded.append(seconds);
            String mmss = (rem / 60) + ":" + padded;
            text = "\u23F1\uFE0F " + mmss;
        }
        // A live message takes priority over the countdown. With neither, the bubble is hidden.
        if (text == null) bubble.setVisibility(View.GONE);
        else {
            bubble.setText(text);
            bubble.setVisibility(View.VISIBLE);
        }
        // True when any notice is still scheduled in the future, so polling continues until it
        // comes due.
        boolean hasAlive = false;
        for (Notice notice : notices) {
            if (notice.at > now) {
                hasAlive = true;
                break;
            }
        }
        // A countdown refreshes every second. A message or a pending future notice is re-checked
        // every 3 seconds. Otherwise 0 is returned and the ticker stops.
        if (focus != null && message == null) return 1_000L;
        if (message != null || hasAlive) return 3_000L;
        return 0L;
    }
    public final void updateImage(String src, boolean sad) {
        // A null path or an undecodable file leaves the previous bitmap in place.
        if (src != null) {
            Bitmap bitmap = BitmapFactory.decodeFile(src);
            if (bitmap != null) {
                image.setImageBitmap(bitmap);
            }
        }
        if (sad) {
            // The sad look first reduces saturation to 0.35, then scales red and green by 0.85,
            // scales blue by 1.05 and adds 10 to it. The cloud is shown alongside it.
            ColorMatrix desat = new ColorMatrix();
            desat.setSaturation(0.35F);
            float[] array = new float[]{
                    0.85F, 0.0F,0.0F,0.0F,0.0F,
                    0.0F, 0.85F, 0.0F, 0.0F, 0.0F,
                    0.0F, 0.0F, 1.05F, 0.0F, 10.0F,
                    0.0F, 0.0F, 0.0F, 1.0F, 0.0F
            };
            ColorMatrix dim = new ColorMatrix(array);
            desat.postConcat(dim);
            image.setColorFilter(new ColorMatrixColorFilter(desat));
            cloud.setVisibility(View.VISIBLE);
        } else {
            image.clearColorFilter();
            cloud.setVisibility(View.GONE);
        }
    }

    @Override
    public final IBinder onBind(Intent intent) {
        // Returning null means the service can only be started, not bound.
        return null;
    }

    @Override
    public final void onDestroy() {
        // Pending ticks are cancelled first so that none runs against views being removed.
        handler.removeCallbacks(ticker);
        if (animator != null) {
            animator.cancel();
        }
        if (root != null) {
            windowManager.removeView(root);
        }
        // Clearing root makes any later updateBubble return 0, and clearing instance stops
        // FloatingPlugin and MainActivity from posting to this service.
        this.root = null;
        instance = null;
        super.onDestroy();
    }

    public static final class Companion {}

}
