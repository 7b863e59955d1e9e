/*
 * Inflates a layout holding a title TextView and a WebView, then fills them from the fragment's
 * arguments. The ItemListTinTuc stored under "itemList" supplies getTieuDe() as the title text and
 * getNoiDung() as HTML content.
 */
package com.peldenex.oneschoolteacher.trangchu.tintuc;

import android.app.Fragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.peldenex.oneschoolteacher.R;

public class FragmentTinTucNoiDung extends Fragment {
    View view;
    TextView txtTieuDe;
    WebView webNoiDung;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate( R.layout.trang_chu_tin_tuc_noi_dung,container,false);
        txtTieuDe = view.findViewById( R.id.txtTieuDeNoiDungTinTuc );
        webNoiDung = view.findViewById( R.id.webNoiDungTinTuc );

        Bundle bundle = getArguments();
        // Without arguments both views keep their layout defaults. A bundle lacking "itemList"
        // yields null, and the next line then throws.
        if(bundle!=null){
            ItemListTinTuc itemList = (ItemListTinTuc) bundle.getSerializable( "itemList" );
            txtTieuDe.setText( itemList.getTieuDe() );
            // Both the base URL and the history URL are null, so the content is rendered as UTF-8
            // HTML with no base for relative links.
            webNoiDung.loadDataWithBaseURL( null, itemList.getNoiDung(), "text/html", "UTF-8", null );
        }

        return view;
    }
}
