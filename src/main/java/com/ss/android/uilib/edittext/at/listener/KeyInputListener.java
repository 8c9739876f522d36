package com.ss.android.uilib.edittext.at.listener;

/** Told when the user types a character that starts a mention, such as '@'. */
public interface KeyInputListener {
  void onCharInput(char c);
}
