package comv.eibon.klistappka.Model.Primitives;

/**
 * Tree species mix of a stand: L, S and J codes.
 */
public enum DruhoveSmiseni {
    LISTNATY, SMISENY, JEHLICNATY, NONE
}
