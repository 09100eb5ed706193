/*
 * Reports on a long task: a title and a subtitle, each with a format variant, a total and a
 * current amount or step, completion or failure, a reset, and a check that can throw AppException.
 */
package app.ui;

public interface Progress {
    void setTitle(String title);

    void setTitleArgs(String format, Object... args);

    void setSubtitle(String subtitle);

    void setSubtitleArgs(String format, Object... args);

    void setTotal(long total);

    void setProgress(long progress);

    void check() throws AppException;

    void advance(long step);

    void done();

    void fail(Throwable err);

    void reset();
}
