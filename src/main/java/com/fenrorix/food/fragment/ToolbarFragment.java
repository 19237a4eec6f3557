package com.fenrorix.food.fragment;

import android.support.v4.app.Fragment;

/**
 * 底部工具栏, the type that ToolbarFragmentControl hands on; no screen shows it.
 */
public class ToolbarFragment extends Fragment {
}
