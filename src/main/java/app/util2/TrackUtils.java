package app.util2;

import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;

public class TrackUtils {
    /**
     * 检测当前流中是否有类型为1的渲染器对应的轨道
     *
     * @param player        提供各渲染器的类型
     * @param trackSelector {@link DefaultTrackSelector}
     * @return true - has track, false - none.
     */
    public static boolean hasSupportedTrack(ExoPlayer player, DefaultTrackSelector trackSelector) {
        // A null player or selector gives false without looking at any tracks.
        if (null != player && trackSelector != null) {
            MappingTrackSelector.MappedTrackInfo mappedTrackInfo = trackSelector.getCurrentMappedTrackInfo();
            if (mappedTrackInfo != null) {
                for (int renderIndex = 0; renderIndex < mappedTrackInfo.getRendererCount(); ++renderIndex) {
                    TrackGroupArray groups = mappedTrackInfo.getTrackGroups(renderIndex);
                    // Stops at the first renderer index with tracks whose renderer type is 1
                    // (audio).
                    if ((groups != null && groups.length != 0)
                            && player.getRendererType(renderIndex) == C.TRACK_TYPE_AUDIO) {
                        return true;
                    }
                }
            }
        }
        return false;
    }
}
