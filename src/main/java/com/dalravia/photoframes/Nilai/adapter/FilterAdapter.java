/*
 * Feeds a list of 18 fixed filter thumbnails: ic_start followed by prev1 to prev17. getItem
 * returns the drawable resource id, and the item id is the position itself.
 */
package com.dalravia.photoframes.Nilai.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.dalravia.photoframes.R;

public class FilterAdapter extends BaseAdapter {
    Context context;

    public FilterAdapter(Context c) {
        this.context = c;
    }

    private int selectedIndex = 0;
    /**
     * Array order defines the positions; position 0 is ic_start.
     */
    int filterThumbs[] = {R.drawable.ic_start, R.drawable.prev1,R.drawable.prev2,R.drawable.prev3,R.drawable.prev4,R.drawable.prev5,R.drawable.prev6,R.drawable.prev7,R.drawable.prev8,R.drawable.prev9,R.drawable.prev10,R.drawable.prev11,R.drawable.prev12,R.drawable.prev13,R.drawable.prev14,R.drawable.prev15,R.drawable.prev16,R.drawable.prev17};

    @Override
    public int getCount() {
        return filterThumbs.length;
    }

    @Override
    public Object getItem(int position) {
        return filterThumbs[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FilterViewHolder holder;


        // Inflates the row and its holder only when no recycled view is offered, and otherwise
        // reuses the holder stored in the tag.
        if (convertView == null) {

            convertView = LayoutInflater.from(context).inflate(R.layout.blend_screen_bottom_filter, null);
            holder = new FilterViewHolder();
            holder.thumbnail = (ImageView) convertView.findViewById(R.id.small_filter);




            convertView.setTag(holder);
        } else {
            holder = (FilterViewHolder) convertView.getTag();
        }


        // Every call decodes the full drawable again and scales it to 100×100 pixels without
        // filtering, whether or not the view was recycled.
        holder.thumbnail.setImageBitmap(Bitmap.createScaledBitmap(BitmapFactory.decodeResource(context.getResources(), filterThumbs[position]),100,100,false));
        return convertView;
    }

    class FilterViewHolder {
        ImageView thumbnail;

    }
}
