// Stand-in for a Bugtags SDK internal (com.bugtags.library.obfuscated.x), written here from the
// callers (com.bugtags.library.BugtagsActivity, type 300), not the real SDK: the second Bugtags
// screen. With no Bugtags service it only shows its title.
package com.bugtags.library.obfuscated;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bugtags.library.R;

public class x extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView view = new TextView(getActivity());
        view.setText(R.string.btg_settings);
        return view;
    }
}
