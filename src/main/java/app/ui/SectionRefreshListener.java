/*
 * Feed listener for the NEWS section: refreshes, entry changes and list changes all ignore their
 * arguments and queue a rebuild through SectionNode.clear.
 */
package app.ui;

import java.util.ArrayList;

class SectionRefreshListener implements FeedListener
{
	final SectionNode node;

	SectionRefreshListener(SectionNode node)
	{
		this.node = node;
	}

	public void onRefresh()
	{
		this.node.clear();
	}

	public void onChange(FeedEntry... updatedItems)
	{
		this.node.clear();
	}

	public void onListChanged(ArrayList list)
	{
		this.node.clear();
	}
}
