/*
 * Declares an empty public class with no fields or methods.
 */
package med.amine.nefzi.gpstopspeed;

public class DataBindingInfo {
    }
