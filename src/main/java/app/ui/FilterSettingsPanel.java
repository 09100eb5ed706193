package app.ui;

import java.util.ArrayList;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Order of method calls:
 * create() - to set the layout and create the widgets
 * update() - to break down and recreate widgets from current settings
 *
 */
public class FilterSettingsPanel {

  private final Composite parent;
  final FilterSet settings;
  final Shell shell;
  
  
  private Label selectedLabel;
  private Button selectButton;

  private ArrayList entryButtons;
  Text pathText;
  
  // True until create() has finished; later calls to update() dispose the old widgets first
  private boolean built = true;
  
  final SettingsHolder2 context;

  public FilterSettingsPanel(final Shell shell, final Composite parent, final FilterSet settings, SettingsHolder2 context){
    this.parent = parent;
    this.settings = settings;
    // needed to position tree dialog
    this.shell = shell;
    this.context = context;
  }
  
  /**
   * Must run once, before any direct update(). It sets the two-column grid that the rows below
   * rely on.
   */
  public void create() throws FilterException {
    parent.setLayout(new GridLayout(2, false));
    update();
    // From here on, update() disposes the old widgets before rebuilding.
    built = false;
  }



  /**
   * Removes widgets and creates new ones from current settings.
   * @throws FilterException *
   */
  public void update() throws FilterException {
    if(!built)
      disposeControls();
    
    // With no rules, only the layout pass runs and the panel stays empty.
    if (!settings.hasNoRules()) {
      createEntries();

      // Add button for selecting files
      selectButton = WidgetFactory.createButton(parent, SWT.PUSH);
      selectButton.setText(Messages.getString("FilterSettingFacade.SelectFilesButton"));
      // The select button and its label share one row of the two-column grid.
      selectButton.setLayoutData(new GridData(SWT.BEGINNING, SWT.FILL, false, false));
      selectButton.addSelectionListener(new SelectFilesListener(this));
      
      // Adds a label which tells if user has made exceptions
      selectedLabel = WidgetFactory.createLabel(parent, SWT.RIGHT);
      if(settings.hasNoExceptions())
        selectedLabel.setText(Messages.getString("FilterSettingFacase.SelectFilesLabel.None"));
      else
        selectedLabel.setText(Messages.getString("FilterSettingFacase.SelectFilesLabel.Some"));
    }

    // Needed after widgets are disposed or added; otherwise the new ones are not laid out.
    parent.layout();
  }
  
  private void disposeControls(){
    disposeEntries();
    // Both exist only if the last build had rules.
    if (selectButton != null) {
      selectButton.dispose();
    }

    if (selectedLabel != null) {
      selectedLabel.dispose();
    }
  }

  private void disposeEntries() {
    // entryButtons also holds the exclude checkbox, so it is disposed here too.
    for (Button button : (ArrayList<Button>) entryButtons) {
      button.dispose();
    }

    if (pathText != null) {
      pathText.dispose();
    }
  }

  /**
   * Recreate entry list for exception pattern rules and text field
   * @throws FilterException *
   */
  private void createEntries() throws FilterException {
    entryButtons = new ArrayList();

    for (FilterConfig rule : (ArrayList<FilterConfig>) settings.getNonPatternRules()) {
      final Button button = WidgetFactory.createButton(parent, SWT.CHECK);
            
      button.setText(FilterNames.getFilterName(rule));
      // Rule checkboxes span both columns, one per row.
      button.setLayoutData(new GridData(SWT.BEGINNING, SWT.TOP, false, false, 2, 1));
      button.setSelection(rule.isActive());
      // Toggling changes the rule at once; the panel is not rebuilt.
      button.addSelectionListener(new EntryCheckListener(this, rule, button));
      
      entryButtons.add(button);
    }

    String filterString = settings.buildFilterString();
    final Button button = WidgetFactory.createButton(parent, SWT.CHECK);
    
    button.setText(Messages.getString("FilterType.Excluding") + " :");
    if (filterString != "" && ((RegexFilterConfig) settings.getPatterns().get(0)).isActive())
      button.setSelection(true);
    else {
      button.setSelection(false);
    }
    // The exclude checkbox and the path text share one row.
    button.setLayoutData(new GridData(SWT.BEGINNING, SWT.FILL, false, false));
    button.addSelectionListener(new ExcludeCheckListener(this, button));
    
    entryButtons.add(button);

    // Every edit is written back to settings through PathTextListener.
    pathText = WidgetFactory.createText(parent, SWT.SINGLE | SWT.BORDER);
    pathText.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
    pathText.setText(filterString);
    pathText.addModifyListener(new PathTextListener(this));
  }
}
