// Stand-in for the Cocos2d-x engine's game activity (org.cocos2dx.lib.Cocos2dxActivity): a plain screen that shows the game it was handed and what JNI receives.
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.cocos.game.JNI;
import com.cocos.game.utils.LocationHelper;
import com.cocos.game.utils.PreviewImageHandler;

/**
 * As the runtime would: reports a shown preview image through PreviewImageHandler, then asks
 * LocationHelper for one location in each coordinate type, one after the other.
 */
public class Cocos2dxActivity extends Activity implements JNI.Receiver {
    public static final String[] COORD_TYPES = {"wgs84", "gcj02", "bd09"};

    private TextView text;
    private int next;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        text = new TextView(this);
        // The game GameNavigator.launchGame handed over.
        text.setText("game " + getIntent().getIntExtra("game_id", 0) + ": " + getIntent().getStringExtra("game_name") + "\n");
        setContentView(text);
        JNI.setReceiver(this);
        new PreviewImageHandler().success();
        requestNext();
    }

    private void requestNext() {
        if (next < COORD_TYPES.length) {
            LocationHelper.startLocation(this, COORD_TYPES[next++], true);
        }
    }

    @Override
    public void onJniCall(String call) {
        boolean location = call.startsWith("onGetLocation");
        text.append((location ? COORD_TYPES[next - 1] + " " : "") + call + "\n");
        if (location) {
            // After LocationHelper has removed its listener.
            text.post(this::requestNext);
        }
    }

    public CharSequence getShownText() {
        return text.getText();
    }

    @Override
    protected void onDestroy() {
        JNI.setReceiver(null);
        super.onDestroy();
    }
}
