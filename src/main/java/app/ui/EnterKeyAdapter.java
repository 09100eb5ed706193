/*
 * Submits the user on UserMgtOnlinePage2 when Enter is pressed, seen as a carriage-return
 * character; other keys are ignored.
 */
package app.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;

class EnterKeyAdapter extends KeyAdapter {

	final UserMgtOnlinePage2 owner;

	EnterKeyAdapter(UserMgtOnlinePage2 owner) {
		this.owner = owner;
	}

	@Override
	public void keyPressed(KeyEvent event) {
		if (event.character == SWT.CR)
			this.owner.submitUser();
	}

}
