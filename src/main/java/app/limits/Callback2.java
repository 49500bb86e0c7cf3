/*
 * Declares one no-argument callback method that returns nothing.
 */
package app.limits;

public interface Callback2
{
   public void getRecentContacts3();
}
