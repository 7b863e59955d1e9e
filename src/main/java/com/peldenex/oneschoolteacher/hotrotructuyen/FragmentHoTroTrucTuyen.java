/*
 * Online support screen: hands its title and body string resources to FragmentNoiDung, which shows
 * them.
 */
package com.peldenex.oneschoolteacher.hotrotructuyen;

import com.peldenex.oneschoolteacher.R;
import com.peldenex.oneschoolteacher.util.FragmentNoiDung;

public class FragmentHoTroTrucTuyen extends FragmentNoiDung {
    public FragmentHoTroTrucTuyen() {
        super(R.string.ho_tro_truc_tuyen, R.string.ho_tro_truc_tuyen_noi_dung);
    }
}
