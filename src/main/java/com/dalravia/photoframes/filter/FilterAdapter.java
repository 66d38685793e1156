/*
 * Binds a list of filter items to rows, where each row's image view shows the same bitmap with
 * that item's filter applied, so the list works as a strip of live previews. Rows are recycled
 * through a holder kept in the view's tag. A selected position is stored for callers and starts at
 * the first item.
 */
package com.dalravia.photoframes.filter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.dalravia.photoframes.FilterFactory;
import com.dalravia.photoframes.R;

import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImageView;

/**
 * Shows every filter applied to the same bitmap as a small preview.
 */
public class FilterAdapter extends BaseAdapter {

    /**
     * Index of the chosen filter. It starts at 0, and nothing here checks it against the list
     * size.
     */
    private int selectedIndex = 0;
    List<FilterItem> items;
    Context context;

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    private Bitmap bitmap;

    public FilterAdapter(Context context, List<FilterItem> items, Bitmap bitmap) {
        this.items = items;
        this.context = context;
        this.bitmap = bitmap;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so an id stays tied to an item only while the list order
        // does not change.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        FilterHolder holder;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.xpro_bottom_filter, null);
            holder = new FilterHolder();

            holder.filterView = (GPUImageView) view.findViewById(R.id.small_filter);
            // Keeping the holder in the tag lets a recycled row skip the findViewById lookup in
            // the branch below.
            view.setTag(holder);
        } else {
            holder = (FilterHolder) view.getTag();
        }
        FilterItem item = (FilterItem) getItem(i);
        // Image and filter are both set on every bind, because a recycled row still carries the
        // filter of the position it last showed.
        holder.filterView.setImage(bitmap);
        holder.filterView.setFilter(FilterFactory.create(context, item.getType()));
        return view;
    }
    class FilterHolder{
        GPUImageView filterView;
    }
}
