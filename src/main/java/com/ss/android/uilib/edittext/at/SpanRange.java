package com.ss.android.uilib.edittext.at;

/** A mention (type 0, with the user id) or a link (type 1) found in the text, from start to end. */
public class SpanRange {
  public final long id;
  public final String text;
  public final int start;
  public final int end;
  public final int type;

  public SpanRange(long id, String text, int start, int end, int type) {
    this.id = id;
    this.text = text;
    this.start = start;
    this.end = end;
    this.type = type;
  }
}
