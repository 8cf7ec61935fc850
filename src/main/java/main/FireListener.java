/*
 * Callback contract for a fire-key press and for setting a submenu flag.
 */
package main;

public interface FireListener {
     void setSubmenu(boolean submenu);
     void firePreesed();
}
