/*
 * Parses and formats tag lists. Parsing splits text on semicolons and commas, trims and lowercases
 * each piece, drops the three localized default tags, and removes duplicates. Joining falls back
 * to those defaults when given nothing.
 */
package app.ui;

import java.util.ArrayList;
import java.util.StringTokenizer;

public class Tags {
  public static final String[] DEFAULT_TAGS = new String[] {
    Messages.getString("TagsFacade.0"),
    Messages.getString("TagsFacade.1"),
    Messages.getString("TagsFacade.2") };

  /**
   * Keeps the first occurrence of each tag, in order, using Tag equality.
   */
  public static ArrayList removeDuplicates(ArrayList allTags) {
    ArrayList ret = new ArrayList();
    for (Tag tag : (ArrayList<Tag>) allTags) {
      if (!ret.contains(tag)) {
        ret.add(tag);
      }
    }
    return ret;
  }
  public static Tag[] parseTags(String text) {
    StringTokenizer st = new StringTokenizer(text, ";,");
    ArrayList list = new ArrayList();
    while (st.hasMoreTokens()) {
      String str = st.nextToken();
      str = str.trim();
      str = str.toLowerCase();
      // Drops empty and one-letter tokens as well as defaults; "a, Photos ;; x" keeps only photos.
      if ((str.length() > 1) && !isDefaultTag(str)) {
        list.add(new Tag(str));
      }
    }
    list = removeDuplicates(list);
    return (Tag[]) list.toArray(new Tag[list.size()]);
  }

  public  static boolean isDefaultTag(String str) {
    for (String element : DEFAULT_TAGS) {
      if (str.equalsIgnoreCase(element)) {
        return true;
      }
    }
    return false;
  }
  /**
   * Each tag is followed by "; ", the last one included; an empty array joins the default tags
   * instead.
   */
  public static String join(String[] S) {
    if (S.length == 0) {
      S = DEFAULT_TAGS;
    }
    StringBuilder result = new StringBuilder();
    for (int i = 0; i < S.length; i++) {
      result.append(S[i]);
      result.append("; ");
    }
    return result.toString();
  }
}
