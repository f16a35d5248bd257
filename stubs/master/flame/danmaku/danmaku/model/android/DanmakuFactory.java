// Stand-in for DanmakuFlameMaster's DanmakuFactory: makes the items (d.a.a.d.b.d_2).
package master.flame.danmaku.danmaku.model.android;

import d.a.a.d.b.d_2;

public class DanmakuFactory {

    /**
     * Makes an empty item of the given type (1 = scrolls from right to left).
     */
    public d_2 b(int type) {
        return new d_2(type);
    }
}
