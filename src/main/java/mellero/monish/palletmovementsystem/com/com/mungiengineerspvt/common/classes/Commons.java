/*
 * Declares an empty public class with no fields or methods.
 */
package mellero.monish.palletmovementsystem.com.com.mungiengineerspvt.common.classes;

public class Commons {
}
