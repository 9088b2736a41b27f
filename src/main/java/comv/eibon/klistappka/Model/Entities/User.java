/*
 * An empty entity class with no fields or methods.
 */
package comv.eibon.klistappka.Model.Entities;

public class User {
}
