/*
 * Declares an empty public class with no fields or methods.
 */
package kankan.wheel.widget;

public class TestAntWheel {
}
