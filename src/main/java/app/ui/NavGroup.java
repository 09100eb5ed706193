/*
 * Abstract named group that subclasses link to a navigation section and item.
 */
package app.ui;

public abstract class NavGroup {

   private String name;
   
   public NavGroup(String name) {
      this.name = name;
   }
   
   public String getName() {
      return name;
   }
   
   public abstract NavSection getSection();

   public abstract NavItem getItem();

}
