package app.ui;

// utility to verify that paths are syntactically relative

public class PathValidator
{
    // validate relative path, throw exception if it starts or ends with a slash or contains a back slash:
    // just a syntax check: accept otherwise
    public static final void checkRelativePath(String relPath)
    {
        // The empty string passes. Paths from the filter manager already have backslashes
        // converted, so the last check fires only for direct callers.
        if (relPath.startsWith("/"))
            throw new IllegalArgumentException("Illegal relative path: '" + relPath + "' -" +
            "Relative path must not start with /");
        if (relPath.endsWith("/"))
            throw new IllegalArgumentException("Illegal relative path: '" + relPath + "' -" +
            "Relative path must not end with /");
        if (relPath.contains("\\"))
            throw new IllegalArgumentException("Illegal relative path: '" + relPath + "' -" +
            "Relative path must not contain \\");
    }
}
