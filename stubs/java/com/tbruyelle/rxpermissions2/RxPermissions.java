// Stand-in for RxPermissions (com.tbruyelle.rxpermissions2, not served by any registry): it
// answers from the permissions the host has granted, one Permission per name (or one for them
// all), on rxjava2. It shows no system prompt, so a permission not yet granted answers as turned down.
package com.tbruyelle.rxpermissions2;

import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;

public class RxPermissions {
    private final FragmentActivity activity;

    public RxPermissions(FragmentActivity activity) {
        this.activity = activity;
    }

    /** Emits one Permission for each name, in order, then completes. */
    public Observable<Permission> requestEach(String... permissions) {
        List<Permission> answers = new ArrayList<>();
        for (String name : permissions) {
            boolean granted = ContextCompat.checkSelfPermission(activity, name)
                    == PackageManager.PERMISSION_GRANTED;
            answers.add(new Permission(name, granted,
                    !granted && ActivityCompat.shouldShowRequestPermissionRationale(activity, name)));
        }
        return Observable.fromIterable(answers);
    }

    /** Emits one Permission for all names: granted if each is, asked again if any may be. */
    public Observable<Permission> requestEachCombined(String... permissions) {
        boolean granted = true;
        boolean rationale = false;
        for (Permission p : requestEach(permissions).toList().blockingGet()) {
            granted &= p.granted;
            rationale |= p.shouldShowRequestPermissionRationale;
        }
        return Observable.just(new Permission(String.join(", ", permissions), granted, rationale));
    }
}
