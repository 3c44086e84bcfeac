package app.util2;

import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;

import m.n.b.b.x;

public class TrackUtils {
    /**
     * 检测当前流中是否有类型为1的渲染器对应的轨道
     *
     * @param player        提供各渲染器的类型
     * @param trackSelector {@link DefaultTrackSelector}
     * @return true - has track, false - none.
     */
    public static boolean hasSupportedTrack(x player, DefaultTrackSelector trackSelector) {
        // A null player or selector gives false without looking at any tracks.
        if (null != player && trackSelector != null) {
            m.n.b.b.r0.d.a_2 mappedTrackInfo = trackSelector.a();
            if (mappedTrackInfo != null) {
                for (int renderIndex = 0; renderIndex < mappedTrackInfo.a(); ++renderIndex) {
                    TrackGroupArray groups = mappedTrackInfo.b(renderIndex);
                    // Stops at the first renderer index whose group array is non-null with a
                    // nonzero a and whose player a(index) is 1.
                    if ((groups != null && groups.a != 0)
                            && player.a(renderIndex) == 1) {
                        return true;
                    }
                }
            }
        }
        return false;
    }
}
