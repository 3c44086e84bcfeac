/*
 * Base activity that keeps a Context reference to itself from onCreate and offers a helper to hide
 * the title and go fullscreen.
 */
package com.renrafen.caller.core.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

public abstract class BaseActivity extends AppCompatActivity {
    public Context activityContext;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.activityContext = this;
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Must be called before setContentView, since window features cannot be requested once content
     * has been set.
     */
    public void setFullscreen(){
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
}
