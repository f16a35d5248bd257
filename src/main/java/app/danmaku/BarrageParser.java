package app.danmaku;

import java.util.ArrayList;
import java.util.List;

import d.a.a.d.b.d_2;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;

/**
 * The danmaku view's parser. It holds no items of its own: the barrages are added one by one while
 * the view runs.
 */
public class BarrageParser extends BaseDanmakuParser {

    @Override
    protected List<d_2> parse() {
        // Always an empty list: barrages reach the view only by being added while it runs.
        return new ArrayList<>();
    }
}
