/*
 * Declares an empty public class with no fields or methods.
 */
package entities;

public class TestAmin {

}
