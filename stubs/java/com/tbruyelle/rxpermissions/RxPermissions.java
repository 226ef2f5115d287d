/* Stand-in for RxPermissions, RxJava 1 flavour (not served here): request() emits true when every
   permission is granted, asking the user through the activity (a headless fragment receives the
   answer) for those not yet granted, then completes. */
package com.tbruyelle.rxpermissions;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;

public class RxPermissions {

    private static final String TAG = "RxPermissionsStandIn";

    private final Activity activity;

    public RxPermissions(Activity activity) {
        this.activity = activity;
    }

    public Observable<Boolean> request(String... permissions) {
        return Observable.create((Subscriber<? super Boolean> subscriber) -> {
            List<String> missing = new ArrayList<>();
            for (String p : permissions) {
                int state = ContextCompat.checkSelfPermission(activity, p);
                if (state != PackageManager.PERMISSION_GRANTED) {
                    missing.add(p);
                }
            }
            // Below API 23 this emits false when any permission is not granted to the app, whereas
            // the real library treats every permission as granted there and emits true.
            if (missing.isEmpty() || Build.VERSION.SDK_INT < 23) {
                subscriber.onNext(missing.isEmpty());
                subscriber.onCompleted();
                return;
            }
            FragmentManager fm = activity.getFragmentManager();
            RequestFragment fragment = new RequestFragment();
            fragment.subscriber = subscriber;
            fm.beginTransaction().add(fragment, TAG).commit();
            fm.executePendingTransactions();
            fragment.requestPermissions(missing.toArray(new String[0]), 42);
        });
    }

    /** Headless fragment that receives the activity's permission answer. */
    public static class RequestFragment extends Fragment {

        Subscriber<? super Boolean> subscriber;

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions,
                int[] grantResults) {
            boolean granted = grantResults.length > 0;
            for (int r : grantResults) {
                granted &= r == PackageManager.PERMISSION_GRANTED;
            }
            if (subscriber != null) {
                subscriber.onNext(granted);
                subscriber.onCompleted();
                subscriber = null;
            }
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}
