// Stand-in for the danmaku engine's draw handler (DanmakuFlameMaster's DrawHandler, shortened to
// d.a.a.c.c_2); only its callback interface is used.
package d.a.a.c;

import d.a.a.d.b.f_2;

public class c_2 {

    public interface d_2 {
        /** preparation done: the view may start */
        void t();

        /** every item given has been shown and has left the view */
        void o();

        /** an item has come into the view */
        void u(d.a.a.d.b.d_2 danmaku);

        /** the clock moved on (every frame) */
        void w(f_2 timer);
    }
}
