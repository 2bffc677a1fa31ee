// Stand-in for the phone (Android's activity and service manager and a person's fingers) under
// Robolectric: starts the app's launcher activity, shows each activity the app starts on top of
// the last, hands results back to startActivityForResult callers, creates the services the app
// starts or binds, answers the system screens it opens (gallery, camera, crop), switches its
// Bluetooth, shows its notifications, and takes a person's steps (tap, type, touch, back, wait,
// launch, screen, shot).
package com.jalribex.teethcare.phone;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Instrumentation;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Binder;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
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
import java.io.OutputStream;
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
    /** The picture the gallery answers with (null: a plain one the phone holds). */
    private File picture;
    private static final int FRAME_MS = 16;
    /** Answers of system screens (not the app's) by intent action, e.g. the Bluetooth-enable prompt. */
    public final Map<String, Function<Intent, Instrumentation.ActivityResult>> system = new HashMap<>();
    /** Extra step words of other stand-ins ("brush", "server"): word -> (phone, rest of the line). */
    public final Map<String, BiConsumer<Phone, String>> words = new LinkedHashMap<>();

    /** Starts the app as a phone does: the LAUNCHER activity of the manifest. */
    public static Phone launch() {
        Phone phone = new Phone();
        return phone.begin(phone.launcher());
    }

    private Intent launcher() {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        ResolveInfo info = app.getPackageManager().resolveActivity(main, 0);
        if (info == null) throw new IllegalStateException("no launcher activity in the manifest");
        return main.setClassName(info.activityInfo.packageName, info.activityInfo.name);
    }

    /**
     * The person starts the app again from its icon: its open screens close one by one, as back
     * closes them (the process, its services and its stored settings stay), then the launcher starts.
     */
    public Phone relaunch() {
        for (int i = 0; i < 100 && activity() != null; i++) {
            activity().finish();
            pump();
        }
        show(launcher(), null, -1);
        return pump();
    }

    /** The person allows every permission the manifest asks for. */
    public static void allowPermissions() {
        Application app = RuntimeEnvironment.getApplication();
        try {
            shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(
                    app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The phone's Bluetooth switch; Android tells the change with ACTION_STATE_CHANGED. */
    public void bluetooth(boolean on) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter.isEnabled() == on) return;
        shadowOf(adapter).setEnabled(on);
        app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE,
                on ? BluetoothAdapter.STATE_ON : BluetoothAdapter.STATE_OFF));
    }

    /** Starts the app at the given activity. */
    public static Phone open(Intent intent) {
        return new Phone().begin(intent);
    }

    private Phone begin(Intent intent) {
        // frames come with the clock, as on a phone: an animation takes its time
        ShadowChoreographer.setPostFrameCallbackDelay(FRAME_MS);
        // the phone plays any sound the app gives it (Robolectric knows no media by itself); each
        // lasts an hour, as Robolectric's player doubles its pending events at every turn of a loop
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3_600_000, 0));
        // the phone's own apps: the gallery picks its picture, the camera takes a plain photo,
        // the crop writes the picture at the size asked; each where the app asks
        system.put(Intent.ACTION_PICK, request -> answer(new Intent().setData(Uri.fromFile(picture()))));
        system.put(MediaStore.ACTION_IMAGE_CAPTURE, request -> {
            write(plainPicture(), request.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
            return answer(null);
        });
        system.put("com.android.camera.action.CROP", request -> {
            Bitmap picture = BitmapFactory.decodeFile(file(request.getData()).getPath());
            write(Bitmap.createScaledBitmap(picture, request.getIntExtra("outputX", 0), request.getIntExtra("outputY", 0), true),
                    request.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
            return answer(null);
        });
        Robolectric.buildContentProvider(MediaStoreProvider.class).create(MediaStore.AUTHORITY);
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

    /** The phone's media store of images: each row names an image file. */
    public static class MediaStoreProvider extends ContentProvider {
        private final List<String> files = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(projection != null ? projection
                    : new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA});
            int row = row(uri);
            for (int i = 0; i < files.size(); i++) {
                if ((row < 0 || row == i) && (args == null || args[0].equals(files.get(i)))) {
                    Object[] values = new Object[cursor.getColumnCount()];
                    for (int c = 0; c < values.length; c++) {
                        values[c] = MediaStore.Images.Media.DATA.equals(cursor.getColumnName(c)) ? files.get(i) : (Object) (i + 1);
                    }
                    cursor.addRow(values);
                }
            }
            return cursor;
        }

        private static int row(Uri uri) {
            String last = uri.getLastPathSegment();
            return last != null && last.matches("\\d+") ? Integer.parseInt(last) - 1 : -1;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            files.add(values.getAsString(MediaStore.Images.Media.DATA));
            return ContentUris.withAppendedId(uri, files.size());
        }

        @Override
        public String getType(Uri uri) {
            return "image/png";
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private static Instrumentation.ActivityResult answer(Intent data) {
        return new Instrumentation.ActivityResult(Activity.RESULT_OK, data);
    }

    private static Bitmap plainPicture() {
        Bitmap bitmap = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(0x56, 0x80, 0xB8));
        return bitmap;
    }

    /** The gallery's picture: the file of the last `picture` step, else a plain PNG the phone holds. */
    private File picture() {
        if (picture != null) return picture;
        File held = new File(app.getCacheDir(), "gallery.png");
        write(plainPicture(), Uri.fromFile(held));
        return held;
    }

    /** The file of a file:// Uri, or of a media store row (content://), as the phone's apps read it. */
    private File file(Uri uri) {
        if (!"content".equals(uri.getScheme())) return new File(uri.getPath());
        try (Cursor row = app.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
            if (row == null || !row.moveToFirst()) throw new IllegalStateException("no image at " + uri);
            return new File(row.getString(0));
        }
    }

    private void write(Bitmap bitmap, Uri uri) {
        File file = file(uri);
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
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
            if (heldByFrame()) { // the frame lifts the barrier (a dialog button's click waits behind it)
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(FRAME_MS));
                moved = true;
            }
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

    /**
     * Messages due now but held back by a window's sync barrier, which stays at the head of the
     * queue until the frame it waits for has run.
     */
    private static boolean heldByFrame() {
        Message message = ReflectionHelpers.getField(Looper.getMainLooper().getQueue(), "mMessages");
        if (message == null || message.getTarget() != null) return false;
        for (; message != null; message = ReflectionHelpers.getField(message, "next")) {
            if (message.getTarget() != null && !message.isAsynchronous() && message.getWhen() <= SystemClock.uptimeMillis()) {
                return true;
            }
        }
        return false;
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
     * Taps a visible view (see find; the open dialog first, then the activity). As a finger does,
     * the tap reaches the view or the nearest one around it that takes clicks, or in a list, its row.
     */
    public Phone tap(String target) {
        View view = find(target);
        while (!view.isClickable() && !view.hasOnClickListeners() && view.getParent() instanceof View
                && !(view.getParent() instanceof AdapterView)) {
            view = (View) view.getParent();
        }
        if (!view.isEnabled()) throw new IllegalStateException(target + " is not enabled");
        if (!view.isClickable() && !view.hasOnClickListeners() && view.getParent() instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) view.getParent();
            int position = list.getPositionForView(view);
            list.performItemClick(view, position, list.getItemIdAtPosition(position));
        } else {
            view.performClick();
        }
        return pump();
    }

    /** A finger's press and release at pixel x,y of the screen as shot draws it, on the window on top. */
    public Phone touch(float x, float y) {
        View top = roots().get(0);
        if (dialog() != null) { // drawn centred over the activity
            View decor = activity().getWindow().getDecorView();
            x -= (decor.getWidth() - top.getWidth()) / 2f;
            y -= (decor.getHeight() - top.getHeight()) / 2f;
        }
        long down = SystemClock.uptimeMillis();
        top.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(FRAME_MS));
        top.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        return waitSeconds(0.1); // a list answers a tap after its pressed state
    }

    public Phone type(String target, String text) {
        View view = find(target);
        if (!(view instanceof EditText)) throw new IllegalStateException(target + " is not a text field");
        view.requestFocus();
        ((EditText) view).setText(text);
        ((EditText) view).onEditorAction(EditorInfo.IME_ACTION_DONE); // the keyboard's Done key
        return pump();
    }

    public Phone back() {
        Dialog dialog = dialog();
        if (dialog != null) dialog.onBackPressed();
        else if (activity() != null) activity().onBackPressed();
        return pump();
    }

    /** Lets time pass on the phone's clock, one frame (16 ms) at a time (the frames pump runs count too). */
    public Phone waitSeconds(double seconds) {
        long end = SystemClock.uptimeMillis() + (long) Math.ceil(seconds * 1000);
        for (int frame = 0; SystemClock.uptimeMillis() < end; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(FRAME_MS));
            draw();
            if (frame % 6 == 0) {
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

    /**
     * The visible view that target names, the window on top first: ID (an id name of the app or of
     * the framework, as the printout shows it), ID#N (the Nth visible view with that id, in the
     * printout's order) or "TEXT" (the view that shows exactly that text).
     */
    private View find(String target) {
        boolean quoted = target.length() > 1 && target.startsWith("\"") && target.endsWith("\"");
        String text = quoted ? target.substring(1, target.length() - 1) : null;
        String[] idAndNumber = target.split("#", 2);
        int id = 0, number = quoted || idAndNumber.length == 1 ? 1 : Integer.parseInt(idAndNumber[1]);
        if (!quoted) {
            id = app.getResources().getIdentifier(idAndNumber[0], "id", app.getPackageName());
            if (id == 0) id = app.getResources().getIdentifier(idAndNumber[0], "id", "android");
            if (id == 0) throw new IllegalArgumentException("no view id named " + idAndNumber[0]);
        }
        for (View root : roots()) {
            List<View> found = new ArrayList<>();
            collect(root, found);
            for (View view : found) {
                boolean match = quoted ? view instanceof TextView && text.contentEquals(((TextView) view).getText())
                        : view.getId() == id;
                if (match && --number == 0) return view;
            }
        }
        throw new IllegalStateException("no visible view " + target + " on " + name());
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
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        for (Notification posted : shadowOf(notifications).getAllNotifications()) {
            CharSequence title = posted.extras.getCharSequence(Notification.EXTRA_TITLE);
            CharSequence text = posted.extras.getCharSequence(Notification.EXTRA_TEXT);
            out.append("  notification: ").append(title == null && text == null ? "(no title, no text)"
                    : "\"" + (title == null ? "" : title) + "\" \"" + (text == null ? "" : text) + "\"").append('\n');
        }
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

    /**
     * One step: tap ID|ID#N|"TEXT" | type ID|ID#N TEXT | touch X Y | back | wait SECONDS | launch |
     * bluetooth on|off | picture FILE | screen | shot NAME | a word of another stand-in.
     */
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
            case "touch": {
                String[] xy = rest.split("\\s+");
                return touch(Float.parseFloat(xy[0]), Float.parseFloat(xy[1]));
            }
            case "back": return back();
            case "launch": return relaunch();
            case "bluetooth":
                bluetooth(rest.equals("on"));
                return pump();
            case "picture":
                picture = new File(rest);
                return this;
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
