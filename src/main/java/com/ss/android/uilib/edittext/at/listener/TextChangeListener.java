package com.ss.android.uilib.edittext.at.listener;

import android.text.Editable;

import com.ss.android.uilib.edittext.at.MentionEditText;
import com.ss.android.uilib.edittext.at.SpanRange;

import java.util.ArrayList;

/** Told of each change of the text; afterwards with the mentions and links it holds. */
public interface TextChangeListener {
  void beforeTextChanged(CharSequence s, int start, int count, int after);

  void onTextChanged(CharSequence s, int start, int before, int count);

  void afterTextChanged(MentionEditText view, Editable text, ArrayList<SpanRange> ranges);
}
