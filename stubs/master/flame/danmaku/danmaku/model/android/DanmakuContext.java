// Stand-in for DanmakuFlameMaster's DanmakuContext: the settings DanmakuView draws by, and the
// factory that makes the items. Member names are the shortened ones DanmuPaserView calls.
package master.flame.danmaku.danmaku.model.android;

import java.util.HashMap;
import java.util.Map;

public class DanmakuContext {


    public final DanmakuFactory A = new DanmakuFactory();

    public float scrollSpeedFactor = 1.0f;
    public float scaleTextSize = 1.0f;
    public Map<Integer, Integer> maxLines = new HashMap<>();

    /**
     * Creates a context with the default settings.
     */
    public static DanmakuContext e() {
        return new DanmakuContext();
    }

    /** the text style; the plain renderer draws filled text only */
    public DanmakuContext G(int style, float... values) {
        return this;
    }

    /** duplicate merging; the plain renderer shows every item */
    public DanmakuContext K(boolean enabled) {
        return this;
    }

    /** scroll speed factor: multiplies the time an item takes to cross the view */
    public DanmakuContext W(float factor) {
        this.scrollSpeedFactor = factor;
        return this;
    }

    /** multiplies every item's text size */
    public DanmakuContext V(float scale) {
        this.scaleTextSize = scale;
        return this;
    }

    /** the most lines per item type */
    public DanmakuContext R(Map<Integer, Integer> maxLines) {
        this.maxLines = maxLines;
        return this;
    }

    /** per item type: no overlapping; the plain renderer puts items on their lines in turn */
    public DanmakuContext u(Map<Integer, Boolean> preventOverlapping) {
        return this;
    }
}
