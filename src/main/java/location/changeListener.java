/*
 * Callback that a text field calls after its text changes.
 */
package location;

public interface changeListener {

    public void textUpdated();
}
