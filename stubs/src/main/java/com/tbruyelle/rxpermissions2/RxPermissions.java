/*
 * Small replacement for the rxpermissions library (com.tbruyelle.rxpermissions2), which is not
 * served from Maven Central. It holds only what the app calls: built on a FragmentActivity or a
 * Fragment, it checks grants with ContextCompat.checkSelfPermission and asks the system for the
 * rest through a headless fragment (ActivityResultContracts.RequestMultiplePermissions), then
 * emits the results on RxJava 2. The work runs on the main thread, whatever thread subscribes.
 */
package com.tbruyelle.rxpermissions2;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import unnamed.Permission;

public class RxPermissions {
    private static final String TAG = "RxPermissionsRequestFragment";

    private final FragmentActivity activity;
    private final Fragment fragment;

    public RxPermissions(FragmentActivity activity) {
        this.activity = activity;
        this.fragment = null;
    }

    public RxPermissions(Fragment fragment) {
        this.activity = null;
        this.fragment = fragment;
    }

    public boolean isGranted(String permission) {
        Context context = activity != null ? activity : fragment.requireContext();
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /** One value for all names: true only when every one of them is granted. */
    public Observable<Boolean> request(String... permissions) {
        return requestEach(permissions).all(permission -> permission.granted).toObservable();
    }

    /** One Permission per name, in the order given; only the names not yet granted are asked for. */
    public Observable<Permission> requestEach(String... permissions) {
        return Observable.<Permission>create(emitter -> {
            List<String> missing = new ArrayList<>();
            for (String name : permissions) {
                if (!isGranted(name)) missing.add(name);
            }
            if (missing.isEmpty()) {
                for (String name : permissions) emitter.onNext(new Permission(name, true, false));
                emitter.onComplete();
                return;
            }
            requestFragment().request(permissions, missing.toArray(new String[0]), emitter);
        }).subscribeOn(AndroidSchedulers.mainThread());
    }

    private RequestFragment requestFragment() {
        FragmentManager manager = activity != null ? activity.getSupportFragmentManager() : fragment.getChildFragmentManager();
        RequestFragment requestFragment = (RequestFragment) manager.findFragmentByTag(TAG);
        if (requestFragment == null) {
            requestFragment = new RequestFragment();
            manager.beginTransaction().add(requestFragment, TAG).commitNowAllowingStateLoss();
        }
        return requestFragment;
    }

    /** Headless fragment that asks the system, one request at a time, in the order they come. */
    public static class RequestFragment extends Fragment {
        private final ArrayDeque<Pending> pending = new ArrayDeque<>();
        private final ActivityResultLauncher<String[]> launcher =
                registerForActivityResult(new ActivityResultContracts.RequestMultiplePermissions(), this::onResult);

        void request(String[] names, String[] missing, ObservableEmitter<Permission> emitter) {
            pending.add(new Pending(names, missing, emitter));
            if (pending.size() == 1) launcher.launch(missing);
        }

        private void onResult(Map<String, Boolean> result) {
            // A result for a request made before this fragment was re-created has no subscriber left.
            Pending done = pending.poll();
            if (done == null) return;
            if (!pending.isEmpty()) launcher.launch(pending.peek().missing);
            for (String name : done.names) {
                boolean granted = Boolean.TRUE.equals(result.get(name))
                        || ContextCompat.checkSelfPermission(requireContext(), name) == PackageManager.PERMISSION_GRANTED;
                done.emitter.onNext(new Permission(name, granted, !granted && shouldShowRequestPermissionRationale(name)));
            }
            done.emitter.onComplete();
        }
    }

    private static class Pending {
        final String[] names;
        final String[] missing;
        final ObservableEmitter<Permission> emitter;

        Pending(String[] names, String[] missing, ObservableEmitter<Permission> emitter) {
            this.names = names;
            this.missing = missing;
            this.emitter = emitter;
        }
    }
}
