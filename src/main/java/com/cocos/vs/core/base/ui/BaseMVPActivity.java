/*
 * Abstract activity base. onCreate runs the subclass setup hooks in a fixed order, and the outcome
 * of one permission request is routed to a single listener field.
 */
package com.cocos.vs.core.base.ui;

import android.Manifest;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import java.util.List;

import app.base.mvp.BasePresenter;
import lib.permission.core.PermissionCallback;
import lib.permission.core.PermissionUtils;

/**
 * An activity with a presenter: content view from provideContentViewId(), then bindView(), the
 * presenter from getPresenter(), then init(). requestPlatformPermissions() asks for the platform's
 * permissions and answers the OnGrantedListener.
 */
public abstract class BaseMVPActivity<P extends BasePresenter> extends AppCompatActivity {

    /** The platform identifies the device for its guest login. */
    public static final String[] PERMISSIONS = {Manifest.permission.READ_PHONE_STATE};

    /**
     * Still null while bindView runs, since getPresenter is called after it; init is the first
     * hook that can use it.
     */
    public P presenter;
    /**
     * Holds one listener at a time. A later setOnGrantedListener replaces it, and with none set,
     * both answers are ignored.
     */
    private OnGrantedListener grantedListener;

    public interface OnGrantedListener {
        void onGranted();

        void onDenied();
    }

    public abstract P getPresenter();

    public abstract void bindView();

    public abstract int provideContentViewId();

    public abstract void init();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(provideContentViewId());
        bindView();
        presenter = getPresenter();
        init();
    }

    public void setOnGrantedListener(OnGrantedListener listener) {
        grantedListener = listener;
    }

    public void requestPlatformPermissions() {
        PermissionUtils.getInstance().newRequest(this).setPermissions(PERMISSIONS).setCallback(new PermissionCallback() {
            @Override
            public void onPermissionsGranted(int requestCode, List<String> granted, boolean allGranted) {
                // onGranted fires only when allGranted is true; a partial grant does not reach it
                // from here.
                if (allGranted && grantedListener != null) {
                    grantedListener.onGranted();
                }
            }

            @Override
            public void onPermissionsDenied(int requestCode, List<String> denied, List<String> permanentlyDenied) {
                // Every denial, permanent or not, maps to onDenied; the two lists are not told
                // apart.
                if (grantedListener != null) {
                    grantedListener.onDenied();
                }
            }
        }).build().request();
    }
}
