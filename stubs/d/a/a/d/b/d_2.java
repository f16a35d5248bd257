// Stand-in for the danmaku engine's item class (DanmakuFlameMaster's BaseDanmaku, shortened to
// d.a.a.d.b.d_2): one message with its show time and look, made by DanmakuFactory and drawn by
// DanmakuView.
package d.a.a.d.b;

public class d_2 {

    /** the text */
    public CharSequence c;
    /** text colour */
    public int g;
    /** colour of the text outline */
    public int j;
    /** text size in pixels */
    public float l;
    /** padding around the text in pixels */
    public int n;
    /** priority: above 0 the item is shown even when no line is free */
    public int o;
    /** sent live rather than read from the parser */
    public boolean z;

    /** kind of item: 1 scrolls from right to left */
    public final int type;
    /** time on the danmaku clock at which the item enters, in ms */
    public long time;

    public d_2(int type) {
        this.type = type;
    }

    /**
     * Sets the time at which the item enters.
     */
    public void G(long time) {
        this.time = time;
    }
}
