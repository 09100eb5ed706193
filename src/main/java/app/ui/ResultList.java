package app.ui;

import java.util.ArrayList;

/**
 * The keys a collection run gathered, in order.
 */
public class ResultList extends ArrayList {

	private static final long serialVersionUID = 1L;
}
