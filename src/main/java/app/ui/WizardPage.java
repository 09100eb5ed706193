/*
 * Base for steps that supply a title and page number.
 */
package app.ui;

public abstract class WizardPage extends WizardStep {
  
  public abstract String getTitle();
  public abstract int getPageNumber();

}
