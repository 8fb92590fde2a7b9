// Stand-in for a Bugtags SDK internal (com.bugtags.library.obfuscated.y), written here from the
// callers (com.bugtags.library.BugtagsActivity, type 100), not the real SDK: the report screen. With
// no Bugtags service it only shows its title and the extras it was given.
package com.bugtags.library.obfuscated;

import android.app.Fragment;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bugtags.library.R;

public class y extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView view = new TextView(getActivity());
        Bundle args = getArguments();
        view.setText(getString(R.string.btg_report) + (args == null ? "" : "\n" + TextUtils.join(", ", args.keySet())));
        return view;
    }
}
