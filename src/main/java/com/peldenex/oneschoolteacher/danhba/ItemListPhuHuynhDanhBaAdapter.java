/*
 * Binds parent contacts to list rows that show a photo, the name with the phone number, getBe, the
 * email and a checkbox, and narrows the rows by search text. The adapter keeps the full data in
 * list and draws rows from mFilteredData, which starts as the same list and is replaced whenever
 * ItemFilter publishes a result. Each item's chon flag holds its tick. soLuongDuocChon counts the
 * ticks, and img is shown while that count is above zero. chonToanBo sets every item at once and
 * resets the count to match.
 */
package com.peldenex.oneschoolteacher.danhba;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.peldenex.oneschoolteacher.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class ItemListPhuHuynhDanhBaAdapter extends BaseAdapter implements Filterable {
    /**
     * Source of the visible rows, read by index, and the same list object as list until a filter
     * result replaces it.
     */
    public List<ItemListPhuHuynhDanhBa> mFilteredData = null;
    private ItemFilter mFilter = new ItemFilter();
    private Context context;
    private int layout;
    private List<ItemListPhuHuynhDanhBa> list;
    /**
     * Running tick count, moved by checkbox clicks and reset by chonToanBo rather than recounted
     * from the items.
     */
    int soLuongDuocChon;
    ImageView img;

    public ItemListPhuHuynhDanhBaAdapter(Context context, int layout, List<ItemListPhuHuynhDanhBa> list, ImageView img) {
        this.context = context;
        this.layout = layout;
        this.list = list;
        this.mFilteredData = list;
        this.img = img;
    }

    @Override
    public int getCount() {
        return mFilteredData.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final ViewHolder holder;
        // A recycled row keeps its ViewHolder in the tag, so findViewById runs only when a new row
        // is inflated.
        if (view == null) {
            view = inflater.inflate(layout, null);
            holder = new ViewHolder();
            holder.imgAnh =  view.findViewById(R.id.imgItemListDanhBa);
            holder.txtTen =  view.findViewById(R.id.txtTenDanhBa);
            holder.txtLop =  view.findViewById(R.id.txtLopDanhBa);
            holder.txtEmail =  view.findViewById(R.id.txtEmailDanhBa);
            holder.cbChon = view.findViewById(R.id.cbDanhBa);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();

        }
        final ItemListPhuHuynhDanhBa itemList = mFilteredData.get(i);

        // Setting the default icon explicitly also clears a photo left on a recycled row by an
        // earlier item.
        if (itemList.getBitmap() != null) {
            holder.imgAnh.setImageBitmap(itemList.getBitmap());
        } else {
            holder.imgAnh.setImageResource(R.drawable.danh_ba_icon_list);
        }

        holder.txtTen.setText(itemList.getTen() + " - " + itemList.getSoDientThoai());
        holder.txtLop.setText("Học sinh: " + itemList.getBe());
        holder.txtEmail.setText("Email: " + itemList.getEmail());
        // The tick is restored from the item on every bind, because a recycled row still shows the
        // previous item's state.
        holder.cbChon.setChecked(itemList.isChon());
        // A new listener is attached on each bind so it captures this position's item, not the one
        // the recycled row showed before.
        holder.cbChon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The checkbox has already toggled by the time of the click, so isChecked is the
                // new state. Ticking one box when none are ticked gives a count of 1 and shows
                // img, and unticking it gives 0 and hides it.
                itemList.setChon(holder.cbChon.isChecked());
                notifyDataSetChanged();
                if (holder.cbChon.isChecked()) {
                    soLuongDuocChon++;
                } else {
                    soLuongDuocChon--;
                }
                if (soLuongDuocChon > 0) {
                    // Only VISIBLE and INVISIBLE are swapped, so a view that is GONE is left as it
                    // is.
                    if (img.getVisibility() == View.INVISIBLE) {
                        img.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (img.getVisibility() == View.VISIBLE) {
                        img.setVisibility(View.INVISIBLE);
                    }
                }
            }
        });
        return view;
    }

    /**
     * Acts on the full list, including rows hidden by the current filter. The count is then set to
     * list.size() or 0, so with five items a flag of true makes it 5 and later single clicks count
     * from there.
     */
    void chonToanBo(boolean flag) {
        for (ItemListPhuHuynhDanhBa i : list) {
            if (flag) {
                if (!i.isChon()) {
                    i.setChon(flag);
                }
            } else {
                if (i.isChon()) {
                    i.setChon(flag);
                }
            }

        }
        if (flag) {
            soLuongDuocChon = list.size();
            if (img.getVisibility() == View.INVISIBLE) {
                img.setVisibility(View.VISIBLE);
            }
        } else {
            soLuongDuocChon = 0;
            if (img.getVisibility() == View.VISIBLE) {
                img.setVisibility(View.INVISIBLE);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public Filter getFilter() {
        return mFilter;
    }

    private class ViewHolder {
        CircleImageView imgAnh;
        TextView txtTen, txtLop, txtEmail;
        CheckBox cbChon;
    }

    private class ItemFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence charSequence) {
            // The query is lowercased and trimmed, so " AN " matches a name such as "Lan".
            String filterString = charSequence.toString().toLowerCase().trim();

            FilterResults results = new FilterResults();

            // if the search filter is empty then return the original list
            if (TextUtils.isEmpty(filterString)) {
                results.values = list;
                results.count = list.size();
                return results;
            }

            // Reads the full list, so each search starts from all items rather than narrowing the
            // previous result.
            final List<ItemListPhuHuynhDanhBa> list = ItemListPhuHuynhDanhBaAdapter.this.list;

            final List<ItemListPhuHuynhDanhBa> nlist = new ArrayList<>();

            for (ItemListPhuHuynhDanhBa i : list) {
                // An item matches when its name, getBe, phone or email contains the query,
                // ignoring case, and matches keep their original order.
                if (i.getTen().toLowerCase().contains(filterString) || i.getBe().toLowerCase().contains(filterString) ||
                        i.getSoDientThoai().toLowerCase().contains(filterString) || i.getEmail().toLowerCase().contains(filterString)) {

                    nlist.add(i);
                }
            }
            results.values = nlist;
            results.count = nlist.size();
            return results;
        }

        @Override
        protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
            // A search with no match publishes its empty result, so no row stays on screen.
            if (filterResults != null) {
                mFilteredData = (ArrayList<ItemListPhuHuynhDanhBa>) filterResults.values;
                notifyDataSetChanged();
            }
        }
    }
}
