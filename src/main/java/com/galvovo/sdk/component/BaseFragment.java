/*
 * Abstract support-library Fragment with no members, giving app fragments a shared base type.
 */
package com.galvovo.sdk.component;

import android.support.v4.app.Fragment;

public abstract class BaseFragment extends Fragment {
}
