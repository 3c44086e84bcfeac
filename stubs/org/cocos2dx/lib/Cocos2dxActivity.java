// Stand-in for the Cocos game runtime (Cocos2d-x engine): shows the game it was handed.
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class Cocos2dxActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText("game " + getIntent().getIntExtra("game_id", 0) + ": " + getIntent().getStringExtra("game_name"));
        setContentView(text);
    }
}
