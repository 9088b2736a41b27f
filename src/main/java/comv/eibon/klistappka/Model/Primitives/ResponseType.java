package comv.eibon.klistappka.Model.Primitives;

/**
 * What the receiver of an InnerCoil response does with it.
 */
public enum ResponseType {
    NONE, SET, ADD, DELETE
}
