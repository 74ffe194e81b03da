// Stand-in for the obfuscated text helper of an outside library: c(String) tells whether a
// string is empty.
package e.a.a.a.x0;

public class i {
    public static boolean c(String s) {
        return s == null || s.length() == 0;
    }
}
