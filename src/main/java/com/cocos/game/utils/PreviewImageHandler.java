/*
 * Passes the result of a game preview-image operation to native code: success reports true, while
 * failure and cancel both report false.
 */
package com.cocos.game.utils;

import com.cocos.game.CocosGameHandle;
import com.cocos.game.JNI;

public final class PreviewImageHandler implements CocosGameHandle.GamePreviewImageHandle {
    @Override
    public void failure() {
        JNI.onPreviewImageComplete(false);
    }

    @Override
    public void cancel() {
        JNI.onPreviewImageComplete(false);
    }

    @Override
    public void success() {
        JNI.onPreviewImageComplete(true);
    }
}
