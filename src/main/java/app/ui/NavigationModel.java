/*
 * Declares a positioned sequence of nav items: previous and next checks, current position, count
 * and access by index.
 */
package app.ui;

public interface NavigationModel {

   public boolean hasPrevious();
   
   public boolean hasNext();
   
   public int getPosition();

   public int getCount();
   
   public NavItem getFirst();
   
   public NavItem getItem(int pos);
   
   public NavItem getLast();   
   
   public boolean isEmpty();

}
