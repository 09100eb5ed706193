/*
 * Matches a whole relative path against a pattern that is either a regular expression used as
 * given or a glob translated into one. The pattern is compiled lazily on first use and cached; a
 * pattern that fails to compile leaves the filter disabled, so it matches nothing. Active and
 * inclusive flags come from a private copy of the configuration.
 */
package app.ui;

import java.io.File;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class RegexFileFilter implements Filter, PatternSpec
{
    protected RegexFilterConfig filterData;
    /**
     * Null until a compile succeeds; after a failure it stays null and each later call tries
     * again.
     */
    private Pattern compiledPattern = null;

    public RegexFileFilter(RegexFilterConfig data)
    {
        this.filterData = new RegexFilterConfig(data.getName(), data.isActive(), data.isInclusive(), data.getFilterType(), data.isRegex(), data.getPattern());
    }

    public boolean isActive()
    {
        return this.filterData.isActive();
    }

    public boolean isInclusive()
    {
        return this.filterData.isInclusive();
    }

    public String getPattern()
    {
        return this.filterData.getPattern();
    }

    public boolean isRegex()
    {
        return this.filterData.isRegex();
    }

    public boolean matchesFile(File f, String relativePath)
    {
        PathValidator.checkRelativePath(relativePath);
        if (this.isEnabled())
        {
            return matches(relativePath);
        }
        return false;
    }

    public boolean matchesNode(FileNode node, String relativePath)
    {
        assert(node instanceof SharedFolderNode || node instanceof FileEntry);
        PathValidator.checkRelativePath(relativePath);
        if (this.isEnabled())
        {
            return matches(relativePath);
        }
        return false;
    }

    private String toRegex(String pattern)
    {
        pattern = normalizeSeparators(pattern);
        if (!this.filterData.isRegex())
        {
            // Decided on the normalized text before escaping, so a backslash-separated glob also
            // counts as naming a folder.
            boolean nameOnly = !pattern.contains("/");
            char[] cs = ".(){}^$+?|,[]".toCharArray();
            String escapedPattern = pattern;
            for (int i = 0; i < cs.length; i++) {
                char c = cs[i];
                escapedPattern = escapedPattern.replace(String.valueOf(c), "\\" + c);
            }
            pattern = escapedPattern;
            // ** -> .* (any path), * -> [^/]* (within one folder)
            String plusdotplus = "+.";
            // The placeholder "+." cannot come from user text, because escaping already turned
            // every "+" and "." into "\+" and "\.".
            pattern = pattern.replace("**",plusdotplus);
            pattern = pattern.replace("*", "[^/]*");
            pattern = pattern.replace(plusdotplus, ".*");
            if (nameOnly)
            {
                // a pattern without a folder matches in any folder
                pattern = "([^/]+/)*" + pattern;
            }
        }
        return pattern;
    }

    private Pattern compile()
    {
        if (compiledPattern == null)
        {
            try
            {
                compiledPattern = Pattern.compile(toRegex(this.filterData.getPattern()));
            }
            catch (PatternSyntaxException ex)
            {
                // does not compile
            }
        }
        return compiledPattern;
    }

    private boolean matches(String path)
    {
        Pattern compiled = compile();
        if (compiled != null)
        {
            try
            {
                // matches() requires the whole path to match, not just a part of it.
                return compiled.matcher(path).matches();
            }
            catch (PatternSyntaxException ex)
            {
                return false;
            }
        }
        else
            return false;
    }

    /**
     * Only globs get backslashes turned into slashes, because in a regular expression a backslash
     * is an escape.
     */
    private String normalizeSeparators(String pattern)
    {
        if (!this.filterData.isRegex())
        {
            return pattern.replace("\\","/");
        }
        else
        {
            //regex pattern: leave it intact
            return pattern;
        }
    }

    /**
     * Calling this compiles the pattern if needed, and matchesFile and matchesNode only match when
     * it is true.
     */
    public boolean isEnabled()
    {
        return (compiledPattern != null) || (compile() != null);
    }

    public FilterConfig toFilterData()
    {
        return new RegexFilterConfig(this.filterData.getName(), this.filterData.isActive(), this.filterData.isInclusive(), this.filterData.getFilterType(), this.filterData.isRegex(), this.filterData.getPattern());
    }
}
