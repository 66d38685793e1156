package com.dalravia.photoframes;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.app.Service;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;

import com.dalravia.photoframes.Tengah.Sembilan;
import com.dalravia.photoframes.filter.FilterRepository;
import com.dalravia.photoframes.util.ApiClient;
import com.dalravia.photoframes.util.AppConstants;

import framesserver.FramesServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDownloadManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.time.Duration;

/** Plays the host's part for the start and the tests: server, permissions, pick, downloads. */
public class Host {

    /** Saves a download in any public folder of external storage, as a device does for an app that targets SDK 23. */
    @Implements(DownloadManager.Request.class)
    public static class DeviceDownloadRequest extends ShadowDownloadManager.ShadowRequest {
        /**
         * The Request this shadow belongs to. Returning it keeps the builder chain working.
         */
        @org.robolectric.annotation.RealObject
        private DownloadManager.Request request;

        @Implementation
        @Override
        protected DownloadManager.Request setDestinationInExternalPublicDir(String dirType, String subPath) {
            // dirType becomes a folder directly under external storage. For example,
            // DIRECTORY_DOWNLOADS gives <sdcard>/Download/subPath.
            File folder = new File(Environment.getExternalStorageDirectory(), dirType);
            folder.mkdirs();
            setDestinationFromBase(folder, subPath);
            return request;
        }
    }

    /** Decodes images from a content Uri as a device does (Robolectric's own answer is a blank image). */
    @Implements(MediaStore.Images.Media.class)
    public static class MediaImages {
        @Implementation
        protected static Bitmap getBitmap(ContentResolver resolver, Uri uri) throws IOException {
            try (InputStream in = resolver.openInputStream(uri)) {
                // decodeStream returns null for data it cannot decode. The stream is closed either
                // way.
                return BitmapFactory.decodeStream(in);
            }
        }
    }

    public static FramesServer server;

    /** Starts the frames server stand-in on a free port and points the app's settings at it. */
    public static void startServer() throws IOException {
        // The path is relative to the working directory the tests run in.
        startServer(new File("stubs/frames-data"));
    }

    public static void startServer(File data) throws IOException {
        // Port 0 lets the system choose a free port, so separate runs do not clash.
        server = new FramesServer(data, 0);
        // commit() writes synchronously, so the base URL is stored before any activity reads it.
        context().getSharedPreferences(ApiClient.PREFS, Context.MODE_PRIVATE).edit()
                .putString(ApiClient.KEY_BASE_URL, server.baseUrl()).commit();
        // The field is static, so every start sets it again for its own server.
        AppConstants.appDataUrl = server.appDataUrl();
    }

    public static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Grants what the user grants at the start. The device's external storage is one folder, emptied
     * first, as the app keeps its path in statics; an app that targets SDK 23 gets it as legacy storage.
     */
    public static void grantPermissions() throws IOException {
        // Deleted and recreated so each start begins with empty external storage.
        File sdcard = new File("target/sdcard").getAbsoluteFile();
        delete(sdcard);
        sdcard.mkdirs();
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageDirectory(sdcard.toPath());
        org.robolectric.shadows.ShadowEnvironment.setIsExternalStorageLegacy(true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.CAMERA",
                "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
    }

    /** Deletes the folder with all it holds, if it is there. */
    public static void delete(File folder) throws IOException {
        if (folder.exists()) {
            try (java.util.stream.Stream<java.nio.file.Path> files = java.nio.file.Files.walk(folder.toPath())) {
                // Reverse order puts children before their parents, so each folder is empty by the
                // time it is deleted.
                files.sorted(java.util.Comparator.reverseOrder()).forEach(path -> path.toFile().delete());
            }
        }
    }

    /** Starts the activity that the given one asked for, as the system would. */
    public static Activity follow(Activity from) throws InterruptedException {
        // Waits up to 100 x 50 ms = 5 s. If nothing was started, next is null and start throws
        // NullPointerException.
        for (int i = 0; i < 100 && shadowOf(from).peekNextStartedActivity() == null; i++) {
            settle(50);
        }
        Intent next = shadowOf(from).getNextStartedActivity();
        // Clearing keeps an older request from being followed by the next call.
        shadowOf(from).clearNextStartedActivities();
        return start(next);
    }

    /** The latest request for a result that the app made for the given action or class (the newest comes first). */
    private static org.robolectric.shadows.ShadowActivity.IntentForResult requested(Activity activity, String what) {
        // getNextStartedActivityForResult removes each intent it returns, so requests passed over
        // here are gone for later calls. Null when none matches.
        for (org.robolectric.shadows.ShadowActivity.IntentForResult r; (r = shadowOf(activity).getNextStartedActivityForResult()) != null; ) {
            // && binds tighter than ||: the intent matches by action, or by class name when it
            // names a component.
            if (what.equals(r.intent.getAction()) || r.intent.getComponent() != null && what.equals(r.intent.getComponent().getClassName())) {
                return r;
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    public static Activity start(Intent intent) {
        try {
            // Only explicit intents work. Without a component, this throws NullPointerException.
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            // Runs the work that creation and resume posted to the main looper.
            idle();
            return activity;
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the sync service that the app started until it stops itself, or for 20 s at most. */
    public static Service runSync() throws InterruptedException {
        return runSync(20000);
    }

    public static Service runSync(long maxMillis) throws InterruptedException {
        // Takes only the next started service. Null when the app started none.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        if (started == null) {
            return null;
        }
        // Always built as Sembilan, whatever component the intent names.
        Service service = Robolectric.buildService(Sembilan.class, started).create().get();
        // 20000 ms gives up to 200 rounds. The real sleep lets background threads progress while
        // the looper runs what is posted.
        for (int i = 0; i < maxMillis / 100 && !shadowOf(service).isStoppedBySelf(); i++) {
            idle();
            Thread.sleep(100);
        }
        return service;
    }

    /** Lets the main looper and the app's background work run for the given time. */
    public static void settle(long millis) throws InterruptedException {
        // Steps of 50 ms advance both the looper clock and real time. 300 gives 6 rounds, and 120
        // rounds up to 3.
        for (long t = 0; t < millis; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        idle();
    }

    /** Runs what the main looper has due, and the next frame. */
    public static void idle() {
        // 20 ms is longer than one frame at 60 Hz, about 16.7 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    /** Taps a control of the activity, as a user does, and lets its animation run. */
    public static void tap(Activity activity, int id) throws InterruptedException {
        activity.findViewById(id).performClick();
        settle(300);
    }

    /** A finger drawn across the view from (fromX, y) to (toX, y). */
    public static void stroke(View view, float fromX, float toX, float y) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, fromX, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, toX, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, toX, y, 0));
    }

    /** Taps the curve at the given position of the screen's curve list; returns that curve's file. */
    public static byte[] pickCurve(Activity activity, int position) throws IOException {
        // The position counts children of the list's first child, and the same index picks the
        // FilterRepository entry below. Both orders must match.
        it.sephiroth.android.library.widget.HListView list = activity.findViewById(R.id.curve_List);
        ((android.view.ViewGroup) list.getChildAt(0)).getChildAt(position).performClick();
        try (InputStream raw = activity.getResources().openRawResource(FilterRepository.getInstance().getFilters().get(position).getResId())) {
            return raw.readAllBytes();
        }
    }

    /** The newest filter of the given type in the group that a GPUImageView shows. */
    public static <T> T filterIn(jp.co.cyberagent.android.gpuimage.GPUImageView view, Class<T> type) {
        java.util.List<jp.co.cyberagent.android.gpuimage.GPUImageFilter> filters =
                ((jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup) view.getFilter()).getFilters();
        // The group's last filter is the newest.
        for (int i = filters.size() - 1; i >= 0; i--) {
            if (type.isInstance(filters.get(i))) {
                return type.cast(filters.get(i));
            }
        }
        return null;
    }

    /** The item view at the given position of a list that the activity shows. */
    public static View item(Activity activity, int listId, int position) {
        idle();
        android.support.v7.widget.RecyclerView list = activity.findViewById(listId);
        // findViewHolderForAdapterPosition returns null for a position not laid out, and itemView
        // then throws NullPointerException.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** A photo file, as the gallery would hand one over. */
    public static Uri photo(int width, int height) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        new Canvas(bitmap).drawColor(Color.rgb(30, 140, 200));
        // The same file name is used on every call, so a later photo replaces an earlier one.
        File file = new File(context().getCacheDir(), "picked.png");
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    /** Answers the gallery chooser that the activity opened with the given photo. */
    public static void pick(Activity activity, Uri photo) {
        // Throws NullPointerException when no chooser was requested.
        Intent chooser = requested(activity, Intent.ACTION_CHOOSER).intent;
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(photo));
        idle();
    }

    /**
     * Runs the crop screen that the activity opened, as a user who presses its crop button, and
     * hands its result back.
     */
    public static void crop(Activity activity) throws InterruptedException {
        org.robolectric.shadows.ShadowActivity.IntentForResult request = requested(activity, com.yalantis.ucrop.UCropActivity.class.getName());
        Activity cropper = Robolectric.buildActivity(com.yalantis.ucrop.UCropActivity.class, request.intent).setup().get();
        // Lets the crop screen load the image before crop is pressed.
        settle(500);
        shadowOf(cropper).clickMenuItem(com.yalantis.ucrop.R.id.menu_crop);
        // Waits up to 5 s for the crop screen to finish.
        for (int i = 0; i < 100 && !cropper.isFinishing(); i++) {
            settle(50);
        }
        // Hands back the crop screen's own result code and intent, as the system would.
        shadowOf(activity).receiveResult(request.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        idle();
    }

    /** Does DownloadManager's part for every queued request: fetches it, writes it, says it is done. */
    public static void download(Context context) throws IOException {
        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        ShadowDownloadManager shadow = shadowOf(manager);
        // Ids are tried from 0 up to the request count plus 16. A request with an id beyond that
        // is not fetched.
        for (long id = 0; id <= shadow.getRequestCount() + 16; id++) {
            DownloadManager.Request request = shadow.getRequest(id);
            // Finished requests are skipped, so a later call fetches only the newly queued ones.
            if (request == null || shadowOf(request).getStatus() == DownloadManager.STATUS_SUCCESSFUL) {
                continue;
            }
            File target = new File(Uri.parse(shadowOf(request).getDestination().toString()).getPath());
            target.getParentFile().mkdirs();
            try (InputStream in = new URL(shadowOf(request).getUri().toString()).openStream();
                 OutputStream out = new FileOutputStream(target)) {
                in.transferTo(out);
            }
            shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
            // The broadcast carries the id so the app's receiver can match it to its own request.
            RuntimeEnvironment.getApplication().sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                    .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
            idle();
        }
    }

    /** Ends a queued download as DownloadManager would, with the given status and nothing written. */
    public static void end(long id, int status) {
        DownloadManager manager = (DownloadManager) RuntimeEnvironment.getApplication().getSystemService(Context.DOWNLOAD_SERVICE);
        shadowOf(shadowOf(manager).getRequest(id)).setStatus(status);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        idle();
    }

    /** Taps a list item that is not installed, fails its download, taps it again: whether that asked anew. */
    public static boolean retriedAfterFailure(Activity activity, int listId, int position, int viewId) {
        DownloadManager manager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        item(activity, listId, position).findViewById(viewId).performClick();
        int requests = shadowOf(manager).getRequestCount();
        // Assumes the newest request has id count - 1.
        end(requests - 1, DownloadManager.STATUS_FAILED);
        item(activity, listId, position).findViewById(viewId).performClick();
        // True only when the second tap queued exactly one new request.
        return shadowOf(manager).getRequestCount() == requests + 1;
    }

    /** Whether a receiver declared inside the given class is still registered. */
    public static boolean receiverOf(Class<?> owner) {
        // Java names nested and anonymous classes Owner$..., hence the "$" prefix match. Classes
        // nested deeper inside the owner match too.
        return shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream()
                .anyMatch(wrapper -> wrapper.getBroadcastReceiver().getClass().getName().startsWith(owner.getName() + "$"));
    }

    /** Draws the activity's window to a PNG, as the screen would show it. */
    public static File screenshot(Activity activity, String name) throws IOException {
        View root = activity.getWindow().getDecorView().getRootView();
        // The window must be laid out first: createBitmap throws on a zero width or height.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // Relative to the working directory. A second shot with the same name replaces the first.
        File file = new File("target/screens/" + name + ".png").getAbsoluteFile();
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
