/*
 * Shows a text screen whose title and body are the thong_tin_dieu_khoan string resources, shown
 * through FragmentNoiDung.
 */
package com.peldenex.oneschoolteacher.thongtindieukhoan;

import com.peldenex.oneschoolteacher.R;
import com.peldenex.oneschoolteacher.util.FragmentNoiDung;

public class FragmentThongTinDieuKhoan extends FragmentNoiDung {
    public FragmentThongTinDieuKhoan() {
        super(R.string.thong_tin_dieu_khoan, R.string.thong_tin_dieu_khoan_noi_dung);
    }
}
