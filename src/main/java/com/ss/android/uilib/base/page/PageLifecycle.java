package com.ss.android.uilib.base.page;

/**
 * A page's lifecycle as its host reports it; Stub does nothing, for listeners that need only a few
 * of the calls.
 */
public interface PageLifecycle {
  void onPageResume();

  void onPageStart();

  void onPageStop();

  void onPageSave();

  void onPageExit();

  void onPageFocusLost();

  void onPageFocusGained();

  void onPageHide();

  class Stub implements PageLifecycle {
    @Override
    public void onPageResume() {
    }

    @Override
    public void onPageStart() {
    }

    @Override
    public void onPageStop() {
    }

    @Override
    public void onPageSave() {
    }

    @Override
    public void onPageExit() {
    }

    @Override
    public void onPageFocusLost() {
    }

    @Override
    public void onPageFocusGained() {
    }

    @Override
    public void onPageHide() {
    }
  }
}
