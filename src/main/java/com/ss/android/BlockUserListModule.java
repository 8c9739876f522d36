package com.ss.android;

import com.ss.android.application.app.block.list.BlockUserListActivity;

import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;

/**
 * Per-screen module of the application component for BlockUserListActivity: its subcomponent injects the blocked-users list
 * (ApplicationComponent builds it through BlockUserListSubcomponent.Builder).
 */
@Module(subcomponents = BlockUserListModule.BlockUserListSubcomponent.class)
public abstract class BlockUserListModule {
  private BlockUserListModule() {}

  @Subcomponent
  public interface BlockUserListSubcomponent extends AndroidInjector<BlockUserListActivity> {
    @Subcomponent.Builder
    abstract class Builder extends AndroidInjector.Builder<BlockUserListActivity> {}
  }
}
