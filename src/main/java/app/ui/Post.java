package app.ui;

import java.util.List;

/**
 * A post between two users about an item: a share, or a comment when it carries text.
 */
public class Post {

	private final long id;
	private final FolderRef from;
	private final FolderRef to;
	private final FolderRef about;
	private final long time;
	private final String text;

	public Post(long id, FolderRef from, FolderRef to, FolderRef about, long time, String text) {
		this.id = id;
		this.from = from;
		this.to = to;
		this.about = about;
		this.time = time;
		this.text = text == null ? "" : text;
	}

	/** A post as the storage service lists it: {id, from, to, about, time, text}. */
	static Post of(String[] p, byte aboutType) {
		return new Post(Long.parseLong(p[0]), new FolderRef((byte) 11, Long.parseLong(p[1])),
				new FolderRef((byte) 11, Long.parseLong(p[2])), new FolderRef(aboutType, Long.parseLong(p[3])),
				Long.parseLong(p[4]), p[5]);
	}

	public long getId() {
		return id;
	}

	public FolderRef getFrom() {
		return from;
	}

	public FolderRef getTo() {
		return to;
	}

	public FolderRef getAbout() {
		return about;
	}

	public long getTime() {
		return time;
	}

	public String getText() {
		return text;
	}

	public Post getDetails() {
		return this;
	}

	public PostType getType() {
		return text.isEmpty() ? PostType.SHARE : PostType.COMMENT;
	}

	/** Whether the folder still shows what the post is about: among its entries or the other refs. */
	public boolean isVisibleTo(FolderRef folder, List others, List current) {
		return about.equals(folder) || current.contains(about) || others.contains(about);
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof Post && ((Post) o).id == id;
	}

	@Override
	public int hashCode() {
		return Long.hashCode(id);
	}
}
