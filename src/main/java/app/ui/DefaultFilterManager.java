/*
 * Decides whether files and tree nodes are accepted by running three filter lists in turn: base
 * filters, then exclude filters, then include filters; a path that no filter matches is accepted.
 * Managers come from stored configuration through createFilter, or from a delimited pattern string
 * plus built-in hidden, temp, lock and system filters. The exclude stage records its deciding
 * filter in lastMatch for getLastMatch, and toConfig turns the include and exclude lists back into
 * configuration data. Paths are converted to forward slashes before any filter sees them.
 */
package app.ui;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

public class DefaultFilterManager implements FilterManager {

    /**
     * Holds the ignored-file filter and the base-folder filter, in that order; they are consulted
     * without an isActive check and are left out of toConfig.
     */
    private ArrayList baseFilters = new ArrayList();
    private ArrayList includeFilters = new ArrayList();
    private ArrayList excludeFilters = new ArrayList();
    /**
     * Set only when an exclude filter decides; decideFile clears it at the start, decideNode does
     * not.
     */
    private Filter lastMatch;

    /**
     * Entries are cast to FilterConfig and converted in list order; the first unknown type throws
     * FilterException out of this method, so no manager is returned.
     */
    public static DefaultFilterManager fromConfig(String rootPath, BackupSource taskData) throws FilterException
    {
        DefaultFilterManager mgr = new DefaultFilterManager();
        mgr.initBaseFilters(rootPath);
        Iterator it = taskData.getIncludes().iterator();
        while (it.hasNext())
            mgr.includeFilters.add(createFilter((FilterConfig)it.next()));
        it = taskData.getExcludes().iterator();
        while (it.hasNext())
            mgr.excludeFilters.add(createFilter((FilterConfig)it.next()));

        return mgr;
    }

    public static DefaultFilterManager fromPatterns(String rootPath, String patternList, boolean patternsOnly)
    {
        DefaultFilterManager mgr = new DefaultFilterManager();
        mgr.initBaseFilters(rootPath);
        mgr.addDefaultFilters(patternList, patternsOnly);
        return mgr;
    }

    private void initBaseFilters(String rootPath)
    {
        baseFilters.add(new IgnoredFileFilter());
        baseFilters.add(new BaseDirFilter(rootPath));
    }

    /**
     * The factories create all four built-in filters inactive; only hidden and temp are switched
     * on, and only when patternsOnly is false, while lock and system filters stay inactive as
     * created.
     */
    private void addDefaultFilters(String patternList, boolean patternsOnly)
    {
        HiddenFileFilter filter1 = HiddenFileFilter.createHiddenFilter();
        TempFileFilter filter2 = TempFileFilter.createTempFilter();
        includeFilters.add(filter1);
        includeFilters.add(filter2);
        if (!patternsOnly)
        {
            filter1.setActive(true);
            filter2.setActive(true);
        }

        includeFilters.add(LockFileFilter.createLockFilter());
        includeFilters.add(SystemFileFilter.createSystemFilter());

        if (patternList == null)
            return;
        if (patternList.equals(""))
            return;

        // patterns are separated by ';' or ','; a "<regex>" prefix marks a regular expression
        String[] p = patternList.split("[;,]");
        // For "a*,<regex>b.*" this adds "Pattern 1" with the glob a* and "Pattern 2" with the
        // regular expression b.*; pieces are not trimmed, and an inner empty piece such as the one
        // in "a;;b" still becomes a filter.
        for (int i = 0; i < p.length; i++)
        {
            if (p[i].startsWith("<regex>"))
            {
                // These pattern filters are active and inclusive, so a matching path is rejected;
                // type byte 4 is the one createFilter maps back to RegexFileFilter.
                includeFilters.add(new RegexFileFilter(new RegexFilterConfig("Pattern " + (i+1), true, true, (byte) 4, true, p[i].substring("<regex>".length()))));
            }
            else
            {
                includeFilters.add(new RegexFileFilter(new RegexFilterConfig("Pattern " + (i+1), true, true, (byte) 4, false, p[i])));
            }
        }
    }

    // true, if the file is accepted by the filters
    public boolean acceptsFile(File f, String relativePath)
    {
        return decideFile(f, relativePath, null);
    }

    /**
     * The filter equal to untilFilter is skipped in every stage. Base and include stages combine
     * all their matches: each match yields the negation of its isInclusive flag, an agreed value
     * is returned, and disagreement yields true. Example: an inclusive include filter matching
     * alone gives false; a matching non-inclusive one alongside it gives true.
     */
    public boolean decideFile(File f, String relativePath, Filter untilFilter)
    {
        boolean allSame = true, matchedInclusive = false, matched = false;
        lastMatch = null;
        String pathNM = normalizeSlashes(relativePath);

        Iterator it = baseFilters.iterator();
        while (it.hasNext())
        {
            Filter fil = (Filter)it.next();
            if (!fil.equals(untilFilter))
            {
                if (fil.matchesFile(f, pathNM))
                {
                    if (!matched)
                    {
                        matched = true;
                        matchedInclusive = !fil.isInclusive();
                        allSame = true;
                    }
                    else
                    {
                        allSame &= (matchedInclusive == !fil.isInclusive());
                    }
                }
            }
        }
        // A base-filter match ends the decision before exclude and include filters are looked at;
        // both base filters are inclusive, so such a match rejects.
        if (matched)
        {
            if (allSame)
                return matchedInclusive;
            else
                return true;
        }

        // List order matters here: only the first active matching exclude filter counts, and its
        // negated isInclusive flag is returned at once.
        it = excludeFilters.iterator();
        while (it.hasNext())
        {
            Filter fil = (Filter)it.next();
            if (!fil.equals(untilFilter))
            {
                if (fil.isActive())
                {
                    if (fil.matchesFile(f, pathNM))
                    {
                        lastMatch = fil;
                        return !fil.isInclusive();
                    }
                }
            }
        }

        it = includeFilters.iterator();
        while (it.hasNext())
        {
            Filter fil = (Filter)it.next();
            if (!fil.equals(untilFilter))
            {
                if (fil.isActive() && fil.matchesFile(f, pathNM))
                {
                    if (!matched)
                    {
                        matched = true;
                        matchedInclusive = !fil.isInclusive();
                        allSame = true;
                    }
                    else
                    {
                        allSame &= (matchedInclusive == !fil.isInclusive());
                    }
                }
            }
        }
        if (matched)
        {
            if (allSame)
                return matchedInclusive;
            else
                return true;
        }

        // no filter matched
        return true;
    }

    public boolean acceptsNode(FileNode node, String nodePath)
    {
        return decideNode(node, nodePath, null);
    }

    /**
     * Same three stages as decideFile but through matchesNode; here isActive is checked before the
     * untilFilter comparison, which gives the same outcome.
     */
    public boolean decideNode(FileNode node, String nodePath, Filter untilFilter)
    {
        boolean allSame = true, matchedInclusive = false, matched = false;
        String pathNM = normalizeSlashes(nodePath);

        Iterator it = baseFilters.iterator();
        while (it.hasNext())
        {
            Filter fil = (Filter)it.next();
            if (!fil.equals(untilFilter))
            {
                if (fil.matchesNode(node, pathNM))
                {
                    if (!matched)
                    {
                        matched = true;
                        matchedInclusive = !fil.isInclusive();
                        allSame = true;
                    }
                    else
                    {
                        allSame &= (matchedInclusive == !fil.isInclusive());
                    }
                }
            }
        }
        if (matched)
        {
            if (allSame)
                return matchedInclusive;
            else
                return true;
        }

        it = excludeFilters.iterator();
        while (it.hasNext())
        {
            Filter fil = (Filter)it.next();
            if (fil.isActive())
            {
                if (!fil.equals(untilFilter))
                {
                    if (fil.matchesNode(node, pathNM))
                    {
                        lastMatch = fil;
                        return !fil.isInclusive();
                    }
                }
            }
        }

        it = includeFilters.iterator();
        while (it.hasNext())
        {
            Filter fil = (Filter)it.next();
            if (fil.isActive())
            {
                if (!fil.equals(untilFilter))
                {
                    if (fil.matchesNode(node, pathNM))
                    {
                        if (!matched)
                        {
                            matched = true;
                            matchedInclusive = !fil.isInclusive();
                            allSame = true;
                        }
                        else
                        {
                            allSame &= (matchedInclusive == !fil.isInclusive());
                        }
                    }
                }
            }
        }
        if (matched)
        {
            if (allSame)
                return matchedInclusive;
            else
                return true;
        }

        // no filter matched
        return true;
    }

    /**
     * The filter type byte picks the class with the same values the factory methods use (1 hidden,
     * 2 temp, 3 lock, 5 system, 4 regex), so data from toConfig converts back. The first branch
     * always returns or throws, so the second test is reached only for other data types.
     */
    private static Filter createFilter(FilterConfig data) throws FilterException
    {
        // plain filter data
        if (data.getType() == 1450)
        {
            switch (data.getFilterType())
            {
            case 1:
                return new HiddenFileFilter(data);
            case 3:
                return new LockFileFilter(data);
            case 2:
                return new TempFileFilter(data);
            case 5:
                return new SystemFileFilter(data);
            default:
                throw new FilterException("Unknown filter type");
            }
        }
        // pattern filter data
        if (data.getType() == 1451)
        {
            // Data tagged as pattern data is cast to RegexFilterConfig, which throws
            // ClassCastException if it is only a plain FilterConfig.
            switch (((RegexFilterConfig) data).getFilterType())
            {
            case 4:
                return new RegexFileFilter((RegexFilterConfig)data);
            default:
                throw new FilterException("Unknown filter type");
            }
        }
        else
        {
            throw new FilterException("Unknown filter data type");
        }
    }

    /**
     * The filters validate with PathValidator, which throws on backslashes, so a path such as
     * a\b.txt becomes a/b.txt first.
     */
    private String normalizeSlashes(String path)
    {
        return path.replace("\\", "/");
    }


    /**
     * Each include and exclude filter is cast to FilterDataProvider, which every filter class this
     * manager creates implements; base filters are not written out.
     */
    public BackupSource toConfig()
    {
        ArrayList includes = new ArrayList();
        ArrayList excludes = new ArrayList();

        Iterator it = includeFilters.iterator();
        while (it.hasNext())
        {
            Filter fil = (Filter)it.next();
            FilterConfig data = ((FilterDataProvider)fil).toFilterData();
            includes.add(data);
        }
        it = excludeFilters.iterator();
        while (it.hasNext())
        {
            Filter fil = (Filter)it.next();
            FilterConfig data = ((FilterDataProvider)fil).toFilterData();
            excludes.add(data);
        }
        return new BackupSource(includes, excludes);
    }

    public Filter getLastMatch()
    {
        return lastMatch;
    }

    // true if any base filter matches the file
    public boolean matchesAny(File f, String relativePath)
    {
        String pathNM = normalizeSlashes(relativePath);
        Iterator it = baseFilters.iterator();
        while (it.hasNext())
        {
            Filter fil = (Filter)it.next();
            if (fil.matchesFile(f, pathNM))
                return true;
        }
        return false;
    }
}
