/*
 * Adapts the MessageUi contract to a Messenger for plain text output. formatMessage, showMessage
 * and postMessage join an optional title to the message and pass one string to Messenger.show,
 * while showTitledMessage passes title and message to showTitled separately. Lifecycle and event
 * callbacks do nothing, and several queries return null, false or a new empty list. Most dialog,
 * wizard and property methods throw IllegalIconState; getDisplay and showTransferItem throw
 * UnsupportedState instead. The Control and Shell arguments are never read by any method here.
 */
package app.ui;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

public class MessageUiAdapter implements MessageUi {
	/**
	 * Every text path ends here. It is not checked for null, so a null messenger only fails when
	 * the first message is shown.
	 */
	private final Messenger messenger;

	public MessageUiAdapter(Messenger messenger) {
		this.messenger = messenger;
	}

	/**
	 * With a null title the message goes out alone. For title "Save" and message "failed" the
	 * output is "Save: failed". A null message with a title yields "Save: null" through string
	 * concatenation. The control is ignored.
	 */
	public void formatMessage(Control ctrl, String title, String message) {
		String s = (title == null ? message : title + ": " + message);
		messenger.show(s);
	}

	public void showMessage(Control ctrl, String message) {
		// Passing a null title means the output carries no prefix.
		formatMessage(ctrl, null, message);
	}

	public void showFileProperties(Shell shell,
			FilePropertiesFacade propertiesFacade) {
		// This throws on every call, so callers must not route file property display through this
		// adapter.
		throw new IllegalIconState();
	}


	public boolean showQuestion(Shell shell, QuestionModel model) {
		throw new IllegalIconState();
	}

	public void openDialog(Shell shell) {
		throw new IllegalIconState();
	}

	public void showItemProperties(Shell shell, ItemProperties itemProperties) {
		throw new IllegalIconState();
	}

	public void showDirectoryModel(Shell shell, DirectoryModel model) {
		throw new IllegalIconState();
	}

	public Handle createHandle(ActionContext dataSource) {
		throw new IllegalIconState();
	}

	public void showProgress(Shell shell, ProgressModel model) {
		throw new IllegalIconState();
	}

	public void showDetails(Shell shell, DetailsModel detailsModel) {
		throw new IllegalIconState();
	}

	public void showLocalFile(Control ctrl, boolean shellMode, LocalFile item, LocalFileModel model) {
		throw new IllegalIconState();
	}

	/**
	 * The title and message stay separate here rather than being joined as in formatMessage. A
	 * null titledMessage raises a NullPointerException.
	 */
	public void showTitledMessage(TitledMessage titledMessage) {
		messenger.showTitled(titledMessage.getTitle(), titledMessage.getMessage());
	}

	public void showToolItems(ToolItem2[] toolItems) {
		throw new IllegalIconState();
	}

	public void onStart() {
	}

	public ActionContext getSelection() {
		// Callers get null rather than an empty context and must handle that case.
		return null;
	}

	public ArrayList getItems() {
		// A fresh list is built on each call, so a caller that fills it does not change what later
		// calls return.
		return new ArrayList();
	}

	public void onError(ErrorHandler errorHandler) {
	}

	public void notifyInstalled() {
	}

	public void refresh() {
		throw new IllegalIconState();
	}

	public void showFilterDialog(Shell shell, FilterModel model) {
		throw new IllegalIconState();
	}

	public void showSelection(Shell shell, SelectionModel model) {
		throw new IllegalIconState();
	}

	public void onControl(Control ctrl) {		
	}

	public void onStop() {
	}

	public void onClose() {
	}

	public void onChange(ChangeEvent event) {
	}

	public void onUpdate(UpdateEvent event) {
	}

	public void showPanel(Shell shell, PanelModel model) {
		throw new IllegalIconState();
	}

	public void showSheet(Shell shell, SheetModel model) {
		throw new IllegalIconState();
	}

	public void showOverview(Shell shell, OverviewModel model) {
		throw new IllegalIconState();
	}

	public Display getDisplay() {
		// This throws UnsupportedState rather than IllegalIconState, so a handler for one of them
		// does not automatically cover this method.
		throw new UnsupportedState();
	}

	public void showTransferItem(Shell shell, AbstractTransferItemFacade transfer) {
		throw new UnsupportedState();
	}

	public void showPopup(Control ctrl, PopupModel model) {
		throw new IllegalIconState();
	}

	public void showReport(Shell shell, ReportModel reportModel) {
		throw new IllegalIconState();
	}

	public void showBrowser(Shell shell, BrowserModel model) { throw new IllegalIconState();
	}

	public void showReview(Shell shell,  ReviewModel model) {
		throw new IllegalIconState();
	}

	public void showSummary(Shell shell, SummaryModel model) {
		throw new IllegalIconState();
	}

	public void showProgramSuggestion(Control ctrl, ProgramSuggestionPage model) {
		throw new IllegalIconState();
	}

	public void onViewEvent(ViewEvent event) {
	}

	public Result getResult() {
		throw new IllegalIconState();
	}

	public void onErrorMessage(ActionException errorMessage) {
		
	}

	public boolean showItemFilter(Shell shell, ItemFilter model) {
		// Reports false without showing anything.
		return false;
	}

	public void showBackupProperties(Shell s, BackupPropertiesPage p) {
		throw new IllegalIconState();
	}

	public void showAssistant(Shell shell, AssistantModel model) {
		throw new IllegalIconState();
	}

	public void showInstaller(Shell shell, AbstractInstaller i) {
		throw new IllegalIconState();
	}

	public ActionContext createDataSource(Shell shell) {
		// No data source is created, and null is returned.
		return null;
	}

	public void showSelectionPrompt(Shell shell, SelectionModel model) {
		throw new IllegalIconState();
	}

	public void showFilterSelection(Shell shell, FilterModel filterModel, SelectionModel selectionModel) {
		throw new IllegalIconState();
	}

	public void onDialogContent(ActionContext dataSource,
			DialogContent content, ArrayList errorMessages) {
	}

	public boolean confirm(Control ctrl, String title, String message) {
		throw new IllegalIconState();
	}

	public String promptText(Control ctrl, String title, String label, String initialValue) {
		// Returns null as the entered text, so callers must treat the prompt as cancelled or
		// empty.
		return null;
	}

	public String promptText(Control ctrl, PromptModel result) {
		return null;
	}

	public void onStatus(Control ctrl, StatusModel result, boolean bad) {
	}

	public Boolean[] checkValues(Control parent, String title, boolean noQuestionMark) {
		throw new IllegalIconState();
	}

	public void showChoice(Control ctrl, ChoiceModel result) {
		throw new IllegalIconState();
	}

	public ResultItem showQuery(Control ctrl, QueryModel result) {
		throw new IllegalIconState();
	}

	public void onItemTask(Control ctrl, ItemTask task) {
	}



	public boolean showBackupRequest(Shell shell, BackupRequest request) {
		throw new IllegalIconState();
	}

	public boolean showConfirmation(Shell shell, ConfirmationModel model) {
		throw new IllegalIconState();
	}

	public void showRestore(Shell shell, RestoreModel model, List restoreItems) {
		throw new IllegalIconState();
	}

	public void scheduleBackup(List items, Shell shell, ActionContext handle, String itemTypeName, long maxSize,
			boolean notify) {
		throw new IllegalIconState();
	}

	public void dismiss(Shell shell) {
		throw new IllegalIconState();
	}

	public void showNamed(Shell shell, String title, ResultHandler handler) {
		throw new IllegalIconState();
	}

	public void showFileNode(Shell shell, FileNode fileNode, Session session, boolean uploadToCurrentLocation) {
		throw new IllegalIconState();
	}

	public void showItemReference(Shell shell, ItemReference item) {
		throw new IllegalIconState();
	}

	public void showSharedFolder(Shell shell, SharedFolderNode sf, Runnable notifier) {
		throw new IllegalIconState();
	}

	public void postMessage(Control ctrl, String title, String message) {
		// Same output as formatMessage with a title, for example "Title: text".
		formatMessage(ctrl, title, message);
	}

	public void showTarget(Shell shell, TargetModel model, ActionContext handle) {
		throw new IllegalIconState();
	}

	public void showOptions(Shell shell, OptionsModel model) {
		throw new IllegalIconState();
	}

	public void showSyncOverview(Shell shell, SyncOverview model) {
		throw new IllegalIconState();
	}

	public void showNotice(Shell shell, NoticeModel model) {
		throw new IllegalIconState();
	}

	public void showGroupQuotaExceeded(Shell shell, GroupQuotaExceededPage page) {
		throw new IllegalIconState();
	}

	public void showRoofRegisterWizard(Shell shell, RoofRegisterWizard model) {
		throw new IllegalIconState();
	}

	public boolean canClose(Shell shell) { throw new IllegalIconState();
	}

	public void showWarning(Shell shell, String string) {
		throw new IllegalIconState();
	}

	public void showBackupFilterSettings(Shell shell, BackupFilterSettingPage icon) {
		throw new IllegalIconState();
	}

	public ActionIds createActionIds(ActionContext dataSourceWrapper) {
		// Delegates to createHandle, which throws IllegalIconState, so this method throws too.
		return createHandle(dataSourceWrapper);
	}

}
