/*
 * Add-content task whose content is one fixed string; each createContent call ignores its
 * arguments and wraps that same text in a new TextContent.
 */
package app.ui;

class TextContentTask extends AddContentTask {
    final TargetNode parent;

    private final String content;

    TextContentTask(TargetNode owner, Progress callback, NameResolver context, String content) {
        super(callback, context);
        this.parent = owner;
        this.content = content;
    }

    @Override
    public ContentSource createContent(FileExtensionSource fileName, Object linkIndex) {
        return new TextContent(content);
    }
}
