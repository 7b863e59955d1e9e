/*
 * User guide screen: hands its title and body string resources to FragmentNoiDung, which shows
 * them.
 */
package com.peldenex.oneschoolteacher.huongdansudung;

import com.peldenex.oneschoolteacher.R;
import com.peldenex.oneschoolteacher.util.FragmentNoiDung;

public class FragmentHuongDanSuDung extends FragmentNoiDung {
    public FragmentHuongDanSuDung() {
        super(R.string.huong_dan_su_dung, R.string.huong_dan_su_dung_noi_dung);
    }
}
