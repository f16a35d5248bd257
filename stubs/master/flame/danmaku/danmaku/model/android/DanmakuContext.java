// Stand-in for DanmakuFlameMaster's DanmakuContext: the settings DanmakuView draws by, and the
// factory that makes the items. Member names are the shortened ones DanmuPaserView calls.
package master.flame.danmaku.danmaku.model.android;

import java.util.HashMap;
import java.util.Map;

public class DanmakuContext {

    /** style that outlines the text; its first value is the outline width */
    public static final int DANMAKU_STYLE_STROKEN = 2;

    public final DanmakuFactory A = new DanmakuFactory();

    public int style;
    public float[] styleValues = new float[0];
    public boolean duplicateMergingEnabled;
    public float scrollSpeedFactor = 1.0f;
    public float scaleTextSize = 1.0f;
    public Map<Integer, Integer> maxLines = new HashMap<>();
    public Map<Integer, Boolean> preventOverlapping = new HashMap<>();

    /**
     * Creates a context with the default settings.
     */
    public static DanmakuContext e() {
        return new DanmakuContext();
    }

    /** sets the style and its values */
    public DanmakuContext G(int style, float... values) {
        this.style = style;
        this.styleValues = values;
        return this;
    }

    /** enables merging: an item whose text is already in the view is not added */
    public DanmakuContext K(boolean enabled) {
        this.duplicateMergingEnabled = enabled;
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

    /** per item type: items must not overlap */
    public DanmakuContext u(Map<Integer, Boolean> preventOverlapping) {
        this.preventOverlapping = preventOverlapping;
        return this;
    }
}
