/*
 * Biotope kinds; the only constant is LES.
 */
package comv.eibon.klistappka.Model.Primitives;

public enum Biotyp {
    LES
}
