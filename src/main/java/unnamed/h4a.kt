/*
 * Closed set of nine singleton cases of h4a, each a uyb.
 */
package unnamed

sealed class h4a :uyb(){
    object a : h4a()
    object b : h4a()
    object c : h4a()
    object d : h4a()
    object e : h4a()
    object f : h4a()
    object g : h4a()
    object h : h4a()
    object i : h4a()
}
