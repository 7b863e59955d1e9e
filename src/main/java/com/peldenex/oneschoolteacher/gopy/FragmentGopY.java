/*
 * Feedback screen: passes its title and body string resources to FragmentNoiDung, which shows
 * them.
 */
package com.peldenex.oneschoolteacher.gopy;

import com.peldenex.oneschoolteacher.R;
import com.peldenex.oneschoolteacher.util.FragmentNoiDung;

public class FragmentGopY extends FragmentNoiDung {
    public FragmentGopY() {
        super(R.string.gop_y, R.string.gop_y_noi_dung);
    }
}
