// Stand-in for the phone (Android's activity and service manager and a person's fingers) under
// Robolectric: starts the app's launcher activity, shows each activity the app starts on top of
// the last, hands results back to startActivityForResult callers, creates the services the app
// starts or binds, and takes a person's steps (tap, type, back, wait, screen, shot).
package com.jalribex.teethcare.phone;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Instrumentation;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Binder;
import android.os.IBinder;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Function;

public class Phone {
    /** One shown activity: who started it, with which request code (-1: no result wanted). */
    private static class Shown {
        final ActivityController<? extends Activity> controller;
        final Activity caller;
        final int requestCode;
        boolean stopped;

        Shown(ActivityController<? extends Activity> controller, Activity caller, int requestCode) {
            this.controller = controller;
            this.caller = caller;
            this.requestCode = requestCode;
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();
    private final List<Shown> stack = new ArrayList<>();
    private final Map<Class<?>, ServiceController<? extends Service>> services = new HashMap<>();
    private final List<Class<?>> bound = new ArrayList<>();
    private final List<String> systemRequests = new ArrayList<>();
    private int startId;
    private Bitmap frame;
    private static final int FRAME_MS = 16;
    /** Answers of system screens (not the app's) by intent action, e.g. the Bluetooth-enable prompt. */
    public final Map<String, Function<Intent, Instrumentation.ActivityResult>> system = new HashMap<>();
    /** Extra step words of other stand-ins ("brush", "server"): word -> (phone, rest of the line). */
    public final Map<String, BiConsumer<Phone, String>> words = new LinkedHashMap<>();

    /** Starts the app as a phone does: the LAUNCHER activity of the manifest. */
    public static Phone launch() {
        Phone phone = new Phone();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(phone.app.getPackageName());
        ResolveInfo info = phone.app.getPackageManager().resolveActivity(main, 0);
        if (info == null) throw new IllegalStateException("no launcher activity in the manifest");
        main.setClassName(info.activityInfo.packageName, info.activityInfo.name);
        return phone.begin(main);
    }

    /** Starts the app at the given activity. */
    public static Phone open(Intent intent) {
        return new Phone().begin(intent);
    }

    private Phone begin(Intent intent) {
        // frames come with the clock, as on a phone: an animation takes its time
        ShadowChoreographer.setPostFrameCallbackDelay(FRAME_MS);
        // the phone plays any sound the app gives it (Robolectric knows no media by itself)
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        hostBoundServices();
        show(intent, null, -1);
        return pump();
    }

    /** Services that hand out a Binder of their own are created now and their binder given to bindService. */
    @SuppressWarnings("unchecked")
    private void hostBoundServices() {
        ServiceInfo[] infos;
        try {
            infos = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_SERVICES).services;
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
        for (ServiceInfo info : infos == null ? new ServiceInfo[0] : infos) {
            Class<? extends Service> cls = appClass(info.name, Service.class);
            if (cls == null || !handsOutBinder(cls)) continue;
            Intent intent = new Intent(app, cls);
            ServiceController<? extends Service> controller = Robolectric.buildService(cls, intent).create();
            IBinder binder = controller.get().onBind(intent);
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, new ComponentName(app, cls), binder);
            services.put(cls, controller);
            bound.add(cls);
        }
    }

    private static boolean handsOutBinder(Class<?> cls) {
        for (Class<?> inner : cls.getDeclaredClasses()) {
            if (Binder.class.isAssignableFrom(inner)) return true;
        }
        return false;
    }

    @SuppressWarnings("unchecked")
    private <T> Class<? extends T> appClass(String name, Class<T> type) {
        try {
            Class<?> cls = Class.forName(name, false, app.getClassLoader());
            return type.isAssignableFrom(cls) ? (Class<? extends T>) cls : null;
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    /** The hosted instance of a service the app started or binds (null if none). */
    public <T extends Service> T service(Class<T> cls) {
        ServiceController<? extends Service> controller = services.get(cls);
        return controller == null ? null : cls.cast(controller.get());
    }

    private void show(Intent intent, Activity caller, int requestCode) {
        ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
        Class<? extends Activity> cls = info == null || !app.getPackageName().equals(info.activityInfo.packageName)
                ? null : appClass(info.activityInfo.name, Activity.class);
        if (cls == null) {
            // a screen of the system, not of the app
            Function<Intent, Instrumentation.ActivityResult> answer = system.get(intent.getAction());
            systemRequests.add(String.valueOf(intent.getAction()));
            if (answer != null && caller != null && requestCode >= 0) {
                Instrumentation.ActivityResult result = answer.apply(intent);
                shadowOf(caller).callOnActivityResult(requestCode, result.getResultCode(), result.getResultData());
            }
            return;
        }
        Shown below = stack.isEmpty() ? null : stack.get(stack.size() - 1);
        if (below != null) below.controller.pause();
        Shown shown = new Shown(Robolectric.buildActivity(cls, intent), caller, requestCode);
        stack.add(shown);
        shown.controller.setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(FRAME_MS)); // its first frame
        if (below != null && !translucent(shown.controller.get())) {
            below.controller.stop();
            below.stopped = true;
        }
    }

    private static boolean translucent(Activity activity) {
        TypedArray a = activity.getTheme().obtainStyledAttributes(new int[]{android.R.attr.windowIsTranslucent});
        boolean translucent = a.getBoolean(0, false);
        a.recycle();
        return translucent;
    }

    /** Runs what is due on the main thread and follows the app's requests until all is quiet. */
    public Phone pump() {
        shadowOf(Looper.getMainLooper()).idle();
        for (View root : roots()) {
            if (root.isLayoutRequested()) { // a frame lays out what changed
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(FRAME_MS));
                break;
            }
        }
        for (int round = 0; round < 200; round++) {
            dropRepeatedReceivers();
            shadowOf(Looper.getMainLooper()).idle();
            boolean moved = false;
            ShadowActivity.IntentForResult started;
            while ((started = shadowOf(app).getNextStartedActivityForResult()) != null) {
                shadowOf(app).getNextStartedActivity();
                Activity top = activity();
                show(started.intent, top, started.requestCode);
                moved = true;
            }
            moved |= followServices();
            for (int i = stack.size() - 1; i >= 0; i--) {
                Shown shown = stack.get(i);
                if (shown.controller.get().isFinishing()) {
                    finish(i);
                    moved = true;
                }
            }
            if (!moved) return this;
        }
        throw new IllegalStateException("the app does not come to rest");
    }

    /** Android ignores a second registerReceiver of one receiver with the same filter; Robolectric keeps both. */
    private static void dropRepeatedReceivers() {
        List<ShadowApplication.Wrapper> receivers = ReflectionHelpers.getField(
                Shadow.extract(ShadowInstrumentation.getInstrumentation()), "registeredReceivers");
        for (int i = receivers.size() - 1; i > 0; i--) {
            for (int j = 0; j < i; j++) {
                if (receivers.get(j).broadcastReceiver == receivers.get(i).broadcastReceiver
                        && receivers.get(j).intentFilter == receivers.get(i).intentFilter) {
                    receivers.remove(i);
                    break;
                }
            }
        }
    }

    private void finish(int index) {
        Shown gone = stack.remove(index);
        boolean wasTop = index == stack.size();
        if (wasTop) gone.controller.pause();
        Activity caller = gone.caller;
        if (gone.requestCode >= 0 && caller != null && !caller.isFinishing()) {
            ShadowActivity result = shadowOf(gone.controller.get());
            shadowOf(caller).callOnActivityResult(gone.requestCode, result.getResultCode(), result.getResultIntent());
        }
        if (wasTop && !stack.isEmpty()) {
            Shown below = stack.get(stack.size() - 1);
            if (below.stopped) below.controller.restart();
            below.stopped = false;
            below.controller.resume();
        }
        if (!gone.stopped) gone.controller.stop();
        gone.controller.destroy();
    }

    private boolean followServices() {
        boolean moved = false;
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            ResolveInfo info = app.getPackageManager().resolveService(intent, 0);
            Class<? extends Service> cls = info == null ? null : appClass(info.serviceInfo.name, Service.class);
            if (cls == null || bound.contains(cls)) continue; // a bindService: hosted from the start
            ServiceController<? extends Service> controller = services.get(cls);
            if (controller == null) {
                controller = Robolectric.buildService(cls, intent).create();
                services.put(cls, controller);
            }
            controller.withIntent(intent).startCommand(0, ++startId);
            moved = true;
        }
        while ((intent = shadowOf(app).getNextStoppedService()) != null) {
            stopService(intent.getComponent() == null ? null : appClass(intent.getComponent().getClassName(), Service.class));
        }
        for (Class<?> cls : new ArrayList<>(services.keySet())) {
            if (shadowOf(services.get(cls).get()).isStoppedBySelf()) stopService(cls);
        }
        return moved;
    }

    private void stopService(Class<?> cls) {
        if (cls == null || bound.contains(cls)) return;
        ServiceController<? extends Service> controller = services.remove(cls);
        if (controller != null) controller.destroy();
    }

    /** The foreground activity (null once the app has closed its last one). */
    public Activity activity() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).controller.get();
    }

    private Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /**
     * Taps the visible view with this id name (the open dialog first, then the activity). A view
     * in a list row with no click of its own taps its row, as a finger on the row does.
     */
    public Phone tap(String idName) {
        View view = find(idName);
        if (!view.isEnabled()) throw new IllegalStateException(idName + " is not enabled");
        View row = view;
        while (!view.hasOnClickListeners() && row.getParent() instanceof View && !(row.getParent() instanceof AdapterView)) {
            row = (View) row.getParent();
        }
        if (!view.hasOnClickListeners() && !view.isClickable() && row.getParent() instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) row.getParent();
            int position = list.getPositionForView(row);
            list.performItemClick(row, position, list.getItemIdAtPosition(position));
        } else {
            view.performClick();
        }
        return pump();
    }

    public Phone type(String idName, String text) {
        View view = find(idName);
        if (!(view instanceof EditText)) throw new IllegalStateException(idName + " is not a text field");
        view.requestFocus();
        ((EditText) view).setText(text);
        return pump();
    }

    public Phone back() {
        Dialog dialog = dialog();
        if (dialog != null) dialog.onBackPressed();
        else if (activity() != null) activity().onBackPressed();
        return pump();
    }

    /** Lets time pass on the phone's clock, one frame (16 ms) at a time. */
    public Phone waitSeconds(double seconds) {
        for (long ms = 0; ms < seconds * 1000; ms += FRAME_MS) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(FRAME_MS));
            draw();
            if (ms % 96 == 0) {
                try {
                    Thread.sleep(5); // let the app's own threads (network, timers) move on too
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
            pump();
        }
        return this;
    }

    /** Draws what has changed, as the phone's screen does each frame (scrolls move on in draw). */
    private void draw() {
        for (View root : roots()) {
            if (!root.isDirty() || root.getWidth() == 0) continue;
            if (frame == null || frame.getWidth() != root.getWidth() || frame.getHeight() != root.getHeight()) {
                frame = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            }
            root.draw(new Canvas(frame));
        }
    }

    /** The windows on screen, top first: the open dialog, then the activity. */
    private List<View> roots() {
        List<View> roots = new ArrayList<>();
        if (dialog() != null) roots.add(dialog().getWindow().getDecorView());
        if (activity() != null) roots.add(activity().getWindow().getDecorView());
        return roots;
    }

    private View find(String idName) {
        int id = app.getResources().getIdentifier(idName, "id", app.getPackageName());
        if (id == 0) throw new IllegalArgumentException("no view id named " + idName);
        for (View root : roots()) {
            List<View> found = new ArrayList<>();
            collect(root, found);
            for (View view : found) {
                if (view.getId() == id) return view;
            }
        }
        throw new IllegalStateException("no visible view " + idName + " on " + name());
    }

    /** The visible views under root, in drawing order. */
    private static void collect(View view, List<View> out) {
        if (!view.isShown()) return;
        Rect rect = new Rect();
        if (view.getWidth() > 0 && !view.getGlobalVisibleRect(rect)) return;
        out.add(view);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), out);
        }
    }

    private String name() {
        return activity() == null ? "(home screen)" : activity().getClass().getSimpleName();
    }

    private String texts(View root, String indent) {
        StringBuilder out = new StringBuilder();
        List<View> views = new ArrayList<>();
        collect(root, views);
        Resources res = app.getResources();
        for (View view : views) {
            String id = "-";
            if (view.getId() != View.NO_ID) {
                try {
                    id = res.getResourceEntryName(view.getId());
                } catch (Resources.NotFoundException e) {
                    id = "#" + Integer.toHexString(view.getId());
                }
            }
            if (view instanceof EditText) {
                CharSequence hint = ((EditText) view).getHint();
                out.append(indent).append(id).append(": [\"").append(((EditText) view).getText()).append("\"]")
                        .append(hint == null ? "" : " (hint: " + hint + ")").append('\n');
            } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
                out.append(indent).append(id).append(": \"").append(((TextView) view).getText()).append("\"\n");
            } else if (view instanceof ViewPager && ((ViewPager) view).getAdapter() != null) {
                out.append(indent).append(id).append(": page ").append(((ViewPager) view).getCurrentItem() + 1).append('\n');
            }
        }
        return out.toString();
    }

    /** What the screen shows: activity, visible texts with their id names, open dialog, last toast. */
    public String screen() {
        StringBuilder out = new StringBuilder("== ").append(name()).append('\n');
        if (activity() != null) out.append(texts(activity().getWindow().getDecorView(), "  "));
        if (dialog() != null) out.append("  dialog:\n").append(texts(dialog().getWindow().getDecorView(), "    "));
        Toast toast = ShadowToast.getLatestToast();
        if (toast != null) {
            String text = ShadowToast.getTextOfLatestToast();
            out.append("  last toast: ").append(toast.getView() != null ? toastTexts(toast.getView()) : "\"" + text + "\"").append('\n');
        }
        for (String request : systemRequests) out.append("  system screen asked for: ").append(request).append('\n');
        return out.toString();
    }

    /** The texts of a toast's own view (never attached to a window here, so not "shown"). */
    private static String toastTexts(View view) {
        if (view instanceof TextView) return "\"" + ((TextView) view).getText() + "\"";
        StringBuilder out = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            out.append(toastTexts(((ViewGroup) view).getChildAt(i)));
        }
        return out.toString();
    }

    public Phone print() {
        System.out.print(screen());
        return this;
    }

    /** Draws the foreground activity (and an open dialog over it) into target/NAME.png. */
    public Phone shot(String name) {
        if (activity() == null) return this;
        View decor = activity().getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        decor.draw(canvas);
        if (dialog() != null) {
            View top = dialog().getWindow().getDecorView();
            canvas.translate((decor.getWidth() - top.getWidth()) / 2f, (decor.getHeight() - top.getHeight()) / 2f);
            top.draw(canvas);
        }
        File file = new File("target", name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        System.out.println("  shot: " + file.getPath());
        return this;
    }

    /** One step: tap ID | type ID TEXT | back | wait SECONDS | screen | shot NAME | a word of another stand-in. */
    public Phone step(String line) {
        String[] parts = line.trim().split("\\s+", 2);
        String word = parts[0];
        String rest = parts.length > 1 ? parts[1] : "";
        switch (word) {
            case "tap": return tap(rest);
            case "type": {
                String[] idText = rest.split("\\s+", 2);
                return type(idText[0], idText.length > 1 ? idText[1] : "");
            }
            case "back": return back();
            case "wait": return waitSeconds(Double.parseDouble(rest));
            case "screen": return print();
            case "shot": return shot(rest);
            default:
                BiConsumer<Phone, String> extra = words.get(word);
                if (extra == null) throw new IllegalArgumentException("unknown step: " + line);
                extra.accept(this, rest);
                return pump();
        }
    }
}
