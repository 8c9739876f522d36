package com.ss.android.application.app.opinions.imageviewer

import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

/**
 * Pages are fragments whose state is saved and whose views are released once they leave the
 * pager's offscreen range, so a long gallery keeps only a few images in memory.
 */
abstract class BaseFragmentPagerAdapter(fragmentManager: FragmentManager) :
    FragmentStatePagerAdapter(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT)
