// Stand-in for the danmaku engine's view interface (DanmakuFlameMaster's IDanmakuView, shortened
// to d.a.a.c.f_2), as DanmuPaserView uses it. DanmakuView implements it.
package d.a.a.c;

import d.a.a.d.b.d_2;

import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;

public interface f_2 {

    /** prepare: takes the parser's items and the settings; the callback's t() follows */
    void k(BaseDanmakuParser parser, DanmakuContext context);

    void setCallback(c_2.d_2 callback);

    /** enables the drawing cache */
    void v(boolean enable);

    void show();

    void start();

    void pause();

    void resume();

    void stop();

    void release();

    /** is prepared */
    boolean i();

    /** is paused (true until started, and after pause or stop) */
    boolean r();

    /** adds an item */
    void a(d_2 danmaku);

    /** removes every item */
    void p();

    /** time on the danmaku clock in ms: runs while started and not paused */
    long getCurrentTime();
}
