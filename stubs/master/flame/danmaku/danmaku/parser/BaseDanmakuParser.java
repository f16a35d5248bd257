// Stand-in for DanmakuFlameMaster's BaseDanmakuParser: gives the danmaku view the items a source
// holds when the view is prepared.
package master.flame.danmaku.danmaku.parser;

import java.util.List;

import d.a.a.d.b.d_2;

public abstract class BaseDanmakuParser {

    public List<d_2> danmakus;

    protected abstract List<d_2> parse();

    public List<d_2> getDanmakus() {
        if (danmakus == null) danmakus = parse();
        return danmakus;
    }

    /**
     * Releases the parsed items.
     */
    public void g() {
        danmakus = null;
    }
}
