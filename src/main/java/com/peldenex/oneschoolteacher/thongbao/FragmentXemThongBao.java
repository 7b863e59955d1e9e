/*
 * Shows one notification from its arguments: title, date and content go straight to their text
 * views, and the attachment line is filled only when the file-name list is non-empty.
 */
package com.peldenex.oneschoolteacher.thongbao;

import android.app.Fragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.peldenex.oneschoolteacher.R;

/**
 * One notification: title, date, content and the names of its attachments (argument "itemList").
 */
public class FragmentXemThongBao extends Fragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.thong_bao_xem, container, false);
        // The arguments must be set before this fragment is shown, as FragmentThongBao.xemThongBao
        // does; otherwise getArguments() returns null.
        ItemListThongBao item = (ItemListThongBao) getArguments().getSerializable("itemList");
        ((TextView) view.findViewById(R.id.txtTieuDeXemThongBao)).setText(item.getTieuDe());
        ((TextView) view.findViewById(R.id.txtNgayXemThongBao)).setText(item.getNgay());
        ((TextView) view.findViewById(R.id.txtNoiDungXemThongBao)).setText(item.getNoiDung());
        // With no files, the attachment view keeps its layout text.
        if (!item.getListFileNames().isEmpty()) {
            ((TextView) view.findViewById(R.id.txtTepDinhKemXemThongBao))
                    .setText("Tệp đính kèm: " + TextUtils.join(", ", item.getListFileNames()));
        }
        return view;
    }
}
