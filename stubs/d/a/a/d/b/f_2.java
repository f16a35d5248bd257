// Stand-in for the danmaku engine's clock (DanmakuFlameMaster's DanmakuTimer, shortened to
// d.a.a.d.b.f_2): the current time of the danmaku view, handed to the callback on every frame.
package d.a.a.d.b;

public class f_2 {

    public long currMillisecond;
}
