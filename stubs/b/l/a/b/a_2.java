// Stand-in for the hidden-string decoder (shortened to b.l.a.b.a_2). It decodes nothing: the
// argument comes back unchanged.
package b.l.a.b;

public class a_2 {

    public static String a(String str) {
        return str;
    }
}
