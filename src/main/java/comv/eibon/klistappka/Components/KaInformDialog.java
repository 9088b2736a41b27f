package comv.eibon.klistappka.Components;

/**
 * Informační dialog; mapa zatím používá KaInformView.
 */
public class KaInformDialog {
}
