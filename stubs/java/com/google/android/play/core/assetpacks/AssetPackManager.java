/* Stand-in for Play Asset Delivery (the store, not served here): it delivers the packs found in the folder named by the system property assetpacks.dir. */
package com.google.android.play.core.assetpacks;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.Tasks;
import com.google.android.play.core.assetpacks.model.AssetPackStatus;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A pack named N is held at &lt;assetpacks.dir&gt;/N/src/main/assets, as in an app bundle, and delivered
 * by copying it into this app's files/assetpacks/N/assets.
 */
public class AssetPackManager {
    /** The store's error code for a pack it does not hold. */
    static final int PACK_UNAVAILABLE = -2;

    private final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<AssetPackStateUpdateListener> listeners = new CopyOnWriteArrayList<>();

    AssetPackManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public void registerListener(AssetPackStateUpdateListener listener) {
        listeners.add(listener);
    }

    public void unregisterListener(AssetPackStateUpdateListener listener) {
        listeners.remove(listener);
    }

    public AssetPackLocation getPackLocation(String packName) {
        File assets = delivered(packName);
        return assets.isDirectory() ? new AssetPackLocation(assets.getPath()) : null;
    }

    public Task<AssetPackStates> getPackStates(List<String> packNames) {
        Map<String, AssetPackState> states = new HashMap<>();
        for (String name : packNames) {
            states.put(name, state(name));
        }
        return Tasks.forResult(new AssetPackStates(states));
    }

    /** Delivers each pack on a worker thread, reporting its progress to the listeners on the main thread. */
    public Task<AssetPackStates> fetch(final List<String> packNames) {
        final TaskCompletionSource<AssetPackStates> result = new TaskCompletionSource<>();
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, AssetPackState> states = new HashMap<>();
                for (String name : packNames) {
                    try {
                        deliver(name);
                    } catch (IOException e) {
                        report(new AssetPackState(name, AssetPackStatus.FAILED, PACK_UNAVAILABLE, 0, 0));
                    }
                    states.put(name, state(name));
                }
                result.setResult(new AssetPackStates(states));
            }
        }).start();
        return result.getTask();
    }

    /** Answers as a user who accepts the download over mobile data. */
    public Task<Integer> showCellularDataConfirmation(Activity activity) {
        return Tasks.forResult(Activity.RESULT_OK);
    }

    private File held(String packName) {
        return new File(System.getProperty("assetpacks.dir", ""), packName + "/src/main/assets");
    }

    private File delivered(String packName) {
        return new File(context.getFilesDir(), "assetpacks/" + packName + "/assets");
    }

    private AssetPackState state(String name) {
        long size = size(held(name));
        if (delivered(name).isDirectory()) {
            return new AssetPackState(name, AssetPackStatus.COMPLETED, 0, size, size);
        }
        if (held(name).isDirectory()) {
            return new AssetPackState(name, AssetPackStatus.NOT_INSTALLED, 0, 0, size);
        }
        return new AssetPackState(name, AssetPackStatus.FAILED, PACK_UNAVAILABLE, 0, 0);
    }

    private void deliver(String name) throws IOException {
        File source = held(name);
        if (!source.isDirectory()) {
            throw new IOException("pack not held: " + name);
        }
        File target = delivered(name);
        if (!target.isDirectory()) {
            long total = size(source);
            File part = new File(target.getPath() + ".part");
            List<File> files = new ArrayList<>();
            list(source, files);
            long done = 0;
            for (File file : files) {
                File copy = new File(part, source.toURI().relativize(file.toURI()).getPath());
                copy.getParentFile().mkdirs();
                Files.copy(file.toPath(), copy.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
                done += file.length();
                // Reports DOWNLOADING after each copied file and then the final state, passing
                // through none of the PENDING or TRANSFERRING states that the Play library
                // reports.
                report(new AssetPackState(name, AssetPackStatus.DOWNLOADING, 0, done, total));
            }
            part.mkdirs();
            if (!part.renameTo(target)) {
                throw new IOException("cannot store pack: " + name);
            }
        }
        report(state(name));
    }

    private void report(final AssetPackState state) {
        main.post(new Runnable() {
            @Override
            public void run() {
                for (AssetPackStateUpdateListener listener : listeners) {
                    listener.onStateUpdate(state);
                }
            }
        });
    }

    private static void list(File dir, List<File> files) {
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                list(child, files);
            } else {
                files.add(child);
            }
        }
    }

    private static long size(File dir) {
        List<File> files = new ArrayList<>();
        list(dir, files);
        long size = 0;
        for (File file : files) {
            size += file.length();
        }
        return size;
    }
}
