package comv.eibon.klistappka.Model.Primitives;

/**
 * What a response of ServerManager or InnerCoil carries.
 */
public enum ResponseContentType {
    NONE, WEATHER, POLYGONS, LOCATION, LOCATIONS
}
