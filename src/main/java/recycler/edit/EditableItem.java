/*
 * Row text plus its pre-edit original, which stays null until the text first changes.
 */
package recycler.edit;

public class EditableItem {
    public String original;
    public String text;

    public EditableItem(String text) {
        this.text = text;
    }
}
