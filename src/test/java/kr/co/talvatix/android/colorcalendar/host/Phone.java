package kr.co.talvatix.android.colorcalendar.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

/**
 * The phone around the app in Robolectric, doing the host's part and no more: it launches the
 * launcher activity, runs the main looper while the app's own threads work, starts each activity
 * the app asks for, hands results back to the activity that asked, and can save a PNG of the
 * screen shown. Intents for other apps (store pages, the account picker) are kept in outside.
 */
public class Phone {
    public static final String PACKAGE = "kr.co.talvatix.android.colorcalendar";

    private static class Screen {
        ActivityController<? extends Activity> controller;
        Intent intent;
        int requestCode;
        Activity caller;
        boolean resumed;
    }

    private final List<Screen> stack = new ArrayList<Screen>();
    public final List<Intent> outside = new ArrayList<Intent>();
    private final Map<Intent, Activity> senders = new IdentityHashMap<Intent, Activity>();
    private Activity last;
    private File screens;
    private int shots;
    private long clock = System.currentTimeMillis();

    /** Starts the app as the launcher does; -Dphone.screens=DIR saves PNGs of its screens there. */
    public static Phone launch() {
        String screens = System.getProperty("phone.screens");
        return launch(screens == null ? null : new File(screens));
    }

    /** Starts the app as the launcher does, saving a PNG of the screen into screens after each wait. */
    public static Phone launch(File screens) {
        Phone phone = new Phone();
        if (screens != null) {
            screens.mkdirs();
            phone.screens = screens;
        }
        phone.push(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(PACKAGE, PACKAGE + ".StartActivity"), -1, null);
        phone.step();
        phone.shoot();
        return phone;
    }

    public Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).controller.get();
    }

    public <T extends Activity> T top(Class<T> type) {
        waitFor(() -> type.isInstance(top()), 10000);
        return type.cast(top());
    }

    /** The activity of that class in the phone's stack, once there is one. */
    public <T extends Activity> T find(Class<T> type) {
        waitFor(() -> screenOf(type) != null, 10000);
        return type.cast(screenOf(type).controller.get());
    }

    private Screen screenOf(Class<? extends Activity> type) {
        for (Screen screen : stack) {
            if (type.isInstance(screen.controller.get())) {
                return screen;
            }
        }
        return null;
    }

    /** Runs the phone until the condition holds; fails after timeoutMs. */
    public void waitFor(BooleanSupplier condition, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("the phone did not get there; top is " + top());
            }
            pause(10);
            step();
        }
        step();
        shoot();
    }

    /** Runs the phone for ms milliseconds. */
    public void run(long ms) {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            step();
            pause(10);
        }
        step();
        shoot();
    }

    /** Clicks a view of the screen shown and lets the app react. */
    public void click(int id) {
        View view = top().findViewById(id);
        if (view == null || !view.isEnabled()) {
            throw new AssertionError("no view " + id + " to click on " + top());
        }
        view.performClick();
        step();
    }

    /** Gives the answer of another app to the activity that asked for it. */
    public void answer(Intent request, int resultCode, Intent data) {
        shadowOf(senders.get(request)).receiveResult(request, resultCode, data);
        step();
    }

    /** Turns the phone a quarter; the screen shown takes the new orientation as a phone gives it. */
    public void rotate() {
        Screen screen = stack.get(stack.size() - 1);
        boolean land = screen.controller.get().getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_LANDSCAPE;
        RuntimeEnvironment.setQualifiers(land ? "+port" : "+land");
        Activity before = screen.controller.get();
        screen.controller.configurationChange();
        if (screen.controller.get() != before) {
            // a screen built anew is shown again, as the phone does after recreating it
            screen.controller.visible();
        }
        last = screen.controller.get();
        step();
    }

    /** Presses Back on the screen shown. */
    public void back() {
        top().onBackPressed();
        step();
    }

    /**
     * One turn: the main looper's messages, its clock moved on by the time that has really passed
     * (animations and delayed messages follow), then the activities started and finished.
     */
    public void step() {
        boolean changed = true;
        while (changed) {
            long now = System.currentTimeMillis();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.max(0, now - clock)));
            clock = now;
            changed = false;
            // Robolectric hands the starts back newest first; the phone starts them in order.
            List<ShadowActivity.IntentForResult> started = new ArrayList<ShadowActivity.IntentForResult>();
            ShadowActivity.IntentForResult next;
            while (last != null && (next = shadowOf(last).getNextStartedActivityForResult()) != null) {
                started.add(0, next);
            }
            for (ShadowActivity.IntentForResult start : started) {
                start(start.intent, start.requestCode);
                changed = true;
            }
            for (int i = stack.size() - 1; i >= 0; i--) {
                Screen screen = stack.get(i);
                if (screen.controller.get().isFinishing()) {
                    stack.remove(i);
                    close(screen);
                    changed = true;
                }
            }
            dropDisappeared();
            if (!stack.isEmpty() && !stack.get(stack.size() - 1).resumed) {
                Screen screen = stack.get(stack.size() - 1);
                screen.controller.restart().resume();
                screen.resumed = true;
                changed = true;
            }
        }
    }

    private void start(Intent intent, int requestCode) {
        ComponentName component = intent.getComponent();
        if (component != null && component.getPackageName().equals(PACKAGE)) {
            push(intent, requestCode, top());
        } else {
            outside.add(intent);
            senders.put(intent, top());
        }
    }

    private void push(Intent intent, int requestCode, Activity caller) {
        if (!stack.isEmpty()) {
            Screen covered = stack.get(stack.size() - 1);
            if (covered.resumed) {
                covered.controller.pause().stop();
                covered.resumed = false;
            }
        }
        Screen screen = new Screen();
        try {
            screen.controller = Robolectric.buildActivity(
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
        screen.intent = intent;
        screen.requestCode = requestCode;
        screen.caller = caller;
        stack.add(screen);
        screen.controller.setup();
        screen.resumed = true;
        last = screen.controller.get();
    }

    private void close(Screen screen) {
        if (screen.resumed) {
            screen.controller.pause().stop();
        }
        Activity activity = screen.controller.get();
        screen.controller.destroy();
        if (screen.requestCode >= 0 && find(screen.caller) != null) {
            ShadowActivity finished = shadowOf(activity);
            shadowOf(screen.caller).receiveResult(screen.intent, finished.getResultCode(),
                    finished.getResultIntent());
        }
    }

    private Screen find(Activity activity) {
        for (Screen screen : stack) {
            if (screen.controller.get() == activity) {
                return screen;
            }
        }
        return null;
    }

    /**
     * Robolectric runs a view animation to its end but leaves a view removed under it drawn
     * among its parent's disappearing children; a phone drops it when the animation ends.
     */
    private void dropDisappeared() {
        Activity activity = top();
        if (activity != null) {
            dropDisappeared(activity.getWindow().getDecorView());
        }
    }

    private static void dropDisappeared(View view) {
        if (!(view instanceof ViewGroup)) {
            return;
        }
        ViewGroup group = (ViewGroup) view;
        List<View> disappearing = ReflectionHelpers.getField(group, "mDisappearingChildren");
        if (disappearing != null && !disappearing.isEmpty()) {
            boolean ended = true;
            for (View child : disappearing) {
                ended &= child.getAnimation() == null;
            }
            if (ended) {
                group.clearDisappearingChildren();
            }
        }
        for (int i = 0; i < group.getChildCount(); i++) {
            dropDisappeared(group.getChildAt(i));
        }
    }

    private void shoot() {
        Activity activity = top();
        if (screens == null || activity == null) {
            return;
        }
        View root = activity.getWindow().getDecorView();
        if (root.getWidth() == 0 || root.getHeight() == 0) {
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        String name = String.format("%02d-%s.png", ++shots, activity.getClass().getSimpleName());
        try (FileOutputStream out = new FileOutputStream(new File(screens, name))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    private static void pause(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
