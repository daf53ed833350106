// Stands in for RxPermissions 0.9 (com.tbruyelle.rxpermissions, on rxjava 1), which no registry serves.
// A small working replacement: request(...) emits true once every permission is granted and false
// otherwise. Permissions not yet granted are asked of the system through a headless fragment
// (as the real library does), whose onRequestPermissionsResult gives the answer.
package com.tbruyelle.rxpermissions;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;

/**
 * Checks each permission on subscribe, and below Android M all count as granted. Missing
 * permissions are asked through a retained headless fragment under a fresh request code. The one
 * value emitted is true only when every permission was granted, and nothing is emitted after
 * unsubscribing.
 */
public class RxPermissions {
    static final String TAG = "RxPermissions";

    private final Activity activity;

    public RxPermissions(Activity activity) {
        this.activity = activity;
    }

    public Observable<Boolean> request(final String... permissions) {
        return Observable.unsafeCreate(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(final Subscriber<? super Boolean> subscriber) {
                List<String> missing = new ArrayList<>();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    for (String p : permissions) {
                        if (activity.checkSelfPermission(p) != PackageManager.PERMISSION_GRANTED) missing.add(p);
                    }
                }
                if (missing.isEmpty()) {
                    emit(subscriber, true);
                    return;
                }
                fragment().ask(missing.toArray(new String[0]), new Answer() {
                    @Override
                    public void granted(boolean all) {
                        emit(subscriber, all);
                    }
                });
            }
        });
    }

    private static void emit(Subscriber<? super Boolean> subscriber, boolean granted) {
        if (subscriber.isUnsubscribed()) return;
        subscriber.onNext(granted);
        subscriber.onCompleted();
    }

    private PermissionsFragment fragment() {
        FragmentManager fm = activity.getFragmentManager();
        PermissionsFragment f = (PermissionsFragment) fm.findFragmentByTag(TAG);
        if (f == null) {
            f = new PermissionsFragment();
            fm.beginTransaction().add(f, TAG).commitAllowingStateLoss();
            fm.executePendingTransactions();
        }
        return f;
    }

    interface Answer {
        void granted(boolean all);
    }

    /** Headless fragment that asks the system and hands each answer to its request. */
    public static class PermissionsFragment extends Fragment {
        private final Map<Integer, Answer> pending = new HashMap<>();
        private int nextCode = 42;

        public PermissionsFragment() {
            setRetainInstance(true);
        }

        void ask(String[] permissions, Answer answer) {
            int code = nextCode++;
            pending.put(code, answer);
            requestPermissions(permissions, code);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            Answer answer = pending.remove(requestCode);
            if (answer == null) return;
            // An interrupted request gives empty arrays, so it counts as refused.
            boolean all = grantResults.length == permissions.length && permissions.length > 0;
            for (int r : grantResults) all &= r == PackageManager.PERMISSION_GRANTED;
            answer.granted(all);
        }
    }
}
