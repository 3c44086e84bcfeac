// Test stand-in for the Monet SDK's ad activity, a name AdCheckManager knows.
package com.monet.bidder;

import android.app.Activity;

/**
 * Has no body: only its class name and Activity type are needed.
 */
public class MonetActivity extends Activity {
}
