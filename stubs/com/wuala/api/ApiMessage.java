// Replacement for the command API's message: a list of items, a request (command name, then its parameters) or a reply (its text, if any).
package com.wuala.api;

import java.util.Arrays;

public class ApiMessage {
	private final Object[] items;

	public ApiMessage(Object... items) {
		this.items = items.clone();
	}

	public Object[] getItems() {
		return items.clone();
	}

	public Object getItem(int index) {
		return items[index];
	}

	@Override
	public String toString() {
		return Arrays.toString(items);
	}
}
