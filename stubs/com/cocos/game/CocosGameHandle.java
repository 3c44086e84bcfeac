// Stand-in for the Cocos game runtime's game handle API (com.cocos.game.CocosGameHandle): only the preview-image callback.
package com.cocos.game;

public interface CocosGameHandle {

    interface GamePreviewImageHandle {
        void failure();

        void cancel();

        void success();
    }
}
